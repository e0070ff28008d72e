/*
 * On any focus change, gained or lost, hides the owner's currently open notes view if there is one
 * and resets the background of that view's parent row to transparent.
 */
package todolist.hgTdlList;

import android.graphics.Color;
import android.view.View;

class FocusHideListener implements View.OnFocusChangeListener {
    final hgTdlList owner;

    FocusHideListener(hgTdlList owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (owner.openNotesView != null) {
            owner.openNotesView.setVisibility(View.GONE);
            ((View)(owner.openNotesView.getParent())).setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
