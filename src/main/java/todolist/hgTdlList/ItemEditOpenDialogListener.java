package todolist.hgTdlList;

import android.view.View;

/** Time dialog listener */
class ItemEditOpenDialogListener  implements View.OnClickListener {
	final ItemEdit itemEdit;
	ItemEditOpenDialogListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Time mode 0 picks which time field dialog 2 fills.
	 */
	public void onClick(View v) {
		itemEdit.timeMode = 0;
		itemEdit.showDialog(2);				
	}	
}
