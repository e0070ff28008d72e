package todolist.hgTdlList;

import android.content.DialogInterface;

/**
 * The "Reuse task" choice keeps the same task and moves it on to its next occurrence.
 */
class ReuseTaskListener implements DialogInterface.OnClickListener {
	final String id;
	final DoneClickListener owner;
	final Recurrence recurrence;

	public ReuseTaskListener(DoneClickListener doneClickListener, String id,
			Recurrence recurrence) {
		this.owner = doneClickListener;
		this.id = id;
		this.recurrence = recurrence;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ItemStore.saveRecurrence(id, recurrence);
	}
}
