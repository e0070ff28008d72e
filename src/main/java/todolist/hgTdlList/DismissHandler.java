/*
 * Closes the progress dialog on every message it receives, whatever the message holds.
 */
package todolist.hgTdlList;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
	final FileLists fileLists;

	final ProgressDialog dialog;

	DismissHandler(FileLists f, ProgressDialog h) {
		fileLists = f;
		dialog = h;
	}

	public void handleMessage(Message m) {
		dialog.dismiss();
	}
};
