/*
 * Click handler that passes control to the item editor, which builds and shows the person dialog.
 */
package todolist.hgTdlList;

import android.view.View;

/** Opens the person dialog */
class PersonButtonListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	PersonButtonListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(View v) { itemEdit.showPersonDialog(); }
}
