/*
 * Cancel handler for the status dialog. Its body is empty, so no status is added.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

/** Cancel dialog listener; does nothing. */
class StatusCancelListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	StatusCancelListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(DialogInterface dialog, int which) { }
}
