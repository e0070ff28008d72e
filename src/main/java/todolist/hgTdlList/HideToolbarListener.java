/*
 * Tapping a row's toolbar hides it and refreshes the list; getView also resets the toolbar to
 * GONE, so rebinding keeps it hidden.
 */
package todolist.hgTdlList;

import android.view.View;

class HideToolbarListener  implements View.OnClickListener { 
final ViewHolder holder;
final TaskAdapter adapter;
	@Override
	public void onClick(View view) {
					holder.toolbarView.setVisibility(View.GONE);
					hgTdlList.taskAdapter.notifyDataSetChanged();
	}

	public HideToolbarListener(TaskAdapter taskAdapter, ViewHolder holder) {
		this.adapter = taskAdapter;
		this.holder = holder;
	}
}
