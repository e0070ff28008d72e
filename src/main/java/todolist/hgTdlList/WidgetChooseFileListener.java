package todolist.hgTdlList;

import android.view.View;
import android.widget.CheckBox;

class WidgetChooseFileListener implements View.OnClickListener
{
	final WidgetConfig parent;
	final CheckBox checkBox;

	WidgetChooseFileListener(WidgetConfig parent, CheckBox checkBox)
	{
		this.parent = parent;
		this.checkBox = checkBox;
	}

	/**
	 * Ticked opens the built-in file dialog; unticked asks another app for a list file.
	 */
	public void onClick(View view)
	{
		if(checkBox.isChecked())
		{
			parent.showFileDialog(null);
		}
		else
		{
			parent.pickFile();
		}
	}
}
