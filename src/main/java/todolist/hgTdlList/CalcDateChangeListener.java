/*
 * Preference change handler that commits the new boolean under calcDate_key in the Preferences
 * activity's shared preferences and ticks the checkbox to match.
 */
package todolist.hgTdlList;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class CalcDateChangeListener implements Preference.OnPreferenceChangeListener 
{
	final Preferences parent; 
	final CheckBoxPreference checkBox;
	
	CalcDateChangeListener(Preferences parent, CheckBoxPreference checkBox)
	{
		this.parent = parent;
		this.checkBox = checkBox;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) 
 	{
 		SharedPreferences.Editor editor = parent.sharedPrefs.edit();
 		editor.putBoolean("calcDate_key", ((Boolean) newValue).booleanValue());
 		editor.commit(); 
 		checkBox.setChecked(((Boolean) newValue).booleanValue());
		// Returning false keeps the framework from applying the change itself, so the commit and
		// setChecked above are what take effect.
		return(false);
	}
}
