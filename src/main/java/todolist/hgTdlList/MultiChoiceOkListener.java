/*
 * OK handler for the fields dialog: it joins the labels of the ticked items with commas into
 * selection[0], shows the result as the fieldsPreference summary, and then clears selection[0] for
 * the next use.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class MultiChoiceOkListener implements DialogInterface.OnClickListener 
{
	final MultiChoicePrefClickListener parent; 
	
	MultiChoiceOkListener(MultiChoicePrefClickListener parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		for(int i=0,l=parent.checked.length;i<l;i++)
		{
			if(parent.checked[i])
			{
				// Example: with items A and C ticked, selection[0] becomes "A" and then "A, C".
				if(parent.selection[0].length() == 0)
					parent.selection[0] = parent.items[i].toString();
				else
					parent.selection[0] += ", " + parent.items[i];
			}
		}
		parent.parent.fieldsPreference.setSummary(parent.selection[0]);
		parent.selection[0] = "";
	}
}
