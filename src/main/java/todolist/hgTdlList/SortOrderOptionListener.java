/*
 * Stores the picked sort order in the static sortOrder, then either calls the owner's clearFilter
 * when tree view is off or re-sorts visibleTasks in place when it is on, and finally refreshes the
 * shared adapter and cancels the dialog.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

import java.util.List;

class SortOrderOptionListener implements DialogInterface.OnClickListener {
    final hgTdlList owner;
    final List options;

    SortOrderOptionListener(hgTdlList owner, List options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        hgTdlList.sortOrder = (String) options.get(whichButton);
        if (!hgTdlList.treeView) {
            owner.clearFilter();
        } else {
            owner.sortTasks(hgTdlList.visibleTasks);
        }
        hgTdlList.taskAdapter.notifyDataSetChanged();
        dialog.cancel();
    }
}
