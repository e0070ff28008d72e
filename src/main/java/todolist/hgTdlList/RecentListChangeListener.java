/*
 * Preference change handler for the start-up option: it commits the new boolean under
 * recentlist_key, mirrors it on the checkbox, and switches the summary between the start-with-file
 * and start-with-list strings.
 */
package todolist.hgTdlList;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class RecentListChangeListener implements Preference.OnPreferenceChangeListener 
{
	final Preferences parent; 
	final CheckBoxPreference checkBox;
	
	RecentListChangeListener(Preferences parent, CheckBoxPreference checkBox)
	{
		this.parent = parent;
		this.checkBox = checkBox;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) 
 	{
 		// The cast expects a Boolean, as a CheckBoxPreference supplies; any other type throws
 		// ClassCastException.
 		boolean checked = ((Boolean)newValue).booleanValue(); 						
 		SharedPreferences.Editor editor = parent.sharedPrefs.edit();
 		editor.putBoolean("recentlist_key", ((Boolean) newValue).booleanValue());
 		editor.commit(); 						
 		checkBox.setChecked(checked);
 		if(checked)
 			checkBox.setSummary(parent.getString(R.string.start_file));
 		else 						
 			checkBox.setSummary(parent.getString(R.string.start_list));
		// False stops the framework from applying the value, so the commit and setChecked above
		// are what stick.
		return(false);
 	}
}
