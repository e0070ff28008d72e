/*
 * Renders each calendar grid cell from calendarPick.dayCells as a text view, and pads
 * single-character entries with a leading space so one-digit and two-digit days line up.
 */
package todolist.hgTdlList;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class DayAdapter extends ArrayAdapter {

	final CalendarPick calendarPick;

	final Context context;
	
	DayAdapter(CalendarPick c, Context con, List list) {
		super(con, android.R.layout.simple_list_item_1, list);
		calendarPick = c;
		context = con;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		TextView v = (TextView) view;
		if (v == null) {
			v = new TextView(context);
		}
		v.setTextSize(17);
		if (((String) calendarPick.dayCells.get(pos)).length() < 2) {
			v.setText(" " + (String) calendarPick.dayCells.get(pos));
		} else {
			v.setText((String) calendarPick.dayCells.get(pos));
		}
		v.setTextSize(20);
		v.setPadding(5, 0, 0, 0);
		// In the starting month, the cell whose text equals the selected day turns blue; in any
		// other month, every cell is set white.
		if (calendarPick.month == calendarPick.initialMonth) {
			if (((String) calendarPick.dayCells.get(pos))
					.contentEquals(Integer.toString(calendarPick.day))) {
				v.setTextColor(Color.BLUE);
			}
		} else {
			v.setTextColor(Color.WHITE);
		}
		return v;
	}

}
