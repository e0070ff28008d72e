/*
 * Caches a row's views, found once in getView, so a recycled row can reuse them.
 */
package todolist.hgTdlList;

import android.widget.CheckBox;
import android.widget.TextView;

class AlarmRowHolder {

	TextView titleView;

	TextView listNameView;

	TextView dateView;

	CheckBox checkBox;

	final AlarmListAdapter alarmListAdapter;

	AlarmRowHolder(AlarmListAdapter l) {

		alarmListAdapter = l;
	}

}
