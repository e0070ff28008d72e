package todolist.hgTdlList;

import android.view.View;

/** Time dialog listener */
class ItemEditPickOptionListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	ItemEditPickOptionListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Time mode 1 picks which time field dialog 2 fills.
	 */
	public void onClick(View v) {
		itemEdit.timeMode = 1;
		itemEdit.showDialog(2);				
	}
}
