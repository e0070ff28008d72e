/*
 * Click handler that asks the RecurPick activity to open its weekday selection dialog.
 */
package todolist.hgTdlList;

import android.view.View;

class RecurApplyClickListener implements View.OnClickListener 
{
	final RecurPick parent;
	
	RecurApplyClickListener(RecurPick parent)
	{
		this.parent = parent;
	}
	
	public void onClick(View v) 
	{
		parent.showWeekdayDialog();
	}
}
