/*
 * Dialog button handler that dismisses its dialog when clicked and performs no further work on the
 * hgTdlList owner.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class DismissOnlyListener6 implements DialogInterface.OnClickListener {
    final hgTdlList owner;

    DismissOnlyListener6(hgTdlList owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
