/*
 * Deletes the alarms behind the selected rows once the delete dialog is confirmed. Each selected
 * position becomes an adapter item id, the alarm is looked up by that id and deleted only if the
 * query returns rows, and the list is reloaded once after the loop.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.database.Cursor;

class AlarmDeleteOkListener implements DialogInterface.OnClickListener {
	final AlarmLists owner;
	final Cursor[] cursors;

	public AlarmDeleteOkListener(AlarmLists alarmLists, Cursor[] cursors) {
		this.owner = alarmLists;
		this.cursors = cursors;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (int i = 0; i < owner.selectedItems.size(); i++) {

			// Only one cursor slot is reused; the activity manages each queried cursor and closes it.
			cursors[0] = owner.db.queryAlarm(owner.getListView()
					.getAdapter().getItemId(owner.selectedItems.get(i)));

			if (cursors[0] != null && cursors[0].getCount() > 0) {

				owner.startManagingCursor(cursors[0]);
				cursors[0].moveToFirst();

				long id = owner.getListView().getAdapter()
						.getItemId(owner.selectedItems.get(i));
				owner.deleteAlarm(id);

			}
		}
		owner.reloadList();
	}
}
