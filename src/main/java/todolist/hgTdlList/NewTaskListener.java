package todolist.hgTdlList;

import android.content.DialogInterface;

/**
 * The "New task" choice schedules the next occurrence, applies it to the row, then records the
 * status on the original id.
 */
class NewTaskListener implements DialogInterface.OnClickListener {
	final int status;
	final String id;
	final Recurrence recurList;
	final DoneClickListener owner;
	final String tag;

	public NewTaskListener(DoneClickListener doneClickListener, String id,
			Recurrence recurList, String tag, int newStatus) {
		owner = doneClickListener;
		this.id = id;
		this.recurList = recurList;
		this.tag = tag;
		this.status = newStatus;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		ItemStore.scheduleNextRecurrence(id, recurList, tag);
		ItemStore.applyNextRecurrence(
				(TodoItem) owner.adapter.tasks
						.get(owner.position), owner.position, tag);
		ItemStore.setPercentDone(id, status);

	}
}
