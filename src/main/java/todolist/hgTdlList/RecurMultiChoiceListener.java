/*
 * Item-click handler for the RecurPick weekday dialog with an empty body; ticks are read later
 * from the checked array.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class RecurMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener 
{
	final RecurPick parent;
	
	RecurMultiChoiceListener(RecurPick parent)
	{
		this.parent = parent;
	}
	
	public void onClick(DialogInterface dialog, int which, boolean isChecked) 
	{
	}
}
