package todolist.hgTdlList;

import android.content.DialogInterface;

/** Cancel of the person dialog; does nothing. */
class PersonCancelListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	PersonCancelListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(DialogInterface dialog, int which) {
	}
}
