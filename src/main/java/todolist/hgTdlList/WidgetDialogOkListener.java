/*
 * Click handler that finishes the WidgetDialog activity with RESULT_OK, setting the result before
 * finish so the caller receives it.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.view.View;

class WidgetDialogOkListener implements View.OnClickListener
{
	final WidgetDialog parent;

	WidgetDialogOkListener(WidgetDialog parent)
	{
		this.parent = parent;
	}

	public void onClick(View view)
	{
		parent.setResult(Activity.RESULT_OK);
		parent.finish();
	}
}
