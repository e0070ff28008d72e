/*
 * Opens ItemEdit for the tapped task, passing its key and row position. An editable file uses type
 * "edit" with request code 1, and a read-only one uses type "view" with request code 2. The scroll
 * position is saved first.
 */
package todolist.hgTdlList;

import android.content.Intent;
import android.view.View;

class EditClickListener implements View.OnClickListener {
	final int position;
	final TaskAdapter adapter;
	@Override
	public void onClick(View v) {
		hgTdlList.scrollPosition = adapter.owner.getListView()
				.getFirstVisiblePosition();

		String id = hgTdlList.visibleTasks.get(position).getKey(); 
		Intent i = new Intent(adapter.owner, ItemEdit.class);

		i.putExtra("id", id);
		i.putExtra("position", position);

		if (!hgTdlList.readOnly) {
			i.putExtra("type", "edit");
			adapter.owner.startActivityForResult(i, 1);
		} else {
			i.putExtra("type", "view");
			adapter.owner.startActivityForResult(i, 2);
		}
	}

	public EditClickListener(TaskAdapter taskAdapter, int pPosition) {
		this.adapter = taskAdapter;
		this.position = pPosition;
	}

}
