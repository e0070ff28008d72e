/*
 * Opens the ItemEdit activity for the task at a fixed position in the shared
 * hgTdlList.visibleTasks list, then collapses that row's open panel and clears its highlight.
 */
package todolist.hgTdlList;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

class EditItemClickListener implements View.OnClickListener {
    final hgTdlList owner;
    final int position;
    final View openView;
    final View parentRow;

    EditItemClickListener(hgTdlList owner, int position, View openView, View parentRow) {
        this.owner = owner;
        // The position is captured when the listener is built but looked up in visibleTasks only
        // at click time.
        this.position = position;
        this.openView = openView;
        this.parentRow = parentRow;
    }

    @Override
    public void onClick(View v) {
        // The "id" extra carries the task's getKey value, not getParentKey.
        String todoId = hgTdlList.visibleTasks.get(position).getKey();
        Intent intent = new Intent(owner, ItemEdit.class);
        intent.putExtra("type", "edit");
        intent.putExtra("id", todoId);
        intent.putExtra("position", position);
        // The result returns to the owner's onActivityResult with request code 1.
        owner.startActivityForResult(intent, 1);
        openView.setVisibility(View.GONE);
        parentRow.setBackgroundColor(Color.TRANSPARENT);
    }
}
