/*
 * Handles drag events on one task row and passes start, drop and end to the owning activity. On
 * entering, the row is scrolled to and the pointer's x sets a drop mode in dropResult[0]: 1 over
 * the right 30% of the row, otherwise 0, or 2 if the row is expanded. ACTION_DROP hands that mode,
 * the row position and the row's key to handleDrop.
 */
package todolist.hgTdlList;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.DragEvent;
import android.view.View;

class DropListener implements View.OnDragListener {


	final int position;
	final int[] dropResult;
	final TaskAdapter adapter;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onDrag(View v, DragEvent event) {
		int action = event.getAction();
		switch (action) {
		case DragEvent.ACTION_DRAG_STARTED:
			return adapter.owner.onDragStarted(v,event);
		case DragEvent.ACTION_DRAG_ENTERED:
			adapter.owner.scrollToPosition(position);
				// E.g. with a width of 400, an x of 300 exceeds 280 and gives mode 1.
				if (event.getX() > v.getWidth() * 0.7) {
					v.setBackgroundColor(adapter.owner.getResources().getColor(
							R.color.bluelight));
					dropResult[0] = 1;
				} else {

					dropResult[0] = 0;
					v.setBackgroundDrawable(adapter.owner.getResources().getDrawable(
							R.drawable.border));
					if (((TodoItem) adapter.tasks.get(position)).isExpanded()) {
						dropResult[0] = 2;
					}
				}
			
			break;
		case DragEvent.ACTION_DRAG_EXITED:
			v.setBackgroundColor(Color.TRANSPARENT);
			break;
		case DragEvent.ACTION_DROP:
			String dId = ((TodoItem) adapter.tasks.get(position)).getKey();
			return adapter.owner.handleDrop(adapter.owner.getListView(),event,Integer.valueOf((int) position),Integer.valueOf((int) dropResult[0]),dId);
		case DragEvent.ACTION_DRAG_ENDED:
			return adapter.owner.canAcceptDrop(v,event);

		default:
			break;
		}
		return false;
	}

	public DropListener(TaskAdapter p, int pPosition, int[] dropResult) {
		this.adapter = p;
		this.position = pPosition;
		this.dropResult = dropResult;
	}

}
