/*
 * Click handler that closes the AlarmLists activity it was built with by calling its finish
 * method.
 */
package todolist.hgTdlList;

import android.view.View;

class AlarmListsCloseListener implements View.OnClickListener
{
	final AlarmLists alarmLists;

	AlarmListsCloseListener(AlarmLists alarmLists)
	{
		this.alarmLists = alarmLists;
	}
	
	public void onClick(View v) 
	{
		alarmLists.finish();
	}
}
