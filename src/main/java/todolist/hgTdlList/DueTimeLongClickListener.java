/*
 * A long press on the due time button resets its label to the default time text, without consuming
 * the event.
 */
package todolist.hgTdlList;

import android.view.View;

/** Reset time button listener */
class DueTimeLongClickListener implements View.OnLongClickListener {
	final ItemEdit itemEdit;
	DueTimeLongClickListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public boolean onLongClick(View arg0) {
		itemEdit.dueTimeButton.setText(R.string.time);
		return false;
	}
}
