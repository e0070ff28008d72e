/*
 * Advances the picker by one month, wrapping December into January of the next year, then
 * recomputes firstWeekday from the first of the new month and redraws.
 */
package todolist.hgTdlList;

import android.view.View;

import java.util.Calendar;

class NextMonthListener implements View.OnClickListener {

	final CalendarPick calendarPick;

	final Calendar calendar;

	NextMonthListener(CalendarPick c, Calendar cal) {
		calendarPick = c;
		calendar = cal;
	}

	public void onClick(View v) {
		calendarPick.month++;
		calendarPick.calendarGrid.invalidateViews();
		// Month values run from 0 to 11, so 12 means the step went past December.
		if (calendarPick.month == 12) {
			if (calendar != null) {
				calendar.set(calendarPick.year + 1, 1, 1);
			}
			calendarPick.month = Calendar.JANUARY;
			calendarPick.year++;
		}
		if (calendar != null) {
			calendar.set(calendarPick.year, calendarPick.month, 1);
			calendarPick.firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
		}
		calendarPick.drawMonth();
	}
};
