package todolist.hgTdlList;

import android.content.DialogInterface;

/** Dismiss button listener for the category dialog */
class CategoryCancelListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	CategoryCancelListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Left empty; the dialog closes itself.
	 */
	public void onClick(DialogInterface dialog, int which) {
	}
}
