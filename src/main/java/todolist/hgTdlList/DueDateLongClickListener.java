/*
 * A long press on the due date button resets its label to the default date text, without consuming
 * the event.
 */
package todolist.hgTdlList;

import android.view.View;

/** Reset date button listener */
class DueDateLongClickListener implements View.OnLongClickListener {
	final ItemEdit itemEdit;
	DueDateLongClickListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public boolean onLongClick(View arg0) {
		itemEdit.dueDateButton.setText(R.string.date);
		return false;
	}
}
