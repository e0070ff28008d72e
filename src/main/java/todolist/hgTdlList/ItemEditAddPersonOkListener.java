package todolist.hgTdlList;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

/** Add person dialog listener */
class ItemEditAddPersonOkListener implements DialogInterface.OnClickListener {
	final NewPersonListener addPersonListener;
	final EditText input;
	ItemEditAddPersonOkListener(NewPersonListener addPersonListener, EditText input) {
		this.addPersonListener = addPersonListener;
		this.input = input;
	}
	/**
	 * The shown text is always extended, even when the input is empty; only a non-null value is
	 * stored as a person.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		Editable value = input.getText();

		if (addPersonListener.itemEdit.personButton.getText().toString().equals(""))
			addPersonListener.itemEdit.personButton.setText(value);
		else
			addPersonListener.itemEdit.personButton.setText(
					addPersonListener.itemEdit.personButton.getText()+", "+value);
		
		if (value != null)
			ItemStore.addPerson(value.toString());
	}
}
