package todolist.hgTdlList;

import android.view.View;

/** Dialog open listener */
class ItemEditDialogListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	ItemEditDialogListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Time mode 2 is set before dialog 2 opens, so the dialog knows which time to fill.
	 */
	public void onClick(View v) {
		itemEdit.timeMode = 2;
		itemEdit.showDialog(2);				
	}	
}
