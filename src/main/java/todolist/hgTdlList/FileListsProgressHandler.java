package todolist.hgTdlList;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/** Progress handler on fileLists, dismisses the progress dialog on any message */
class FileListsProgressHandler extends Handler {
	final FileLists fileLists;

	final ProgressDialog progressDialog;
	FileListsProgressHandler(final FileLists fileLists, ProgressDialog progressDialog) {
		this.fileLists = fileLists;
		this.progressDialog = progressDialog;
	}
	/**
	 * Any message, whatever its what or data, closes the dialog, so one send is enough to end
	 * progress.
	 */
	@Override
	public void handleMessage(Message msg) {
		progressDialog.dismiss();
	}
}
