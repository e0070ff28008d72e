/*
 * Check-change handler that enables parent.numberEdit only while parent.numberCheck is ticked. It
 * reads numberCheck directly and ignores the isChecked argument.
 */
package todolist.hgTdlList;

import android.widget.CompoundButton;

class RecurEnableListener implements CompoundButton.OnCheckedChangeListener 
{
	final RecurPick parent;
	
	RecurEnableListener(RecurPick parent)
	{
		this.parent = parent;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{											
		if(parent.numberCheck.isChecked())
			parent.numberEdit.setEnabled(true);
		else
			parent.numberEdit.setEnabled(false);
	}
}
