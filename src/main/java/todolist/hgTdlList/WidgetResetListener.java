package todolist.hgTdlList;

import android.content.DialogInterface;

class WidgetResetListener implements DialogInterface.OnClickListener
{
	final WidgetConfig parent;
	
	WidgetResetListener(WidgetConfig parent)
	{
		this.parent = parent;
	}

	/**
	 * Puts the saved list path back on the button.
	 */
	public void onClick(DialogInterface dialog, int which) 
	{
		parent.dirButton.setText(parent.listPath);
	}
}
