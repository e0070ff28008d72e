package todolist.hgTdlList;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.Preference;

/** Preference change listener, takes care of saving values */
class PreferencesDirListener implements Preference.OnPreferenceChangeListener {
	final Preferences preferences;
	PreferencesDirListener(Preferences preferences) { this.preferences = preferences; }
	/**
	 * Stores the directory's full path, not the index, then asks for a subdirectory of it.
	 */
	public boolean onPreferenceChange(Preference arg0, Object newValue) {
	        final String stringValue = (String) newValue;
		int index = Integer.parseInt(stringValue);

		preferences.dirPreference.setSummary(preferences.dirEntries[index]);
		preferences.dirPreference.setValueIndex(index);

		SharedPreferences prefsSettings = preferences.getSharedPreferences("Preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsSettings.edit();

		editor.putString("dir_key", Environment.getExternalStorageDirectory().getPath() + "/" + preferences.dirEntries[index]);
		editor.commit();

		preferences.showSubdirDialog(preferences.dirEntries[index].toString());
		// False stops the framework from storing the index over the saved path.
		return false;
	}
}
