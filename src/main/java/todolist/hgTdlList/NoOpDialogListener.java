/*
 * Button handler whose click does nothing, so the dialog simply closes; it holds the
 * DoneClickListener that created it.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final DoneClickListener owner;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

	public NoOpDialogListener(DoneClickListener doneClickListener) {
		this.owner = doneClickListener;
	}

}
