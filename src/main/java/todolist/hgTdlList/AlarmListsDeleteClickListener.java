package todolist.hgTdlList;

import android.view.View;

/** Delete button: asks to delete the selected alarms */
class AlarmListsDeleteClickListener implements View.OnClickListener {
	final AlarmLists alarmLists;
	AlarmListsDeleteClickListener(AlarmLists alarmLists) { this.alarmLists = alarmLists; }
	public void onClick(View arg0) {
		alarmLists.confirmDelete();
	}
}
