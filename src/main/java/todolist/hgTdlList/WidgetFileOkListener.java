package todolist.hgTdlList;

import android.content.DialogInterface;

class WidgetFileOkListener implements DialogInterface.OnClickListener
{
	final WidgetConfig parent;
	
	WidgetFileOkListener(WidgetConfig parent)
	{
		this.parent = parent;
	}

	/**
	 * Shows the list file picked in the file dialog on the button.
	 */
	public void onClick(DialogInterface dialog, int which) 
	{
		parent.dirButton.setText(parent.listPath);
	}
}
