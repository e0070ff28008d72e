/*
 * Click handler for the fields preference that opens a multi-choice dialog over items and checked,
 * with OK handled by MultiChoiceOkListener. Both dialog listeners reach the shared arrays through
 * this object, and selection[0] serves as a mutable string slot that they fill and reset.
 */
package todolist.hgTdlList;

import android.app.AlertDialog;
import android.preference.Preference;

class MultiChoicePrefClickListener implements Preference.OnPreferenceClickListener 
{
	final Preferences parent; 
	final CharSequence[] items; 
	final boolean[] checked; 
	final String[] selection;
	
	MultiChoicePrefClickListener(Preferences parent, CharSequence[] items, boolean[] checked, 
			String[] selection)
	{
		this.parent = parent;
		this.items = items;
		this.checked = checked;
		this.selection = selection;
	}

	public boolean onPreferenceClick(Preference preference) 
	{
		AlertDialog.Builder builderFields = new AlertDialog.Builder(parent);
		builderFields.setMultiChoiceItems(items, checked, new MultiChoiceItemListener(this));
		builderFields.setPositiveButton(parent.getString(R.string.ok), new MultiChoiceOkListener(this));
		builderFields.show();
		return(false);
	}
}
