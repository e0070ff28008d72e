package todolist.hgTdlList;

import android.content.DialogInterface;

/** Multi choice check box listener; does nothing. */
class CategoryClickListener implements DialogInterface.OnMultiChoiceClickListener {
	final ItemEdit itemEdit;
	CategoryClickListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Checks are read later from the shared array, so nothing is done per click.
	 */
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	}
}
