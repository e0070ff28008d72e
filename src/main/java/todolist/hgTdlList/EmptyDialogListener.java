/*
 * Dialog button handler whose click is a no-op, kept alongside a reference to its hgTdlList owner.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
    final hgTdlList owner;

    EmptyDialogListener(hgTdlList owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
