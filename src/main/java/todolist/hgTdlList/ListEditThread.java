/*
 * Runs on a worker thread and opens the list editor activity for the list file held in
 * FileLists.currentFileName, in edit mode.
 */
package todolist.hgTdlList;

import android.content.Intent;
import android.os.Handler;

class ListEditThread extends Thread {
    final FileLists self;
    final Handler handler;

    ListEditThread(FileLists fL, Handler h) {
    	self=fL;
    	handler=h;
    }
    
	@Override
	public void run() {

		// The editor reads two extras: "list" is the file name, and "edit" marks that an existing
		// list is being edited rather than created.
		Intent intent=new Intent(self, hgTdlList.class);
		intent.putExtra("list", FileLists.currentFileName);
		intent.putExtra("edit", "edit");
		// startActivityForResult returns without waiting for the editor to finish. The two empty
		// what-0 messages are therefore posted back to back, one on each side of the launch
		// request.
		handler.sendEmptyMessage(0);
		self.startActivityForResult(intent,0);
		handler.sendEmptyMessage(0);
	}
	
}
