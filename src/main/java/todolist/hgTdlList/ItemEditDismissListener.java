/*
 * Button handler with an empty body, for item editor dialogs whose button needs no action.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

/** Dialog listener, simply dismisses the dialog. */
class ItemEditDismissListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	ItemEditDismissListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(DialogInterface dialog, int which) {
	}
}
