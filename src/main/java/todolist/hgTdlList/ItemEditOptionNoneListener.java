package todolist.hgTdlList;

import android.view.View;

/** Option none listener */
class ItemEditOptionNoneListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	ItemEditOptionNoneListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(View v) {
		itemEdit.dateMode = 0;
		itemEdit.pickCalendarDate();
	}
}
