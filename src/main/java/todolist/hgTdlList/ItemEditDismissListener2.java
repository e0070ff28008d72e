package todolist.hgTdlList;

import android.content.DialogInterface;

/** Dismiss dialog (2) */
class ItemEditDismissListener2 implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	ItemEditDismissListener2(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(DialogInterface dialog, int which) {
	}
}
