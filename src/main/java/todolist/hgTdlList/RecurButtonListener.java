package todolist.hgTdlList;

import android.content.Intent;
import android.view.View;

/** Recur button listener */
class RecurButtonListener implements View.OnClickListener {
	final ItemEdit itemEdit;
	RecurButtonListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	/**
	 * Request code 2 marks this result as a recurrence pick; the flag is set first so the pause
	 * on leaving the editor does not save.
	 */
	public void onClick(View v) {
		Intent i = new Intent(v.getContext(), RecurPick.class);
		i.putExtra("id", itemEdit.taskId);
		i.putExtra("edit", !itemEdit.readOnly);
		itemEdit.pickingFlag = 1;
		itemEdit.startActivityForResult(i, 2);
	}
}
