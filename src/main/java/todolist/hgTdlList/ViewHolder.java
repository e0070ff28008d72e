/*
 * Caches a row's child views after one lookup pass, so TaskAdapter.getView can rebind a recycled
 * row through its tag.
 */
package todolist.hgTdlList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView titleView;
	ImageView dragView;
	ImageView iconView;
	ImageView checkView;
	TextView dateView;
	TextView startDateView;
	TextView infoView;
	View toolbarView;
	final TaskAdapter adapter;

	ViewHolder( TaskAdapter context) {
		this.adapter = context;
	}
}
