/*
 * Opens the lists screen's menu when its menu button is tapped.
 */
package todolist.hgTdlList;

import android.os.Build;
import android.view.View;

/** Menu button listener */
class AlarmListsMenuClickListener implements View.OnClickListener {
	final AlarmLists alarmLists;
	AlarmListsMenuClickListener(AlarmLists alarmLists) { this.alarmLists = alarmLists; }
	public void onClick(View arg0) {
		// Older platforms use the options menu; Honeycomb and later show an overflow menu anchored
		// to the tapped view.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) alarmLists.openOptionsMenu();
		else alarmLists.showOverflowMenu(arg0);
	}
}
