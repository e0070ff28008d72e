/*
 * Handles a pick in the sort-field dialog. Any field other than the unsorted label is stored in
 * the static sortField and the owner's sort-order dialog opens next. The unsorted choice instead
 * rebuilds visibleTasks from allTasks, or from filteredTasks while a filter is active, keeping
 * only rank-0 tasks, collapsed, and when hideDone is set only those under 100 percent done.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

import java.util.List;

class SortOptionListener implements DialogInterface.OnClickListener {
    final hgTdlList owner;
    final List options;

    SortOptionListener(hgTdlList owner, List options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // whichButton is the index of the tapped item, so options must list the labels in the same
        // order the dialog shows them.
        hgTdlList.sortField = (String) options.get(whichButton);
        if (!hgTdlList.sortField.contentEquals(owner.getString(R.string.unsorted))) {
            owner.showSortOrderDialog();
        } else {
            hgTdlList.visibleTasks.clear();
            // The filtered source is used only while filterActive is set, so an active filter
            // survives switching back to unsorted.
            if (!hgTdlList.filterActive) {
                for (TodoItem t : hgTdlList.allTasks) {
                    // Each kept rank-0 task is collapsed, so earlier expansion of child rows is
                    // dropped from the rebuilt list.
                    if (t.getRank() == 0) {
                        t.setExpanded(false);
                        if (!hgTdlList.hideDone) {
                            hgTdlList.visibleTasks.add(t);
                        } else {
                            // With done tasks hidden, only tasks with percent done below 100 are kept.
                            if (t.getPercentDone() < 100)
                                hgTdlList.visibleTasks.add(t);
                        }
                    }
                }
            } else {
                for (TodoItem t : hgTdlList.filteredTasks) {
                    if (t.getRank() == 0) {
                        t.setExpanded(false);
                        if (!hgTdlList.hideDone) {
                            hgTdlList.visibleTasks.add(t);
                        } else {
                            if (t.getPercentDone() < 100)
                                hgTdlList.visibleTasks.add(t);
                        }
                    }
                }
            }
        }
        // Runs on both paths; on the sorted path visibleTasks has not been changed yet at this
        // point.
        hgTdlList.taskAdapter.notifyDataSetChanged();
        dialog.cancel();
    }
}
