package todolist.hgTdlList;

import android.content.DialogInterface;

// OK button of a dialog opened from the context menu
class ContextMenuCopyOkListener implements DialogInterface.OnClickListener {
            
            /**
             * Kept but not used.
             */
            final ContextMenuItemListener menu;
            
            /**
             * Takes the menu listener that opened the dialog.
             */
            ContextMenuCopyOkListener(ContextMenuItemListener menu) {
                this.menu = menu;
            }
            
            /**
             * OK only closes the notice; a task with subtasks is not copied.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // just close the dialog
            }
            
        }
