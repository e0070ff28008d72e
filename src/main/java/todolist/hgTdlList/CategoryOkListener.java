/*
 * Rebuilds the category button's text from the checked entries when the choice dialog is
 * confirmed.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

/** OK button listener for the category choice dialog */
class CategoryOkListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	final boolean[] checked;
	final CharSequence[] items;
	CategoryOkListener(ItemEdit itemEdit, boolean[] checked, CharSequence[] items) {
		this.itemEdit = itemEdit;
		this.checked = checked;
		this.items = items;
	}
	public void onClick(DialogInterface dialog, int button) {
		// Cleared first, so nothing checked leaves the button empty.
		itemEdit.categoryButton.setText("");
		int runner = 0;
		for (boolean tempBool : checked) {
			if (tempBool) {
				// The first name goes in alone and later ones follow a comma, so checks on 0 and 2
				// of A, B, C give "A, C".
				if (itemEdit.categoryButton.getText().length() == 0)
					itemEdit.categoryButton.setText(items[runner]);
				else
					itemEdit.categoryButton.setText(itemEdit.categoryButton.getText()+", "+items[runner]);
			}
			runner++;
		}
	}
}
