/*
 * Handles a dialog button by closing that dialog and doing nothing else.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final FileLists self;

	DismissListener(FileLists fL) {
		self = fL;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
