/*
 * Preference change handler for the date picker option: it commits the new boolean under
 * datepicker_key, mirrors it on the checkbox, and switches the summary between the built-in and
 * custom picker strings.
 */
package todolist.hgTdlList;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

class DatePickerChangeListener implements Preference.OnPreferenceChangeListener 
{
	final Preferences parent; 
	final CheckBoxPreference checkBox;
	
	DatePickerChangeListener(Preferences parent, CheckBoxPreference checkBox)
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
 		editor.putBoolean("datepicker_key", ((Boolean) newValue).booleanValue());
 		editor.commit(); 
 		        			
 		checkBox.setChecked(checked);
 		if(checked)
 			checkBox.setSummary(parent.getString(R.string.built_in_datepicker));
 		else
 			checkBox.setSummary(parent.getString(R.string.custom_date_picker)); 
 		// False stops the framework from applying the value, so the manual commit and setChecked
 		// are what stick.
 		return(false);
 			}
}
