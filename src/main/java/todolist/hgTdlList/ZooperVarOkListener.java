/*
 * Builds a plain-text task summary and hands it to the owner's sendTaskerVariable under a variable
 * name the user typed. The text is fileName and a colon, then the title of the task at position
 * when id is set, then the title of each visible task whose parent key equals the id.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class ZooperVarOkListener implements DialogInterface.OnClickListener {
    final hgTdlList owner;
    final EditText input;
    final int position;
    final String id;

    ZooperVarOkListener(hgTdlList owner, String id, int position, EditText input) {
        this.owner = owner;
        this.id = id;
        this.position = position;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        // Text
        StringBuilder messageBuilder = new StringBuilder();
        String sId = id;
        messageBuilder.append(hgTdlList.fileName).append(":\n");
        // A null id skips the title lookup and makes the loop match parent key "0" instead.
        if (id != null) {
            messageBuilder.append(hgTdlList.visibleTasks.get(position).getTitle()).append("\n");
        } else {
            sId = "0";
        }
        // Example: fileName "Work", id "3", title at position "Report", visible child "Draft" with
        // parent key "3" give "Work:\nReport\nDraft\n".
        for (TodoItem t : hgTdlList.visibleTasks)
            if (t.getParentKey().equals(sId)) {
                messageBuilder.append(t.getTitle()).append("\n");
            }
        String message = messageBuilder.toString();
        // Variable input
        if (this.input.getText() != null) {
            Toast toast = Toast.makeText(owner, owner.getString(R.string.varName)
                    + this.input.getText().toString(), Toast.LENGTH_LONG);
            toast.show();
        }
        // The leading ":\n" keeps the message non-empty, so this send runs on every click.
        if (message.length() > 0) {
            this.owner.sendTaskerVariable(this.input.getText().toString(), message);
        }
    }
}
