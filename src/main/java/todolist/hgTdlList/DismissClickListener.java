/*
 * Dialog button handler bound to the Preferences activity that does nothing, leaving the dialog to
 * close.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener 
{
	final Preferences parent;
	DismissClickListener(Preferences parent)
	{
		this.parent = parent; 
	}

	public void onClick(DialogInterface dialog, int which) 
	{
	}
}
