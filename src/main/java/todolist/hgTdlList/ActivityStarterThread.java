package todolist.hgTdlList;

import android.content.Intent;
import android.os.Handler;

/**
 * The handler is messaged both before and after the activity is launched, so the caller's handler
 * can close its progress dialog.
 */
class ActivityStarterThread extends Thread {

	final FileLists fileLists;

	final Handler handler;

	final Intent intent;

	ActivityStarterThread(FileLists f, Handler h, Intent i) {
		fileLists = f;
		handler = h;
		intent = i;
	}

	public void run() {
		handler.sendEmptyMessage(0);
		fileLists.startActivityForResult(intent, 0);

		handler.sendEmptyMessage(0);
	}
};
