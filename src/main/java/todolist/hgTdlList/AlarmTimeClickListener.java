package todolist.hgTdlList;

import android.view.View;

/** Alarm time button: time mode 2, then the time dialog. */
class AlarmTimeClickListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	AlarmTimeClickListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Time mode 2 is set before the time dialog opens, so the dialog knows which time to fill.
	 */
	public void onClick(View v) {
		itemEdit.timeMode = 2;
		itemEdit.showDialog(ItemEdit.TIME_DIALOG_ID);				
	}	
}
