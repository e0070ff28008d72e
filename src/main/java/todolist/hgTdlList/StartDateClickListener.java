package todolist.hgTdlList;

import android.view.View;

/** Start date button: date mode 1, then the date picker. */
class StartDateClickListener  implements View.OnClickListener {
	final ItemEdit itemEdit;
	StartDateClickListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Mode 1 must be set before the picker opens so the date goes to the right field.
	 */
	public void onClick(View v) {
		itemEdit.dateMode = 1;
		itemEdit.pickCalendarDate();
	}
}
