package todolist.hgTdlList;

import android.view.View;

/** Sets date mode 2 and picks a date. */
class AlarmDateClickListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	AlarmDateClickListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Mode 2 must be set before the picker opens so the picked date goes to the right field.
	 */
	public void onClick(View arg0) {
		itemEdit.dateMode = 2;
		itemEdit.pickCalendarDate();
	}	
}
