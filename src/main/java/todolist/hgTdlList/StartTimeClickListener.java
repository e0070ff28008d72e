package todolist.hgTdlList;

import android.view.View;

/** Start time button: time mode 1, then the time dialog. */
class StartTimeClickListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	StartTimeClickListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Time mode 1 picks which time field the time dialog fills.
	 */
	public void onClick(View v) {
		itemEdit.timeMode = 1;
		itemEdit.showDialog(ItemEdit.TIME_DIALOG_ID);				
	}
}
