/*
 * Click handler that finishes RecurPick with RESULT_CANCELED, setting the result before finish so
 * the caller receives it.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.view.View;

class RecurCancelClickListener implements View.OnClickListener 
{
	final RecurPick parent;
	
	RecurCancelClickListener(RecurPick parent)
	{
		this.parent = parent;
	}
	
	public void onClick(View v) 
	{
		parent.setResult(Activity.RESULT_CANCELED);
		parent.finish();
	}
}
