/*
 * Cancel handler for the add-person dialog. Nothing is stored and the person button keeps its
 * text, so the typed name is discarded.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

/** Cancel button of the add person dialog */
class ItemEditAddPersonCancelListener implements DialogInterface.OnClickListener {
	final NewPersonListener newPersonListener;
	ItemEditAddPersonCancelListener(NewPersonListener newPersonListener) {
		this.newPersonListener = newPersonListener;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
 		// Canceled.
	}
}
