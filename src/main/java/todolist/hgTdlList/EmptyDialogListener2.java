package todolist.hgTdlList;

import android.content.DialogInterface;

/**
 * Handler that does nothing; the dialog closes by default.
 */
class EmptyDialogListener2 implements DialogInterface.OnClickListener {
    final AlarmLists owner;

    EmptyDialogListener2(AlarmLists owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
