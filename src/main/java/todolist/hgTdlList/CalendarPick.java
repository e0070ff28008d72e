/*
 * Shows a month grid for picking a date, starting on the current month with today's date in the
 * header. onCreate records year, zero-based month, day and the weekday of the first, and drawMonth
 * turns those into the cell list the grid adapter shows. The calendar, already moved to the first
 * of the month, is shared with the next and previous month listeners.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarPick extends Activity {
	private final String[] monthNames={"January","February","March",
			"April","May","June","July","August","September",
			"October","November","December"};
	private TextView monthLabel;
	GridView calendarGrid;
	int year;
	int month;
	int initialMonth;
	int day;
	int firstWeekday; //Monday=2 etc
	/**
	 * Filled in place by drawMonth because this one list object is the one handed to DayAdapter.
	 */
	final List dayCells=new ArrayList();
	TextView dateView;
	DateFormat dateFormat;
	final void drawMonth() {
		int[] monthLength={31,28,31,30,31,30,31,31,30,31,30,31};
		// Indexed by DAY_OF_WEEK (1..7), so index 0 is never read; a month starting on Wednesday
		// (4) gets 2 blank cells before day 1.
		int[] leadingBlanks={5,6,0,1,2,3,4,5};
		//Blank leading cells per Calendar.DAY_OF_WEEK, weeks start on Monday
		//Calendar.SUNDAY->6
		//Calendar.MONDAY->0
		try {
			// Gregorian leap rule: 2024 and 2000 give February 29 days, 1900 does not.
			if((year%4==0) && !(year%100==0) || (year%400==0)) {
				monthLength[1]=29;
			}
			monthLabel.setText(monthNames[month]+", "+Integer.toString(year));
			dayCells.clear();
			// A 30-day month starting on Sunday gives 6 blanks then "1".."30", 36 cells in all.
			int blankCount=leadingBlanks[firstWeekday];
			int daysInMonth=monthLength[month];
			for (int i=0;i<blankCount;i++) {
				dayCells.add("");
			}
			for (int i=1;i<daysInMonth+1;i++) {
				dayCells.add(Integer.toString(i));
			}
		} catch (Exception ex) {
			Toast.makeText(this, "month couldn't be drawn \n"+ex.toString(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}

	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.month_calendar);
	        Button btnNone=(Button)this.findViewById(R.id.btnNone);
	        Button btnOK=(Button)this.findViewById(R.id.btnOK);
	        monthLabel=(TextView)this.findViewById(R.id.btnMonth);
	        Button btnNext=(Button)findViewById(R.id.btnNextMonth);
	        Button btnPrev=(Button)findViewById(R.id.btnPrevMonth);
	        dateView=(TextView)this.findViewById(R.id.tvDate);
	    	dateView.setTextColor(Color.parseColor("#E77A26"));
	    	
			Calendar calendar = null;
			try {
				calendar = Calendar.getInstance();
	   		    year=calendar.get(Calendar.YEAR);
				month=calendar.get(Calendar.MONTH);
				initialMonth=month;
				day=calendar.get(Calendar.DAY_OF_MONTH);
			    // Moving to day 1 makes DAY_OF_WEEK report the weekday the month starts on.
			    calendar.set(year,month,1);
			    firstWeekday=calendar.get(Calendar.DAY_OF_WEEK);
			} catch (Exception ex) {
				Toast.makeText(this, "Error getting calendar instance\n"+ex.toString(), Toast.LENGTH_LONG).show();
				ex.printStackTrace();			
			}
			Date d = null;
			try {
				// Uses the device's locale date format, so the header matches the system settings.
				dateFormat=android.text.format.DateFormat.getDateFormat(this);
			    Calendar gCal=GregorianCalendar.getInstance();
			    gCal.set(year, month, day);
			    d=gCal.getTime();
		    } catch (Exception ex) {
				Toast.makeText(this, "Error getting date format\n"+ex.toString(), Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		    dateView.setText(dateFormat.format(d));
		    drawMonth();
		    
	        calendarGrid = (GridView) this.findViewById(R.id.grid);
	        DayAdapter da=new DayAdapter(this,CalendarPick.this,dayCells);
	        calendarGrid.setAdapter(da);
	        calendarGrid.setOnItemClickListener(new DayClickListener(this));
	    	
	    	btnOK.setOnClickListener(new OkClickListener(this));
	    	btnNone.setOnClickListener(new CancelClickListener(this));
	    	btnNext.setOnClickListener(new NextMonthListener(this,calendar));
	    	btnPrev.setOnClickListener(new PrevMonthListener(this, calendar));
		
		}
}
