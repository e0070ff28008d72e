package todolist.hgTdlList;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/** Called when a new time of day is picked. */
class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final ItemEdit itemEdit;
	TimeSetListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Hour is in 24-hour form from the picker, passed on unchanged.
	 */
	public void onTimeSet(TimePicker view, int hour, int minute) {
		itemEdit.applyPickedTime(hour, minute);
	}
}
