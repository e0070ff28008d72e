/*
 * Opens a text-entry dialog for a new category. Its OK and cancel handlers receive this listener
 * so they can reach the item editor.
 */
package todolist.hgTdlList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/** Add category button listener */
class NewCategoryListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	NewCategoryListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(DialogInterface dialog, int which) {
		AlertDialog.Builder alert = new AlertDialog.Builder(itemEdit);

		alert.setTitle(R.string.categories);
		alert.setMessage(R.string.newCat);
		
		// The same field is given to the OK handler, which reads the typed name from it.
		EditText input = new EditText(itemEdit);
		alert.setView(input);

		alert.setPositiveButton(android.R.string.ok, new ItemEditAddCategoryOkListener(this, input));
		alert.setNegativeButton(android.R.string.cancel, new ItemEditAddCategoryCancelListener(this));

		alert.show(); 
	}
}
