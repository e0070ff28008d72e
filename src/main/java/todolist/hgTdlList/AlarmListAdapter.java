/*
 * Shows each alarm row from the cursor as a title, a list name, a formatted date and time, and a
 * checkbox whose state is kept per position in checkedRows. getView does all the work, while
 * bindView and newView are empty, so each row is read from the position that getView moves the
 * cursor to. Each row's views are cached in a holder stored as the view tag, so a recycled row
 * skips the lookups.
 */
package todolist.hgTdlList;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class AlarmListAdapter extends CursorAdapter {

	final AlarmLists alarmLists;

	private final LayoutInflater inflater;

	private AlarmRowHolder holder;

	/**
	 * Holds one flag per cursor row, sized from the cursor count at construction;
	 * AlarmCheckListener writes it and getView reads it to restore the check on recycled views.
	 */
	boolean[] checkedRows;

	public AlarmListAdapter(AlarmLists activity, final Context context,
			final Cursor c) {
		super(context, c);
		alarmLists = activity;
		inflater = LayoutInflater.from(context);
		checkedRows = new boolean[c.getCount()];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cursor cursor = null;
		try {
			// With this setting, the list's child views cannot take focus.
			parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			cursor = this.getCursor();
			alarmLists.startManagingCursor(cursor);
			// Moves the shared cursor to this row, so the later getString and getLong calls read
			// this alarm.
			cursor.moveToPosition(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.alarm_list_row, parent,
						false);
				holder = new AlarmRowHolder(this);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.atitle);
				holder.listNameView = (TextView) convertView.findViewById(R.id.list);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.aDate);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.chkdel);
				convertView.setTag(holder);
			} else {
				holder = (AlarmRowHolder) convertView.getTag();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.checkBox.setTag(Integer.valueOf(position));
		// The tag is set first, so if setChecked fires the listener left on a recycled checkbox,
		// it updates this row's position.
		holder.checkBox.setChecked(checkedRows[position]);
		holder.checkBox.setTag(Integer.valueOf(position));
		holder.checkBox.setOnCheckedChangeListener(new AlarmCheckListener(
				this));

		try {
			if (convertView != null) {
				convertView.setLongClickable(true);
			}
			holder.titleView.setText(cursor.getString(cursor
					.getColumnIndex("title")));

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String listName = cursor.getString(cursor
					.getColumnIndex("listname"));
			holder.listNameView.setText(listName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// nextDate is read as milliseconds since the epoch and printed with the device's date
			// format and time format, both in the default time zone, joined by three spaces.
			long dat = cursor.getLong(cursor.getColumnIndex("nextDate"));
			DateFormat outputFormat = android.text.format.DateFormat.getDateFormat(alarmLists
					.getApplicationContext());
			TimeZone tz = TimeZone.getDefault();
			outputFormat.setTimeZone(tz);

			String datB = outputFormat.format(dat);

			SimpleDateFormat fmtOut = (SimpleDateFormat) android.text.format.DateFormat.getTimeFormat(alarmLists
					.getApplicationContext());
			fmtOut.setTimeZone(tz);
			String timeB = fmtOut.format(dat);

			holder.dateView.setText(datB + "   " + timeB);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public void bindView(final View view, final Context context,
			final Cursor cursor) {
	}

	@Override
	public View newView(final Context context, final Cursor cursor,
			final ViewGroup parent) {

		return null;
	}
}
