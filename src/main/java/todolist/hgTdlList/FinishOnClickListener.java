/*
 * View click handler that ends the owning hgTdlList activity by calling its finish method.
 */
package todolist.hgTdlList;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final hgTdlList owner;

    FinishOnClickListener(hgTdlList owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
