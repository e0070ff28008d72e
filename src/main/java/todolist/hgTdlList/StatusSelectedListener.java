/*
 * Opens the status dialog when the spinner's second entry, position 1, is selected; other
 * positions need no action here.
 */
package todolist.hgTdlList;

import android.view.View;
import android.widget.AdapterView;

/** Spinner item selected listener */
class StatusSelectedListener implements AdapterView.OnItemSelectedListener {
	final ItemEdit itemEdit;
	StatusSelectedListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
		if (pos == 1) itemEdit.showStatusDialog();
	}
	public void onNothingSelected(AdapterView<?> arg0) { }
}
