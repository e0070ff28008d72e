/*
 * OK handler for the search dialog. It copies the entered text into the list activity's
 * searchText. If that text is not empty, it rebuilds visibleTasks from allTasks and refreshes the
 * adapter; otherwise it clears the filter.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.widget.EditText;

class SearchDialogOkListener implements DialogInterface.OnClickListener {

            final hgTdlList list;
            final EditText searchText;
            
            SearchDialogOkListener(hgTdlList list, EditText searchText) {
                this.list = list;
                this.searchText = searchText;
            }
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // If the EditText gives null text, the previous searchText is kept and decides the
                // branch below.
                if (searchText.getText() != null) {
                    this.list.searchText = searchText.getText().toString();
                }
                if (list.searchText.length() > 0) {
                    // Cleared first so tasks from an earlier filter do not remain beside the
                    // rebuilt list.
                    hgTdlList.visibleTasks.clear();
                    for (TodoItem o : hgTdlList.allTasks) {
                        // Every task is marked expanded, and no title is matched against the text.
                        o.setExpanded(true);
                        if (!hgTdlList.hideDone) {
                            hgTdlList.visibleTasks.add(o);
                            continue;
                        }
                        // With hideDone set, only tasks whose percent done is below 100 are kept.
                        if (o.getPercentDone() < 100) {
                            hgTdlList.visibleTasks.add(o);
                        }
                    }
                    hgTdlList.taskAdapter.notifyDataSetChanged();
                } else {
                    // An empty entry, such as an untouched field, falls back to the unfiltered
                    // list.
                    list.clearFilter();
                }
            }
        }
