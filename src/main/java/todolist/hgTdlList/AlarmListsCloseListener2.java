/*
 * Closes the AlarmLists screen when the view it is attached to is clicked, by calling finish on
 * the activity given at construction.
 */
package todolist.hgTdlList;

import android.view.View;

class AlarmListsCloseListener2 implements View.OnClickListener {

            final AlarmLists lists;
            
            AlarmListsCloseListener2(AlarmLists lists) {
                this.lists = lists;
            }
            
            @Override
            public void onClick(View v) {
                lists.finish();
            } 
            
        }
