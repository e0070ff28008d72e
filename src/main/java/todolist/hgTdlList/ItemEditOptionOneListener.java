package todolist.hgTdlList;

import android.view.View;

/** First option listener */
class ItemEditOptionOneListener  implements View.OnClickListener {
	final ItemEdit itemEdit;
	ItemEditOptionOneListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Mode 1 must be set before the picker opens so the date goes to the right field.
	 */
	public void onClick(View v) {
		itemEdit.dateMode = 1;
		itemEdit.pickCalendarDate();
	}
}
