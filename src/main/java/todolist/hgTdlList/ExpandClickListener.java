/*
 * Works directly on hgTdlList.visibleTasks, the list the adapter shows, then refreshes the adapter
 * and restores the saved first visible row. Collapsing relies on descendants sitting right after
 * their parent with a higher rank, while expanding draws children from hgTdlList.allTasks.
 */
package todolist.hgTdlList;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggles a row: isExpanded true means currently expanded, so collapsing removes descendants and
 * expanding inserts direct children.
 */
class ExpandClickListener implements View.OnClickListener {
	final int position;
	final TaskAdapter adapter;
	@Override
	public void onClick(View v) {
		hgTdlList.scrollPosition = adapter.owner.getListView()
				.getFirstVisiblePosition();
		// toggle
		if (hgTdlList.visibleTasks.get(position).isExpanded()) {
			hgTdlList.visibleTasks.get(position).setExpanded(false);
			TodoItem parent = hgTdlList.visibleTasks
					.get(position);
			ArrayList tasksExpand = new ArrayList();
			// The scan stops at the first row whose rank is not greater than the parent's; e.g. a
			// parent of rank 1 followed by ranks 2, 3, 2, 1 removes three rows.
			for (int i = position + 1, n = hgTdlList.visibleTasks
					.size(); i < n; i++) {
				int child = hgTdlList.visibleTasks
						.get(i).getRank();
				if (parent.getRank() < child) {// if it's a
					// child
					// add to List to Remove
					tasksExpand.add(hgTdlList.visibleTasks.get(i));
				} else {
					// we have finished
					break;
				}
			}
			hgTdlList.visibleTasks.removeAll(tasksExpand);
		} else {
			hgTdlList.visibleTasks.get(position).setExpanded(true);
			int nextIndent = (hgTdlList.visibleTasks
					.get(position).getRank()) + 1;
			List insertList = new ArrayList();
			// Only direct children are found, each given rank parent plus one and reset to
			// collapsed. With filterText set, the lowercased title must contain it, and with
			// hideDone set, tasks at 100 percent or more are left out.
			for (TodoItem todoItem : hgTdlList.allTasks) {
				if (todoItem.getParentKey().equals(
						hgTdlList.visibleTasks
								.get(position).getKey())) { // need
					// direct
					// children
					if (adapter.owner.filterText.length() > 0) {
						if (todoItem.getTitle().toLowerCase()
								.contains(adapter.owner.filterText)) {
							todoItem.setRank(nextIndent);
							todoItem.setExpanded(false);// default
							if (!hgTdlList.hideDone) {
								insertList.add(todoItem);
							} else {
								if (todoItem.getPercentDone() < 100) {
									insertList.add(todoItem);
								}
							}
						}
					} else {

						todoItem.setRank(nextIndent);
						todoItem.setExpanded(false);// default
						if (!hgTdlList.hideDone) {
							insertList.add(todoItem);
						} else {
							if (todoItem.getPercentDone() < 100) {
								insertList.add(todoItem);
							}
						}
					}
				}
			}

			adapter.owner.sortTasks(insertList);

			// Sorted children go in at position+1, position+2 and so on, keeping their sorted
			// order right under the parent.
			int cnt = 1;

			for (Object todoItem : insertList) {
				hgTdlList.visibleTasks.add((position) + cnt,
						(TodoItem) todoItem);
				cnt++;
			}
		}
		hgTdlList.taskAdapter.notifyDataSetChanged();
		adapter.owner.getListView().setSelection(
				hgTdlList.scrollPosition);

	}

	public ExpandClickListener(TaskAdapter taskAdapter, int pPosition) {
		this.adapter = taskAdapter;
		this.position = pPosition;
	}
}
