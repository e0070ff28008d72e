/*
 * Adds the typed status, reloads the editor's status list and selects the new entry.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.widget.EditText;

/** Add text to status listener */
class StatusOkListener implements DialogInterface.OnClickListener {
	final ItemEdit itemEdit;
	final EditText input;
	StatusOkListener(ItemEdit itemEdit, EditText input)  {
		this.itemEdit = itemEdit;
		this.input = input;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		ItemStore.addStatus(input.getText());
		// The list is reloaded before the lookup, so the adapter already holds the new status when
		// getPosition searches for it.
		itemEdit.loadStatusList();
		if (input.getText() != null) {
			int pos = itemEdit.statusAdapter.getPosition(input.getText().toString());
			itemEdit.statusSpinner.setSelection(pos);
		}
	}
}
