/*
 * Item-click handler for the fields dialog with an empty body; MultiChoiceOkListener reads the
 * ticks later from the shared checked array.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class MultiChoiceItemListener implements DialogInterface.OnMultiChoiceClickListener 
{
	final MultiChoicePrefClickListener parent; 
	
	MultiChoiceItemListener(MultiChoicePrefClickListener parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) 
	{
	}
}
