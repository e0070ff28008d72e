package todolist.hgTdlList;

import android.content.DialogInterface;

/**
 * The "Reuse task" choice keeps the same task and saves the recurrence against it.
 */
class ReuseTaskListener implements DialogInterface.OnClickListener {
	final String id;
	final DoneClickListener owner;
	final Recurrence recurList;

	public ReuseTaskListener(DoneClickListener doneClickListener, String id,
			Recurrence recurList) {
		this.owner = doneClickListener;
		this.id = id;
		this.recurList = recurList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ItemStore.saveRecurrence(id, recurList);
	}
}
