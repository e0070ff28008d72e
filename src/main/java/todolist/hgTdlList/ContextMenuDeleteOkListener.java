package todolist.hgTdlList;

import android.content.DialogInterface;

// OK button of a dialog opened from the context menu
class ContextMenuDeleteOkListener implements DialogInterface.OnClickListener {
            
            /**
             * Kept but not used.
             */
            final ContextMenuItemListener menu;
            
            /**
             * Takes the menu listener that opened the dialog.
             */
            ContextMenuDeleteOkListener(ContextMenuItemListener menu) {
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
