/*
 * When the person choice dialog is confirmed, replaces the person button's text with the checked
 * names, comma-separated in list order.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class PersonOkListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	final boolean[] checked;
	final CharSequence[] items;
	PersonOkListener(ItemEdit itemEdit, boolean[] checked, CharSequence[] items) {
		this.itemEdit = itemEdit;
		this.checked = checked;
		this.items = items;
	}
	public void onClick(DialogInterface dialog, int button) {
		itemEdit.personButton.setText("");
		int runner = 0;
		for (boolean tempBool : checked) {
			if (tempBool) {
				// The first name stands alone; runner keeps items aligned with checked, so checks
				// on 1 and 2 of A, B, C give "B, C".
				if (itemEdit.personButton.getText().length() == 0)
					itemEdit.personButton.setText(items[runner]);
				else
					itemEdit.personButton.setText(itemEdit.personButton.getText()+", "+items[runner]);
			}
			runner++;
		}
	}
}
