package todolist.hgTdlList;

import android.content.DialogInterface;

class ItemEditAddCategoryCancelListener implements DialogInterface.OnClickListener {
	final NewCategoryListener addCategoryListener;
	ItemEditAddCategoryCancelListener(NewCategoryListener addCategoryListener) {
		this.addCategoryListener = addCategoryListener;
	}
	/**
	 * Cancel only closes the dialog; no category is added.
	 */
	public void onClick(DialogInterface dialog, int which) { }
}
