package todolist.hgTdlList;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class DoneClickListener implements View.OnClickListener {
	/**
	 * Percent done captured when the row was bound; the toggle is decided from this value, not
	 * from the item's current state.
	 */
	final int oldStatus;
	final TaskAdapter adapter;
	/**
	 * Index into adapter.tasks, which is the same list as hgTdlList.visibleTasks.
	 */
	final int position;
	@Override
	public void onClick(View v) {
		if (!hgTdlList.readOnly) {
			AlertDialog.Builder alertB;
			// Every accepted click counts as a change, even one that is reverted below.
			hgTdlList.changeCount++;
			int newStatus;
			hgTdlList.scrollPosition = adapter.owner.getListView()
					.getFirstVisiblePosition();

			// A task not yet done, partly done included, becomes done; a done one resets to 0.
			if (this.oldStatus < 100) {
				newStatus = 100;
			} else {
				newStatus = 0;
			}

			((TodoItem) adapter.tasks.get(position)).setPercentDone(newStatus);
			String id = ((TodoItem) adapter.tasks.get(position))
					.getKey();
			// A task with no key only has its in-memory percent done changed.
			if (id != null) {

				Recurrence recurrence = ItemStore.getRecurrence(id);
				// handle recurrence here
				String parentId = ((TodoItem) this.adapter.tasks.get(position)).getParentKey();

				// Recurrence applies only when completing and the recurrence type parses to a
				// positive number.
				if (recurrence != null && (newStatus == 100)
						&& Integer.parseInt(recurrence.getType()) > 0) {
					
					// Non Record Based Recurrence
					int reuse = Integer.parseInt(recurrence.getReuse());
					// Reuse setting 0 reuses the task, 1 creates the next occurrence, and any other
					// value asks the user.
					if (reuse == 0) {
						// reuse task
						ItemStore.saveRecurrence(id, recurrence);
					} else if (reuse == 1) {

						// A parent task gets no copy: the dialog explains why and the row goes
						// back to oldStatus with nothing stored.
						if (hgTdlList.visibleTasks.get(position)
								.hasChildren()) {
							alertB = new AlertDialog.Builder(adapter.owner);
							alertB.setTitle(adapter.owner.getString(R.string.info));
							alertB.setMessage(adapter.owner
									.getString(R.string.has_childnodes_recur));
							alertB.setPositiveButton(
									adapter.owner.getString(R.string.ok),
									new NoOpDialogListener(this));
							alertB.show();
							// reset to the previous status
							((TodoItem) adapter.tasks.get(position))
									.setPercentDone(this.oldStatus);
						} else {

							// The copy's key replaces the row's key, so the row now shows the next
							// occurrence while the original id is marked done and the file is
							// written out.
							String copyId = ItemStore.scheduleNextRecurrence(id,
									recurrence, parentId);
							((TodoItem) adapter.tasks.get(position)).setKey(copyId);
							ItemStore.saveRecurrence(copyId, recurrence);
							ItemStore.setPercentDone(id, newStatus);
							ItemStore.saveFile(hgTdlList.directory, hgTdlList.fileName);

							if (((TodoItem) adapter.tasks.get(position)).isSubtask()) {
								adapter.owner.expandTask(id);
							}
							Toast.makeText(hgTdlList.appContext,
									"Next recurrence of task has been scheduled.",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// ask whether to create a new task or reuse the existing one
						alertB = new AlertDialog.Builder(adapter.owner);
						alertB.setMessage("Reuse existing task or\n create new task?")
								.setPositiveButton(
										"New task",
										new NewTaskListener(this, id,
												recurrence, parentId, newStatus))
								.setNegativeButton("Reuse task",
										new ReuseTaskListener(this, id,
												recurrence)).show();
					}
				} else {

					ItemStore.setPercentDone(((TodoItem) adapter.tasks
							.get(position)).getKey(), newStatus);
					// this task could be attached to an alarm
					if (newStatus == 100) {
						// A Database is opened just for this lookup and closed again below.
						Database db = new Database(
								hgTdlList.appContext);
						db.open();
						// Alarms are matched by the file's absolute path and the task key; only
						// the first match is deleted.
						Cursor cursorAlarm = db
								.queryAlarmsInList(
										(new File(hgTdlList.directory, hgTdlList.fileName))
												.getAbsolutePath(),
										((TodoItem) adapter.tasks
												.get(position))
												.getKey());

						if (cursorAlarm.getCount() > 0) {

							cursorAlarm.moveToFirst();
							Long alarmId = cursorAlarm
									.getLong(cursorAlarm
											.getColumnIndexOrThrow("_id"));
							db.deleteAlarm(alarmId);

							Intent intent = new Intent(
									adapter.owner,
									OnAlarmReceiver.class);
							intent.putExtra("alarmId", alarmId);
							intent.putExtra("cancel", "true");

							// The request code and an Intent for the same receiver class must
							// match those used when the alarm was set, or cancel finds nothing;
							// extras take no part in that match.
							PendingIntent sender = PendingIntent
									.getBroadcast(
											adapter.owner,
											alarmId.intValue(),
											intent, 0);
							// And cancel the alarm.
							AlarmManager am = (AlarmManager) adapter.owner
									.getSystemService(Activity.ALARM_SERVICE);
							am.cancel(sender);
						}
						cursorAlarm.close();

						db.close();

					}
				}
			}
			hgTdlList.taskAdapter.notifyDataSetChanged();
			adapter.owner.getListView().setSelection(
					hgTdlList.scrollPosition);
		} else {
			Toast.makeText(hgTdlList.appContext, "File is read-only",
					Toast.LENGTH_LONG).show();
		}
	}

	public DoneClickListener(TaskAdapter taskAdapter, int status, int pPosition) {
		this.adapter = taskAdapter;
		this.oldStatus = status;
		this.position = pPosition;
	}
}
