/*
 * On OK in the add-person dialog, appends the typed name to the person button and records it
 * through ItemStore.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

/** Add person dialog listener */
class ItemEditAddPersonOkListener implements DialogInterface.OnClickListener {
	final NewPersonListener newPersonListener;
	final EditText input;
	ItemEditAddPersonOkListener(NewPersonListener newPersonListener, EditText input) {
		this.newPersonListener = newPersonListener;
		this.input = input;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		Editable value = input.getText();

		// An empty button gets the name alone; otherwise ", " and the name go after the existing
		// text.
		if (newPersonListener.itemEdit.personButton.getText().toString().equals(""))
			newPersonListener.itemEdit.personButton.setText(value);
		else
			newPersonListener.itemEdit.personButton.setText(
					newPersonListener.itemEdit.personButton.getText()+", "+value);
		
		if (value != null)
			ItemStore.addPerson(value.toString());
	}
}
