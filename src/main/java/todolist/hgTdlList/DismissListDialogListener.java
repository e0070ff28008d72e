/*
 * Dialog button listener whose click dismisses the dialog that raised it, whichever button index
 * is passed; it takes the list activity at construction.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

// listener that dismisses the list dialog
class DismissListDialogListener implements DialogInterface.OnClickListener {

            final hgTdlList list;
            
            DismissListDialogListener(hgTdlList list) {
                this.list = list;
            }
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
            
        }
