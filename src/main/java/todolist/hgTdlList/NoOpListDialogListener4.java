package todolist.hgTdlList;

import android.content.DialogInterface;

// listener that does nothing
class NoOpListDialogListener4 implements DialogInterface.OnClickListener {

            /**
             * The list is kept but never read.
             */
            final hgTdlList list;
            
            NoOpListDialogListener4(hgTdlList list) {
                this.list = list;
            }
            
            /**
             * The button click is ignored; closing is left to the dialog.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing; the dialog closes itself
            }
            
        }
