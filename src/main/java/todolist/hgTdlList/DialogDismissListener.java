/*
 * Button handler with an empty body, so pressing the button only closes the dialog.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	public void onClick(DialogInterface dlg, int which)
	{
		//do nothing
	}
}
