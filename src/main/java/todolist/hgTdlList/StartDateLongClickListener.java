/*
 * A long press on the start date button resets its label to the default date text, without
 * consuming the event.
 */
package todolist.hgTdlList;

import android.view.View;

/** Reset date button listener */
class StartDateLongClickListener implements View.OnLongClickListener {
	final ItemEdit itemEdit;
	StartDateLongClickListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public boolean onLongClick(View arg0) {
		itemEdit.startDateButton.setText(R.string.date);
		return false;
	}
}
