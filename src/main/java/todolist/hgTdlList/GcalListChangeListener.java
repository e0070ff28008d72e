/*
 * Preference change handler that parses the chosen value as an index, shows the gcalEntries item
 * at that index as the summary, and selects it in the list.
 */
package todolist.hgTdlList;

import android.preference.ListPreference;
import android.preference.Preference;

class GcalListChangeListener implements Preference.OnPreferenceChangeListener 
{
	final Preferences parent; 
	final ListPreference listPref;
	
	GcalListChangeListener(Preferences parent, ListPreference listPref)
	{
		this.parent = parent;
		this.listPref = listPref;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) 
 	{
 		int selection = Integer.parseInt((String)newValue);
 		listPref.setSummary(parent.gcalEntries[selection]);
 		listPref.setValueIndex(selection);       
 		// False blocks the framework's own update; setValueIndex above applies the selection
 		// instead.
 		return(false);  
	}
}
