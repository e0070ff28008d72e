/*
 * Dialog button handler bound to WidgetConfig that does nothing, leaving the dialog to close.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class WidgetDismissListener implements DialogInterface.OnClickListener
{
	final WidgetConfig parent;
	
	WidgetDismissListener(WidgetConfig parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
	}
}
