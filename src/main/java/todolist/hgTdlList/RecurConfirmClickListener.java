/*
 * Click handler that finishes RecurPick with RESULT_OK, setting the result before finish so the
 * caller receives it.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.view.View;

class RecurConfirmClickListener implements View.OnClickListener 
{
	final RecurPick parent;
	
	RecurConfirmClickListener(RecurPick parent)
	{
		this.parent = parent;
	}
	
	public void onClick(View v) 
	{
		parent.setResult(Activity.RESULT_OK);
		parent.finish();
	}
}
