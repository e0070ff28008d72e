/*
 * Dialog button handler for an hgTdlList owner; clicking it runs no code of its own.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final hgTdlList owner;

    EmptyClickListener(hgTdlList owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
