/*
 * On OK in the add-category dialog, appends the typed name to the category button's text and
 * stores it as a new category through ItemStore.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

/** OK button listener for the add category dialog */
class ItemEditAddCategoryOkListener implements DialogInterface.OnClickListener {
	final NewCategoryListener newCategoryListener;
	final EditText input;
	ItemEditAddCategoryOkListener(NewCategoryListener newCategoryListener, EditText input) {
		this.newCategoryListener = newCategoryListener;
		this.input = input;
	}
	public void onClick(DialogInterface dialog, int which) {
		Editable value = input.getText();
		// An empty button takes the name alone; otherwise it follows a comma, e.g. "Home" plus
		// "Work" gives "Home, Work".
		if (newCategoryListener.itemEdit.categoryButton.getText().toString().equals(""))
			newCategoryListener.itemEdit.categoryButton.setText(value);
		else
			newCategoryListener.itemEdit.categoryButton.setText(
					newCategoryListener.itemEdit.categoryButton.getText()+", "+value);
		
		if (value != null) {
			// If storing fails, a long toast is shown and the button keeps the text already set
			// above.
			try {
				ItemStore.addCategory(value.toString());
			} catch (Exception ex) {
 				Toast.makeText(newCategoryListener.itemEdit, "There was an error adding the category", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		}				
	}
}
