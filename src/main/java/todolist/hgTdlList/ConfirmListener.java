/*
 * Closes the item editor with an OK result, so the screen that started it can act on the edit.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.view.View;

/** OK listener */
class ConfirmListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	ConfirmListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(View v) {
		itemEdit.setResult(Activity.RESULT_OK);
		itemEdit.finish();	
	}
}
