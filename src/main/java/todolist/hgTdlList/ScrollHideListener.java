/*
 * Scroll listener that closes the owner's open notes view whenever the list's scroll state
 * changes, hiding it and clearing its parent row's background; onScroll is left empty, so
 * continuous scrolling itself triggers nothing.
 */
package todolist.hgTdlList;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

class ScrollHideListener implements AbsListView.OnScrollListener {
    final hgTdlList owner;

    ScrollHideListener(hgTdlList owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Nothing happens when no notes view is currently open.
        if (owner.openNotesView != null) {
            owner.openNotesView.setVisibility(View.GONE);
            ((View)(owner.openNotesView.getParent())).setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
