/*
 * Handles OK in the dialog that names a checklist: it closes the dialog, then offers the typed
 * name as subject and the collected task lines as body to an app picked from a share chooser.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

/**
 * OK of the checklist-name dialog: shares the name (subject) and the task titles (text).
 */
class ChecklistNameOkListener implements DialogInterface.OnClickListener {
    final hgTdlList owner;
    final EditText input;
    /**
     * Read only when OK is pressed, so lines appended after the dialog opened are included.
     */
    final StringBuilder lines;

    ChecklistNameOkListener(hgTdlList owner, EditText input, StringBuilder lines) {
        this.owner = owner;
        this.input = input;
        this.lines = lines;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, input.getText().toString());
        send.putExtra(Intent.EXTRA_TEXT, lines.toString());
        owner.startActivity(Intent.createChooser(send, owner.getText(R.string.share)));
    }
}
