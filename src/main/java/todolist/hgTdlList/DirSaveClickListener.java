/*
 * Reads the path typed into the Preferences activity's dirText, drops one trailing slash, then
 * commits it under dir_key in the private Preference file and shows it as the summary. An empty
 * entry falls back to the external storage root path.
 */
package todolist.hgTdlList;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * Dialog button handler that saves the directory shown in the sub-directory dialog.
 */
class DirSaveClickListener implements DialogInterface.OnClickListener 
{
	final Preferences parent;
	DirSaveClickListener(Preferences parent)
	{
		this.parent = parent; 
	}

	public void onClick(DialogInterface dialog, int which) 
	{
        String newPref = "";
        // A null text leaves newPref empty, which selects the storage-root fallback below.
        if(parent.dirText.getText() != null)
        	newPref = parent.dirText.getText().toString();
        // Only one slash is removed: "a/b/" becomes "a/b", but "a/b//" becomes "a/b/".
        if(newPref.endsWith("/")) 
        	newPref = newPref.substring(0, newPref.length() - 1);
        
		SharedPreferences settings = parent.getSharedPreferences("Preference", Context.MODE_PRIVATE); ; 
		SharedPreferences.Editor editor = settings.edit();
		if(newPref.length() > 0)
		{
			parent.dirPreference.setSummary(newPref);
           	editor.putString("dir_key", newPref);  
		}
		else
		{
			parent.dirPreference.setSummary(Environment.getExternalStorageDirectory().getPath());
			editor.putString("dir_key", Environment.getExternalStorageDirectory().getPath());
		}
		editor.commit();     
	}
}
