package todolist.hgTdlList;

import android.content.DialogInterface;

/** Multi choice listener; does nothing */
class ItemEditMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final ItemEdit itemEdit;
	ItemEditMultiChoiceListener(ItemEdit itemEdit) {
		this.itemEdit = itemEdit;
	}
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	}
}
