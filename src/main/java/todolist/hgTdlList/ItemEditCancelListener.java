package todolist.hgTdlList;

import android.content.DialogInterface;

/** Cancel dialog listener; does nothing. */
class ItemEditCancelListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	ItemEditCancelListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(DialogInterface dialog, int which) { }
}
