package todolist.hgTdlList;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** Applies the value to the task and marks it done, unless the task is flagged */
class ItemEditDeleteListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	final Recurrence category;
	ItemEditDeleteListener(ItemEdit itemEdit, Recurrence category) {
		this.itemEdit = itemEdit;
		this.category = category;
	}
	/**
	 * A flagged task only gets a warning and is left unchanged; otherwise it is moved, placed back
	 * at its position and set to 100 percent.
	 */
	public void onClick(DialogInterface dialog, int which) {
		TodoItem ti = hgTdlList.visibleTasks.get(itemEdit.position);
		if (ti.isFlagged()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(itemEdit);

			alert.setTitle(itemEdit.getString(R.string.info));
			alert.setMessage(itemEdit.getString(R.string.has_childnodes_recur));
			alert.setPositiveButton(itemEdit.getString(R.string.ok), new ItemEditChildWarningListener(this));
			alert.show();
		} else {
			// The move must come before placing, which reads the task at the same visible
			// position.
			ItemStore.scheduleNextRecurrence(itemEdit.taskId, category, itemEdit.parentId);
			ItemStore.applyNextRecurrence(hgTdlList.visibleTasks.get(itemEdit.position), itemEdit.position, itemEdit.parentId);
			ItemStore.setPercentDone(itemEdit.taskId, 100);
			ItemEdit.recurrence = ItemStore.getRecurrence(itemEdit.taskId);
		}
}
}
