package todolist.hgTdlList;

import android.app.Activity;
import android.view.View;

/** Save/finish listener */
class ItemEditSaveAndFinishListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	ItemEditSaveAndFinishListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(View v) {
		// Fields are read back before the result is set, so the caller sees the edits.
		itemEdit.populateFields();
		itemEdit.setResult(Activity.RESULT_OK);
		itemEdit.finish();
	}
}
