/*
 * Confirm handler for a text-filter dialog: it closes the dialog, stores the entered text
 * lowercased in the owner's filterText, then calls filterByText so the new value is applied.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.widget.EditText;

class EditTextConfirmListener implements DialogInterface.OnClickListener {
    final hgTdlList owner;
    final EditText input;

    EditTextConfirmListener(hgTdlList owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        // A null Editable leaves the current filter text unchanged.
        if (this.input.getText() != null) {
            this.owner.filterText = input.getText().toString().toLowerCase();
            this.owner.filterByText();
        }
    }
}
