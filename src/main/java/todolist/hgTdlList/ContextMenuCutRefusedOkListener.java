package todolist.hgTdlList;

import android.content.DialogInterface;

// OK button of a dialog opened from the context menu
class ContextMenuCutRefusedOkListener implements DialogInterface.OnClickListener {
            
            /**
             * Kept but not used.
             */
            final ContextMenuItemListener menu;
            
            /**
             * Takes the menu listener that opened the dialog.
             */
            ContextMenuCutRefusedOkListener(ContextMenuItemListener menu) {
                this.menu = menu;
            }
            
            /**
             * OK only closes the notice, so the parent task is not cut.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // just close the dialog
            }
            
        }
