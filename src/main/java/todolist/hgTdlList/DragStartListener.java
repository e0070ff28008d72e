/*
 * Starts dragging a task row when its handle is touched. The task key goes into the owner's
 * clipboardId and into plain-text ClipData labelled "id", the row is tinted with the selection
 * colour, and the row view is passed as the local drag state. Only ACTION_DOWN is consumed.
 */
package todolist.hgTdlList;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

class DragStartListener implements View.OnTouchListener {
	final int position;
	final TaskAdapter adapter;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		int action = event.getAction();
		View view = null;
		if (action == MotionEvent.ACTION_DOWN) {
			adapter.owner.clipboardId = ((TodoItem) adapter.tasks.get(position)).getKey();
			ClipData data = ClipData.newPlainText("id", adapter.owner.clipboardId);
			hgTdlList.scrollPosition = adapter.owner.getListView()
					.getFirstVisiblePosition();
			// The child index is the adapter position minus the first visible row, e.g. 12 - 10 =
			// 2.
			view = adapter.owner.getListView().getChildAt(
					position - hgTdlList.scrollPosition);
			ItemDragShadowBuilder shadowBuilder = new ItemDragShadowBuilder(
					adapter.owner, view);
			view.setBackgroundColor(adapter.owner.getResources().getColor(
					R.color.selectColor));
			view.startDrag(data, shadowBuilder, view, 0);
			consumed = true;
		}
		return consumed;
	}

	public DragStartListener(TaskAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
}
