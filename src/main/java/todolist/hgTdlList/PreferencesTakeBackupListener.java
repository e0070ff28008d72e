/*
 * Saves the take-backup check box's new state under "checkTakeBackup_key" and sets the box to
 * match.
 */
package todolist.hgTdlList;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

/** Preference change listener, takes care of saving values */
class PreferencesTakeBackupListener implements Preference.OnPreferenceChangeListener {
	final Preferences preferences;
	final CheckBoxPreference checkBox;
	PreferencesTakeBackupListener(Preferences preferences, CheckBoxPreference checkBox) {
		this.preferences = preferences;
		this.checkBox = checkBox;
	}
	public boolean onPreferenceChange(Preference arg0, Object newValue) {
		Boolean flag = (Boolean)newValue;

		SharedPreferences.Editor editor = preferences.sharedPrefs.edit();
		editor.putBoolean("checkTakeBackup_key", (Boolean) newValue);
		editor.commit();
		checkBox.setChecked(flag);
		// Returning false stops the preference from applying the change itself, so only the
		// explicit commit and setChecked above take effect.
		return false;
	}
}
