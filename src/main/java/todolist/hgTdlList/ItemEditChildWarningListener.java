/*
 * OK handler for the warning shown when a recurring task with subtasks is not copied; it does
 * nothing beyond closing.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class ItemEditChildWarningListener implements DialogInterface.OnClickListener {
	final ItemEditNewTaskListener newTaskListener;
	ItemEditChildWarningListener(ItemEditNewTaskListener newTaskListener) {
		this.newTaskListener = newTaskListener;
	}
	public void onClick(DialogInterface dialog, int which) { }
}
