/*
 * Turns a tapped grid cell into a day of the month and shows that date in the picker's date view.
 */
package todolist.hgTdlList;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class DayClickListener implements AdapterView.OnItemClickListener {

	final CalendarPick calendarPick;

	DayClickListener(CalendarPick c) {
		calendarPick = c;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Sunday becomes 8, so a month starting on Sunday is counted after Saturday.
		if (calendarPick.firstWeekday == Calendar.SUNDAY) {
			calendarPick.firstWeekday += 7;
		}
		// The day is position + 3 - firstWeekday; for example, a month starting on Wednesday (4)
		// makes position 2 day 1, and cells at position 1 or below are ignored.
		if ((position + 3 - calendarPick.firstWeekday) > 0) {
			calendarPick.day = position + 3 - calendarPick.firstWeekday;
			Calendar c = GregorianCalendar.getInstance();
			c.set(calendarPick.year, calendarPick.month, calendarPick.day);
			Date tmpD = c.getTime();
			calendarPick.dateView.setText(calendarPick.dateFormat.format(tmpD));
		}
	}
};
