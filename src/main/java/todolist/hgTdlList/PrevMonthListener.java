/*
 * Steps the picker back by one month, wrapping January into December of the previous year, then
 * recomputes firstWeekday from the first of that month and redraws.
 */
package todolist.hgTdlList;

import android.view.View;

import java.util.Calendar;

class PrevMonthListener implements View.OnClickListener {

	final CalendarPick calendarPick;

	final Calendar calendar;

	PrevMonthListener(CalendarPick c, Calendar cal) {
		calendarPick = c;
		calendar = cal;
	}

	public void onClick(View v) {
		calendarPick.month--;
		calendarPick.calendarGrid.invalidateViews();
		// A value of -1 means the step went back past January, which is month 0.
		if (calendarPick.month == -1) {
			calendarPick.month = Calendar.DECEMBER;
			calendarPick.year--;
		}
		if (calendar != null) {
			calendar.set(calendarPick.year, calendarPick.month, 1);
			calendarPick.firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
		}
		calendarPick.drawMonth();
	}
};
