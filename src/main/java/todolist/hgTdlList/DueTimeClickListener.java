package todolist.hgTdlList;

import android.view.View;

/** Due time button: time mode 0, then the time dialog. */
class DueTimeClickListener  implements View.OnClickListener {
	final ItemEdit itemEdit;
	DueTimeClickListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Time mode 0 picks which time field the time dialog fills.
	 */
	public void onClick(View v) {
		itemEdit.timeMode = 0;
		itemEdit.showDialog(ItemEdit.TIME_DIALOG_ID);				
	}	
}
