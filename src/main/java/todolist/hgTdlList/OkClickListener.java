/*
 * Returns the picked day, month and year as the extras "Date", "Month" and "Year" with an OK
 * result and closes the picker; the month counts from 0.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class OkClickListener implements View.OnClickListener {

	final CalendarPick calendarPick;
	OkClickListener(CalendarPick c){
		calendarPick = c;
	}

	public void onClick(View v) {
		Intent i = new Intent();
		i.putExtra("Date", calendarPick.day);
		i.putExtra("Month", calendarPick.month);
		i.putExtra("Year", calendarPick.year);
		calendarPick.setResult(Activity.RESULT_OK, i);
		calendarPick.finish();
	}

};
