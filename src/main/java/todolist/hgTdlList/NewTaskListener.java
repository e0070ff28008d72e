package todolist.hgTdlList;

import android.content.DialogInterface;

/**
 * The "New task" choice copies the task with its recurrence, moves the copy on and shows it below
 * the row, then records the status on the original id.
 */
class NewTaskListener implements DialogInterface.OnClickListener {
	final int status;
	final String id;
	final Recurrence recurrence;
	final DoneClickListener owner;
	final String parentId;

	public NewTaskListener(DoneClickListener doneClickListener, String id,
			Recurrence recurrence, String parentId, int newStatus) {
		owner = doneClickListener;
		this.id = id;
		this.recurrence = recurrence;
		this.parentId = parentId;
		this.status = newStatus;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		ItemStore.scheduleNextRecurrence(id, recurrence, parentId);
		ItemStore.applyNextRecurrence(
				(TodoItem) owner.adapter.tasks
						.get(owner.position), owner.position, parentId);
		ItemStore.setPercentDone(id, status);

	}
}
