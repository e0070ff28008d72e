/*
 * Closes the date picker with a canceled result and no data, so the caller receives no date.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final CalendarPick calendarPick;
	CancelClickListener(CalendarPick c){
		calendarPick = c;
	}
	public void onClick(View v) {
		calendarPick.setResult(Activity.RESULT_CANCELED);
		calendarPick.finish();
	}
};
