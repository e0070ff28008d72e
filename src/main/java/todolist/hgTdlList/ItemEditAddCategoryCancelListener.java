/*
 * Cancel handler for the add-category dialog. It stores nothing and leaves the category button as
 * it is, so the typed text is dropped.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class ItemEditAddCategoryCancelListener implements DialogInterface.OnClickListener {
	final NewCategoryListener newCategoryListener;
	ItemEditAddCategoryCancelListener(NewCategoryListener newCategoryListener) {
		this.newCategoryListener = newCategoryListener;
	}
	public void onClick(DialogInterface dialog, int which) { }
}
