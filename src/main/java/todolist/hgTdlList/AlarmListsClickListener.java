package todolist.hgTdlList;

import android.view.View;

/** Clear all listener */
class AlarmListsClickListener implements View.OnClickListener {
	final AlarmLists alarmLists;
	AlarmListsClickListener(AlarmLists alarmLists) { this.alarmLists = alarmLists; }
	public void onClick(View arg0) {
		alarmLists.confirmDelete();
	}
}
