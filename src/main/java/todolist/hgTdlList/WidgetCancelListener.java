/*
 * Click handler that finishes the WidgetConfig activity without saving or setting any result.
 */
package todolist.hgTdlList;

import android.view.View;

class WidgetCancelListener implements View.OnClickListener
{
	final WidgetConfig parent;
	
	WidgetCancelListener(WidgetConfig parent)
	{
		this.parent = parent;
	}
	
	public void onClick(View v) 
	{
		parent.finish();
	}
}
