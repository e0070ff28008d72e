package todolist.hgTdlList;

import android.content.DialogInterface;

// OK button of a dialog opened from the context menu
class ContextMenuDeleteRefusedOkListener implements DialogInterface.OnClickListener {
            
            /**
             * Kept but not used.
             */
            final ContextMenuItemListener menu;
            
            /**
             * Takes the menu listener that opened the dialog.
             */
            ContextMenuDeleteRefusedOkListener(ContextMenuItemListener menu) {
                this.menu = menu;
            }
            
            /**
             * OK only closes the has-children notice; nothing is changed.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // just close the dialog
            }
            
        }
