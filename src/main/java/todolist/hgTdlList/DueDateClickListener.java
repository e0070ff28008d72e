package todolist.hgTdlList;

import android.view.View;

/** Due date button: date mode 0, then the date picker. */
class DueDateClickListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	DueDateClickListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(View v) {
		itemEdit.dateMode = 0;
		itemEdit.pickCalendarDate();
	}
}
