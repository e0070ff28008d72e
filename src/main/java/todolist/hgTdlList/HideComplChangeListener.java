/*
 * Preference change handler for hiding completed items: it commits the new boolean under
 * hidecompl_key, mirrors it on the checkbox, and switches the summary between the hide and show
 * on-start strings.
 */
package todolist.hgTdlList;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class HideComplChangeListener implements Preference.OnPreferenceChangeListener 
{
	final Preferences parent; 
	final CheckBoxPreference checkBox;
	
	HideComplChangeListener(Preferences parent, CheckBoxPreference checkBox)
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
 		editor.putBoolean("hidecompl_key", ((Boolean) newValue).booleanValue());
 		editor.commit(); 
 		    			
 		checkBox.setChecked(checked);
 		if(checked)
 			checkBox.setSummary(parent.getString(R.string.hide_onStart));
 		else        				
 			checkBox.setSummary(parent.getString(R.string.show_onStart));
 		// False stops the framework from applying the value, so the commit and setChecked above
 		// are what stick.
 		return(false);
 	}
}
