/*
 * Preference change handler for sort order: it parses the new value as an index, then shows and
 * selects that entry of parent.sortEntries. It commits the entry's label text, not the index,
 * under sort_key in the private Preference file.
 */
package todolist.hgTdlList;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;

class SortChangeListener implements Preference.OnPreferenceChangeListener 
{
	final Preferences parent; 
	final ListPreference listPref;
	
	SortChangeListener(Preferences parent, ListPreference listPref)
	{
		this.parent = parent;
		this.listPref = listPref;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) 
 	{
 		int selection = Integer.parseInt((String)newValue);
 		listPref.setSummary(parent.sortEntries[selection]);      
 		listPref.setValueIndex(selection);
 		SharedPreferences settings = parent.getSharedPreferences("Preference", Context.MODE_PRIVATE);; 
 		SharedPreferences.Editor editor = settings.edit();
 		editor.putString("sort_key", parent.sortEntries[selection].toString());
 		editor.commit();     
 		// False stops the framework from applying the value, so the manual setValueIndex and
 		// commit are what stick.
 		return(false);  
    }
}
