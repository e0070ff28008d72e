/*
 * A long press on the start time button resets its label to the default time text, without
 * consuming the event.
 */
package todolist.hgTdlList;

import android.view.View;

/** Reset time button listener */
class StartTimeLongClickListener implements View.OnLongClickListener {
	final ItemEdit itemEdit;
	StartTimeLongClickListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public boolean onLongClick(View arg0) {
		itemEdit.startTimeButton.setText(R.string.time);
		return false;
	}
}
