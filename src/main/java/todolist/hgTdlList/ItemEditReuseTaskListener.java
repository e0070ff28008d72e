package todolist.hgTdlList;

import android.content.DialogInterface;

import java.util.Date;

/** "Reuse task" choice: resets progress, moves the task on by its recurrence and refreshes the shown due and start dates */
class ItemEditReuseTaskListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	final Recurrence recurrence;
	ItemEditReuseTaskListener(ItemEdit itemEdit, Recurrence recurrence) {
		this.itemEdit = itemEdit;
		this.recurrence = recurrence;
	}
	/**
	 * Progress and done are reset before the recurrence change, and the buttons are then refreshed
	 * from the store.
	 */
	public void onClick(DialogInterface dialog, int which) {
		itemEdit.percentSeekBar.setProgress(0);
		itemEdit.doneCheck.setChecked(false);
		
		ItemStore.saveRecurrence(itemEdit.taskId, recurrence);
		ItemEdit.recurrence = ItemStore.getRecurrence(itemEdit.taskId);
		
		final String dueDate = ItemStore.getDueDate(itemEdit.taskId);
		final String startDate = ItemStore.getStartDate(itemEdit.taskId);

		// Dates are stored as OLE automation day numbers; a null date leaves its button unchanged.
		if (dueDate != null) {
			Double dblDueDate = Double.parseDouble(dueDate);
			Date dateDue = OleDates.fromOaDate(dblDueDate);

			String userDateFormatDue = android.text.format.DateFormat.getDateFormat(hgTdlList.appContext).format(dateDue);
			itemEdit.dueDateButton.setText(userDateFormatDue);
			// The tag keeps the raw day number so later code need not parse the shown text.
			itemEdit.dueDateButton.setTag(dblDueDate);
		}

		if (startDate != null) {
			Double dblStartDate = Double.parseDouble(startDate);
			Date dateStart = OleDates.fromOaDate(dblStartDate);

			String userDateFormatStart = android.text.format.DateFormat.getDateFormat(hgTdlList.appContext).format(dateStart);
			itemEdit.startDateButton.setText(userDateFormatStart);
			itemEdit.startDateButton.setTag(dblStartDate);
		}
	}
}
