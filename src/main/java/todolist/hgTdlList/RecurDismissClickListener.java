/*
 * Dialog button handler bound to RecurPick that does nothing, leaving the dialog to close.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class RecurDismissClickListener implements DialogInterface.OnClickListener 
{
	final RecurPick parent;
	
	RecurDismissClickListener(RecurPick parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
	}
}
