package todolist.hgTdlList;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** "New task" choice: moves the recurrence to a new copy of the task and marks this one done, unless the task has subtasks */
class ItemEditNewTaskListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	final Recurrence recurrence;
	ItemEditNewTaskListener(ItemEdit itemEdit, Recurrence recurrence) {
		this.itemEdit = itemEdit;
		this.recurrence = recurrence;
	}
	/**
	 * A parent task only gets a warning and is left unchanged; otherwise the copy is made, placed
	 * after the task's row, and the task is set to 100 percent.
	 */
	public void onClick(DialogInterface dialog, int which) {
		TodoItem ti = hgTdlList.visibleTasks.get(itemEdit.position);
		if (ti.hasChildren()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(itemEdit);

			alert.setTitle(itemEdit.getString(R.string.info));
			alert.setMessage(itemEdit.getString(R.string.has_childnodes_recur));
			alert.setPositiveButton(itemEdit.getString(R.string.ok), new ItemEditChildWarningListener(this));
			alert.show();
		} else {
			// The copy must be made before it is placed after the task's visible position.
			ItemStore.scheduleNextRecurrence(itemEdit.taskId, recurrence, itemEdit.parentId);
			ItemStore.applyNextRecurrence(hgTdlList.visibleTasks.get(itemEdit.position), itemEdit.position, itemEdit.parentId);
			ItemStore.setPercentDone(itemEdit.taskId, 100);
			ItemEdit.recurrence = ItemStore.getRecurrence(itemEdit.taskId);
		}
}
}
