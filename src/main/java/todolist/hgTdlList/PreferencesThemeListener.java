/*
 * Stores the chosen theme index and shows its entry as the summary. The dark theme forces
 * priority-based text colour and disables the text colour list; other themes enable it again.
 */
package todolist.hgTdlList;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;

/** Preference change listener, takes care of saving values */
class PreferencesThemeListener implements Preference.OnPreferenceChangeListener {
	final Preferences preferences;
	final ListPreference themeList;
	final ListPreference txtColorList;
	PreferencesThemeListener(Preferences preferences, ListPreference themeList, ListPreference txtColorList) {
		this.preferences = preferences;
		this.themeList = themeList;
		this.txtColorList = txtColorList;
	}

	public boolean onPreferenceChange(Preference arg0, Object newValue) {
		final String stringValue = (String) newValue;
		// The value is an index into themeEntries, so "1" shows the second entry; a non-numeric
		// value throws NumberFormatException.
		int index = Integer.parseInt(stringValue);

		themeList.setSummary(preferences.themeEntries[index]);
		themeList.setValueIndex(index);

		SharedPreferences prefsSettings = preferences.getSharedPreferences("Preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsSettings.edit();

		editor.putString("theme", stringValue);
		editor.commit();

		if (themeList.getEntry() != null) {
			// The entry is read after setValueIndex, so it reflects the new choice when it is
			// compared with the dark theme's text.
			if (themeList.getEntry().toString().contentEquals(preferences.getString(R.string.dark))) {
				editor.putString("txtcolor_key", preferences.getString(R.string.based_on_priority));
				editor.commit();

				// Null when no text colour list was passed in; then only the stored value changes.
				if (txtColorList != null) {
					txtColorList.setEnabled(false);
					txtColorList.setSummary(R.string.based_on_priority);
				}
			} else {
				if (txtColorList != null)
					txtColorList.setEnabled(true);
			}
		}
		return false;
	}
}
