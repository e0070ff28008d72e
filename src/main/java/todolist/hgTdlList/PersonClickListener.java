/*
 * Handler for check box taps in the person choice dialog; a tap changes nothing here.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

/** Multi choice listener; does nothing */
class PersonClickListener implements DialogInterface.OnMultiChoiceClickListener {
	final ItemEdit itemEdit;
	PersonClickListener(ItemEdit itemEdit) {
		this.itemEdit = itemEdit;
	}
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	}
}
