/*
 * Spinner selection handler that stores the selected position in parent.count and then shows the
 * RecurPick daily, weekly, monthly or yearly layout for that position; position 0 hides all
 * layouts.
 */
package todolist.hgTdlList;

import android.view.View;
import android.widget.AdapterView;

class RecurTypeSelectedListener implements AdapterView.OnItemSelectedListener
{
	final RecurPick parent;
	
	RecurTypeSelectedListener(RecurPick parent)
	{
		this.parent = parent;
	}
	
	public void onItemSelected(AdapterView parent, View v, int position, long id) 
	{
		this.parent.count = position;
		switch(position)
		{
		case 0:
			this.parent.hideAllLayouts();
			break;
		case 1:
		case 5:
			this.parent.showDailyLayout();
			break;
		case 2:
		case 12:
			this.parent.showWeeklyLayout();
			break;
		case 3:
		case 8:
		case 13:
			this.parent.showMonthlyLayout();
			break;		
		case 4:
		case 10:
		case 14:
			this.parent.showYearlyLayout();
			break;		
		// Other positions, such as 6, 7, 9 and 11, change no layout, but count is still updated
		// above.
		default:
			break;
		}
	}

	public void onNothingSelected(AdapterView parent) 
	{
	}		
}
