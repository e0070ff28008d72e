/*
 * Saves the read-only check box's new state under "readonly_key" and sets the box to match.
 */
package todolist.hgTdlList;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

/** Preference change listener, takes care of saving values */
class PreferencesReadOnlyListener implements Preference.OnPreferenceChangeListener {
	final Preferences preferences;
	final CheckBoxPreference checkBox;
	PreferencesReadOnlyListener(Preferences preferences, CheckBoxPreference checkBox) {
		this.preferences = preferences;
		this.checkBox = checkBox;
	}
	public boolean onPreferenceChange(Preference arg0, Object newValue) {
		SharedPreferences.Editor editor = preferences.sharedPrefs.edit();
		editor.putBoolean("readonly_key", (Boolean) newValue);
		editor.commit();
		checkBox.setChecked((Boolean) newValue);
		// Returning false stops the preference from applying the change itself, so only the commit
		// and setChecked above take effect.
		return false;
	}
}
