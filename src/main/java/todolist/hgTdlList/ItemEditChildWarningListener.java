package todolist.hgTdlList;

import android.content.DialogInterface;

class ItemEditChildWarningListener implements DialogInterface.OnClickListener {
	final ItemEditDeleteListener deleteListener;
	ItemEditChildWarningListener(ItemEditDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}
	/**
	 * OK on the warning only closes it; the task stays as it was.
	 */
	public void onClick(DialogInterface dialog, int which) { }
}
