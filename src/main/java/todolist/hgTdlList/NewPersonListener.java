/*
 * Opens a text-entry dialog for a new person. OK appends and stores the name, and cancel drops it.
 */
package todolist.hgTdlList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/** Add person dialog listener */
class NewPersonListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	NewPersonListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(DialogInterface dialog, int which) {
		AlertDialog.Builder alert = new AlertDialog.Builder(itemEdit);

		alert.setTitle(R.string.person);
		alert.setMessage(R.string.newperson);
		
		// A new field is made for each dialog and shared with the OK handler, so it reads what was
		// typed.
		EditText input = new EditText(itemEdit);
		alert.setView(input);

		alert.setPositiveButton(android.R.string.ok, new ItemEditAddPersonOkListener(this, input));
		alert.setNegativeButton(android.R.string.cancel, new ItemEditAddPersonCancelListener(this));

		alert.show(); 
	}
}
