/*
 * Passes the date picked in the dialog to the item editor, which applies it; the month arrives
 * zero-based from the platform picker.
 */
package todolist.hgTdlList;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** Called when a new date is picked. */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final ItemEdit itemEdit;
	DateSetListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onDateSet(DatePicker view, int year, int month, int day) {
		itemEdit.applyPickedDate(year, month, day);
	}
}
