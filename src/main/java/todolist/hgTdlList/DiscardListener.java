package todolist.hgTdlList;

import android.app.Activity;
import android.view.View;

/** Discard button: puts the loaded values back and finishes. */
class DiscardListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	DiscardListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(View v) {
		// populateFields sets dataLoaded, so onPause does not save the edits.
		itemEdit.populateFields();
		itemEdit.setResult(Activity.RESULT_OK);
		itemEdit.finish();
	}
}
