package todolist.hgTdlList;

import android.view.View;
import android.widget.Toast;

class AddListClickListener implements View.OnClickListener {

	final FileLists fileLists;

	final int[] counts;

	AddListClickListener(FileLists f, int[] c) {
		fileLists = f;
		counts = c;
	}

	public void onClick(View arg0) {
		// In read-only mode, adding a list is refused with a toast.
		if (!fileLists.readOnly) {
			FileLists.currentFileName = null;
			counts[0] = fileLists.showEncodingDialog();
			// The list view is only cleared and redrawn when the dialog reports OK (result 1).
			if (counts[0] > 0) {

				fileLists.getListView().invalidate();
				fileLists.fileItems.clear();
			}
		} else {
			Toast.makeText(
					fileLists,
					"App is in read-only mode, no new list can be added.",
					Toast.LENGTH_LONG).show();
		}

	}
};
