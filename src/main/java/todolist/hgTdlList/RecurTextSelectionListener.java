/*
 * Dialog button handler that rebuilds the label of parent.daysButton from the ticked entries of
 * the checked array, joining the matching items with commas.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class RecurTextSelectionListener implements DialogInterface.OnClickListener 
{
	final RecurPick parent;
	final boolean[] checked;
	final String[] items;
	
	RecurTextSelectionListener(RecurPick parent, boolean[] checked,
			String[] items)
	{
		this.parent = parent;
		this.checked = checked;
		this.items = items;
	}
	
	public void onClick(DialogInterface dialog, int which) 
	{
		// Clearing first stops old labels from piling up; for example, ticks at 1 and 3 give
		// "items[1], items[3]".
		parent.daysButton.setText("");
		for(int i=0,l=checked.length; i<l; i++)
		{
			if(checked[i])
			{
				if(parent.daysButton.getText().length() == 0)
					parent.daysButton.setText(items[i]);
				else
					parent.daysButton.setText(parent.daysButton.getText() + ", " + items[i]);
			}
		}
	}
}
