/*
 * Closes the dialog and filters the owner's list by the spinner's selected item, converted with
 * toString, through filterByPerson; with no selection the current filter is left as it was.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.widget.Spinner;

class SpinnerValueApplyListener implements DialogInterface.OnClickListener {
    final hgTdlList owner;
    final Spinner spinner1;

    SpinnerValueApplyListener(hgTdlList owner, Spinner spinner1) {
        this.owner = owner;
        this.spinner1 = spinner1;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        if (this.spinner1.getSelectedItem() != null) {
            String selectedValue = this.spinner1.getSelectedItem().toString();
            this.owner.filterByPerson(selectedValue);
        }
    }
}
