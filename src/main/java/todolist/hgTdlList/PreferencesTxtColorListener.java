/*
 * Saves the chosen text colour in the "Preference" file under "txtcolor_key" and shows the
 * matching entry as the list's summary.
 */
package todolist.hgTdlList;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;

/** Preference change listener, takes care of saving values */
class PreferencesTxtColorListener implements Preference.OnPreferenceChangeListener {
	final Preferences preferences;
	final ListPreference txtColorList;
	PreferencesTxtColorListener(Preferences preferences, ListPreference txtColorList) {
		this.preferences = preferences;
		this.txtColorList = txtColorList;
	}
	public boolean onPreferenceChange(Preference arg0, Object newValue) {
		final String stringValue = (String) newValue;
		// The value is the entry's index as text, e.g. "2" selects txtColorEntries[2]; that string
		// is stored, not the entry name.
		int index = Integer.parseInt(stringValue);

		txtColorList.setSummary(preferences.txtColorEntries[index]);
		txtColorList.setValueIndex(index);

		SharedPreferences prefsSettings = preferences.getSharedPreferences("Preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsSettings.edit();

		editor.putString("txtcolor_key", stringValue);
		editor.commit();
		// False keeps the list from saving the value itself, since it was set and committed above.
		return false;
	}
}
