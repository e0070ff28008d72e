/*
 * Confirm handler that closes the dialog and passes the selected positions of two spinners to the
 * owner's filterByPriority. These are zero-based indexes rather than labels; a spinner with
 * nothing selected reports AdapterView.INVALID_POSITION, which is -1.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.widget.Spinner;

class SpinnerPairConfirmListener implements DialogInterface.OnClickListener {
    final hgTdlList owner;
    final Spinner spinner1;
    final Spinner spinner2;

    SpinnerPairConfirmListener(hgTdlList owner, Spinner spinner1, Spinner spinner2) {
        this.owner = owner;
        this.spinner1 = spinner1;
        this.spinner2 = spinner2;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        int selectedPriority = this.spinner1.getSelectedItemPosition();
        int selectedPriority2 = this.spinner2.getSelectedItemPosition();
        this.owner.filterByPriority(selectedPriority, selectedPriority2);
    }
}
