/*
 * Click handler that builds the labels of the sort choices from string resources and hands them to
 * the activity's sort dialog. An expanded flat list is collapsed before the dialog opens.
 */
package todolist.hgTdlList;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class SortOptionsClickListener implements View.OnClickListener {
            
            final hgTdlList list;          

            SortOptionsClickListener(hgTdlList list) {
                this.list = list;
            }

            @Override
            public void onClick(View v) {
                // Ten labels are added in a fixed order, unsorted first and title last, and the
                // dialog receives this list unchanged.
                List<String> options = new ArrayList<String>();
                options.add(list.getString(R.string.unsorted));
                options.add(list.getString(R.string.person));
                options.add(list.getString(R.string.category));
                options.add(list.getString(R.string.done)); 
                options.add(list.getString(R.string.dateDue));                    
                options.add(list.getString(R.string.priority));  
                options.add(list.getString(R.string.risk));                  
                options.add(list.getString(R.string.dateStart)); 
                options.add(list.getString(R.string.status));  
                options.add(list.getString(R.string.title));
                
                // Applies only when expanded is true and tree view is off. Expanded is reset, the
                // list is rebuilt, and the expand/collapse menu item is retitled expand so that
                // its label matches the collapsed state.
                if (hgTdlList.expanded) {
                    if (!hgTdlList.treeView) {
                        hgTdlList.expanded = false;
                        list.refreshList();
                        hgTdlList.expandCollapseItem.setTitle(list.getString(R.string.expand));
                    }
                }
                list.showSortDialog(
                    options);    
            }
        }
