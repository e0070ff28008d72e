/*
 * Dialog button handler bound to an hgTdlList owner whose click callback has an empty body.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class EmptyClickListener2 implements DialogInterface.OnClickListener {
    final hgTdlList owner;

    EmptyClickListener2(hgTdlList owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
