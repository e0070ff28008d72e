/*
 * Dialog button handler that closes the dialog it belongs to when clicked, with no other effect on
 * its hgTdlList owner.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final hgTdlList owner;

    DismissDialogListener(hgTdlList owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
