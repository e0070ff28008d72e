/*
 * Dialog button handler tied to an AlarmLists owner; its click runs no code, so pressing that
 * button triggers no extra action.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class AlarmDeleteCancelListener implements DialogInterface.OnClickListener {
    final AlarmLists owner;

    AlarmDeleteCancelListener(AlarmLists owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
