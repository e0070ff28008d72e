package todolist.hgTdlList;

import android.graphics.Color;
import android.view.View;

/**
 * Click handler that collapses one row's open panel: it hides that view, tells the shared static
 * task adapter to redraw the list, and then clears the row's highlight color.
 */
class HideViewListener implements View.OnClickListener {
    final hgTdlList owner;
    final View openView;
    final View parentRow;

    HideViewListener(hgTdlList owner, View openView, View parentRow) {
        this.owner = owner;
        this.openView = openView;
        this.parentRow = parentRow;
    }

    @Override
    public void onClick(View v) {
        openView.setVisibility(View.GONE);
        hgTdlList.taskAdapter.notifyDataSetChanged();
        parentRow.setBackgroundColor(Color.TRANSPARENT);
    }
}
