package todolist.hgTdlList;

import android.content.DialogInterface;

/* Cancel button listener for FileLists dialogs; does nothing. */
class FileListsCancelListener implements DialogInterface.OnClickListener {
	/**
	 * Held only so the listener is tied to its dialog's owner; the click itself changes nothing.
	 */
	final FileLists fileLists;
	FileListsCancelListener(FileLists fileLists) { this.fileLists = fileLists; }
	public void onClick(DialogInterface dialog, int which) {
	}
}
