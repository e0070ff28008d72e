/*
 * Binds each entry of hgTdlList.visibleTasks to an outline row, showing rank indentation, an
 * expand arrow, a done, alarm or notes icon, title colour and strike-through, an info line of
 * chosen fields, and due and start dates. Row views are recycled through a ViewHolder tag, so
 * every bind resets whatever an earlier task may have set. Each bind attaches fresh listeners
 * carrying the row's position: edit on the title, done toggle on the check icon and expand on the
 * arrow. On Honeycomb and later it also sets drag start on the handle and drop on the whole row.
 * Settings such as hideDone, treeView, calcDate and readOnly are read from hgTdlList statics on
 * every bind.
 */
package todolist.hgTdlList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

class TaskAdapter extends ArrayAdapter {
	private final LayoutInflater inflater;
	private final Bitmap nextIcon;
	private final Bitmap expandIcon;
	private final Bitmap alarmIcon;
	private final Bitmap alarmNoteIcon;
	private final Bitmap doneIcon;
	private final Bitmap undoneIcon;
	private final Bitmap noteIcon;
	private final Bitmap doneNoteIcon;
	/**
	 * The same list object as hgTdlList.visibleTasks, so the listeners' inserts and removals there
	 * change what this adapter counts and shows.
	 */
	final List tasks;
	final hgTdlList owner;

	/**
	 * All icons are decoded once here and shared by every row; the background colour at
	 * construction fixes which arrow set is used.
	 */
	public TaskAdapter(hgTdlList context, Context con) {
		super(con, R.layout.outline, hgTdlList.visibleTasks);
		this.owner = context;
		this.inflater = LayoutInflater.from(con);
		this.tasks = hgTdlList.visibleTasks;
		// A white background picks the default arrow icons; any other value picks the light
		// variants.
		if (owner.backgroundColor == Color.WHITE) {
			this.nextIcon = BitmapFactory.decodeResource(con.getResources(),
					R.drawable.navigation_next_item);
			this.expandIcon = BitmapFactory.decodeResource(con.getResources(),
					R.drawable.navigation_expand);
		} else {
			this.nextIcon = BitmapFactory.decodeResource(con.getResources(),
					R.drawable.navigation_next_light);
			this.expandIcon = BitmapFactory.decodeResource(con.getResources(),
					R.drawable.navigation_expand_light);
		}
		this.doneIcon = BitmapFactory.decodeResource(con.getResources(),
				R.drawable.ic_action_done_orange);
		this.undoneIcon = BitmapFactory.decodeResource(con.getResources(),
				R.drawable.ic_action_undone);
		this.alarmIcon = BitmapFactory.decodeResource(con.getResources(),
				R.drawable.ic_action_undone_alarm2);
		this.alarmNoteIcon = BitmapFactory.decodeResource(con.getResources(),
				R.drawable.ic_action_undone_note_alarm3);
		this.noteIcon = BitmapFactory.decodeResource(con.getResources(),
				R.drawable.ic_action_undone_note3);
		this.doneNoteIcon = BitmapFactory.decodeResource(con.getResources(),
				R.drawable.ic_action_done_orange_notes);
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	/**
	 * The id is the row position, e.g. row 3 has id 3, so an id names a different task once rows
	 * are inserted or removed above it.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Keeps rows and their clickable children from taking focus within the list.
		parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// Any notes view left open is hidden whenever a row is bound.
		if (owner.openNotesView != null) {
			owner.openNotesView.setVisibility(View.GONE);
		}

		// A new row is inflated and its child views looked up once, then stored as the tag for
		// later reuse.
		if (convertView == null) {
			// views have not been created before
			convertView = this.inflater.inflate(R.layout.outline, parent,
					false);
			holder = new ViewHolder(this);
			
			if (convertView != null) {

				holder.titleView = (TextView) convertView
						.findViewById(R.id.text);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.checkView = (ImageView) convertView
						.findViewById(R.id.check);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.date);
				holder.startDateView = (TextView) convertView
						.findViewById(R.id.stdate);
				holder.infoView = (TextView) convertView
						.findViewById(R.id.info);
				holder.toolbarView = convertView.findViewById(R.id.toolbar);
				holder.dragView = (ImageView) convertView
						.findViewById(R.id.drag);
				convertView.setTag(holder);
			}
		} else {
			// A recycled row brings its holder back from the tag.
			holder = (ViewHolder) convertView.getTag();
		}
		// rank grows by one per level, as ExpandClickListener sets it; it is bumped below only to
		// compute the padding.
		int rank = ((TodoItem) tasks.get(position)).getRank();
		
		// Strike-through is cleared first because a recycled row may still carry it from a done
		// task.
		holder.titleView.setPaintFlags(holder.titleView.getPaintFlags()
				& ~Paint.STRIKE_THRU_TEXT_FLAG);

		holder.titleView.setText(((TodoItem) tasks.get(position)).getTitle());

		// A case-insensitive search match paints the row orange with black text; e.g. searching
		// "Milk" matches the title "buy milk". Other rows get a transparent background.
		if (!owner.searchText.contentEquals("")
				&& ((TodoItem) tasks.get(position)).getTitle().toLowerCase()
						.contains(owner.searchText.toLowerCase())) {

			if (convertView != null) {
				convertView.setBackgroundColor(Color.parseColor("#EC6D00"));
			}
			holder.titleView.setTextColor(Color.BLACK);
		} else {
			if (convertView != null) {
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		String priority = ((TodoItem) tasks.get(position)).getPriority();
		// Outside the desktop colour mode the text colour follows the theme, then the priority
		// overrides it: above 7 orange, below 3 gray. A non-numeric priority throws
		// NumberFormatException.
		if (!owner.textColorMode.contentEquals("desktop")) {
			if (hgTdlList.theme.contentEquals("0")) {
				holder.titleView.setTextColor(Color.BLACK);
			} else {
				holder.titleView.setTextColor(Color.WHITE);
			}
			if (priority != null && priority.length() > 0) {

				// E.g. priority "5" keeps the theme colour.
				if (Integer.parseInt(priority) > 7) {
					holder.titleView.setTextColor(Color.parseColor("#FC7822"));
				} else if (Integer.parseInt(priority) < 3) {
					holder.titleView.setTextColor(Color.GRAY);
				}
			}
		}

		// With padding rank*20-20 after the increment, the left inset is the original rank times
		// 20 pixels: rank 0 gives 0, rank 2 gives 40.
		rank++;
		holder.iconView.setPadding(rank * 20 - 20,
				holder.iconView.getPaddingTop(), 0,
				holder.iconView.getPaddingBottom());
		holder.iconView.setVisibility(View.VISIBLE);
		// childExists only matters for the arrow when done tasks are hidden.
		boolean childExists = owner.hasOpenChildren(((TodoItem) tasks
				.get(position)).getKey());
		// initialize icon and action for expand/collapse button
		if (((TodoItem) tasks.get(position)).hasChildren()) {
			// The expand arrow shows only for parent items, and with done tasks hidden only when
			// children remain open. Otherwise it is INVISIBLE, keeping its space so titles stay
			// aligned.
			if (!hgTdlList.hideDone
					|| (hgTdlList.hideDone && childExists)) {
				// show expand icon
				if (((TodoItem) tasks.get(position)).isExpanded()) {
					holder.iconView.setImageBitmap(this.expandIcon);
				} else {
					holder.iconView.setImageBitmap(nextIcon);
				}
			} else {
				holder.iconView.setImageBitmap(nextIcon);
				holder.iconView.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.iconView.setImageBitmap(nextIcon);
			holder.iconView.setVisibility(View.INVISIBLE);
		}
		// Tree view hides the arrow and the drag handle and sets a fixed left title padding of 10;
		// otherwise the handle shows only for editable files.
		if (hgTdlList.treeView) {
			holder.iconView.setVisibility(View.GONE);
			holder.titleView.setPadding(10, 0, 0, 0);
			holder.dragView.setVisibility(View.INVISIBLE);
		} else {
			if (!hgTdlList.readOnly) {
				holder.dragView.setVisibility(View.VISIBLE);
			} else {
				holder.dragView.setVisibility(View.INVISIBLE);
			}
		}

		boolean hasAlarm = ((TodoItem) tasks.get(position)).hasAlarm();
		boolean hasNotes = ((TodoItem) tasks.get(position)).hasNotes();
		int percentDone = ((TodoItem) tasks.get(position)).getPercentDone();

		// A percent done below 100 counts as not done; 100 or more counts as done, which grays and
		// strikes the title.
		if (percentDone < 100) {
			// The plain undone icon is the default, replaced by the alarm-and-notes, alarm or
			// notes variant.
			holder.checkView.setImageBitmap(this.undoneIcon);
			if (hasAlarm) {
				if (hasNotes) {
					holder.checkView.setImageBitmap(this.alarmNoteIcon);
				} else {
					holder.checkView.setImageBitmap(this.alarmIcon);
				}
			} else {
				if (hasNotes) {
					holder.checkView.setImageBitmap(this.noteIcon);
				}
			}
			holder.titleView
					.setPaintFlags(holder.titleView.getPaintFlags()
							& ~Paint.STRIKE_THRU_TEXT_FLAG);

		} else {
			// The grey set here comes after every other title colour, so a done task always shows
			// grey.
			holder.checkView.setImageBitmap(this.doneIcon);
			if (hasNotes) {
				holder.checkView.setImageBitmap(this.doneNoteIcon);
			}
			holder.titleView.setTextColor(Color.GRAY);
			holder.titleView.setPaintFlags(holder.titleView.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// Each field is added only if fieldsMode contains its localized name and the value is
		// non-empty, while percent done is added whenever chosen, even at 0. E.g. priority "5",
		// category "Home" and 50 percent give "*5 [Home] 50%".
		StringBuilder sb = new StringBuilder();
		if (owner.fieldsMode.contains(owner.getString(R.string.priority))) {
			if (((TodoItem) tasks.get(position)).getPriority() != null && !((TodoItem) tasks
					.get(position)).getPriority().contentEquals("")) {
				sb.append("*").append(((TodoItem) tasks.get(position)).getPriority())
						.append(" ");
			}
		}
		if (owner.fieldsMode.contains(owner.getString(R.string.category))) {
			if (((TodoItem) tasks.get(position)).getCategory() != null && !((TodoItem) tasks
					.get(position)).getCategory().contentEquals("")) {
				sb.append("[").append(((TodoItem) tasks.get(position)).getCategory())
						.append("]");
			}
		}
		if (owner.fieldsMode.contains(owner.getString(R.string.person))) {
			if (((TodoItem) tasks.get(position)).getPerson() != null && !((TodoItem) tasks
					.get(position)).getPerson().contentEquals("")) {
				sb.append(">").append(((TodoItem) tasks.get(position)).getPerson())
						.append(" ");
			}
		}
		if (owner.fieldsMode.contains(owner.getString(R.string.status))) {
			if (((TodoItem) tasks.get(position)).getStatus() != null && !((TodoItem) tasks
					.get(position)).getStatus().contentEquals("")) {
				sb.append("(").append(((TodoItem) tasks.get(position)).getStatus())
						.append(")");
			}
		}
		if (owner.fieldsMode.contains(owner.getString(R.string.risk))) {
			if (((TodoItem) tasks.get(position)).getRisk() != null && !((TodoItem) tasks
					.get(position)).getRisk().contentEquals("")) {
				sb.append("!").append(((TodoItem) tasks.get(position)).getRisk())
						.append(" ");
			}
		}
		if (owner.fieldsMode.contains(owner.getString(R.string.percDone))) {
			sb.append(" ").append(((TodoItem) tasks.get(position)).getPercentDone())
					.append("%");
		}
		holder.infoView.setText(sb.toString());
		// Dates are cleared first because the row may be recycled.
		holder.dateView.setText("");
		// In calculated-date mode a computed value wins when present; only a positive value is
		// shown.
		if (hgTdlList.calcDate) {
			if (hgTdlList.calcValues.containsKey(((TodoItem) tasks
					.get(position)).getKey())) {
				// The calculated value is converted as an OLE date and wrapped in parentheses; a
				// task whose calculated entry is 0 or less shows no date, even if it has a due
				// date.
				double calcVal = (double) hgTdlList.calcValues
						.get(((TodoItem) tasks.get(position)).getKey());
				if (calcVal > 0) {
					Date dt = OleDates.fromOaDate(calcVal);
					String dateFormat = android.text.format.DateFormat
							.getDateFormat(hgTdlList.appContext).format(dt);
					holder.dateView.setText("(" + dateFormat + ")");
				}
			} else if (((TodoItem) tasks.get(position)).getDueDate() > 0) {
				double dateValue = ((TodoItem) tasks.get(position))
						.getDueDate();
				Date date = OleDates.fromOaDate(dateValue);
				String dateFormat = android.text.format.DateFormat
						.getDateFormat(owner).format(date.getTime());
				holder.dateView.setText(dateFormat);
			}
		} else {
			if (((TodoItem) tasks.get(position)).getDueDate() > 0) {
				double dateValue = ((TodoItem) tasks.get(position))
						.getDueDate();
				Date date = OleDates.fromOaDate(dateValue);
				String dateFormat = android.text.format.DateFormat
						.getDateFormat(owner).format(date.getTime());
				holder.dateView.setText(dateFormat);
			} else {
				holder.dateView.setText("");
			}
			// Both date fields blank out a formatted value equal to the R.string.date text.
			if (holder.dateView.getText().toString().contentEquals(owner.getString(R.string.date)))
				holder.dateView.setText("");

		}
		holder.startDateView.setText("");
		// if there is a start value then show it
		if (((TodoItem) tasks.get(position)).getStartDate() > 0) {
			double stDate = ((TodoItem) tasks.get(position))
					.getStartDate();
			Date date = OleDates.fromOaDate(stDate);
			String dateFormat = android.text.format.DateFormat.getDateFormat(
					owner).format(date.getTime());
			holder.startDateView.setText(dateFormat);
		} else {
			holder.startDateView.setText("");
		}	
		if (holder.startDateView.getText().toString().contentEquals(owner.getString(R.string.date)))
			holder.startDateView.setText("");
		// Drag and drop needs API 11 (Honeycomb), so older devices hide the handle instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			holder.dragView.setOnTouchListener(new DragStartListener(this,
					position));
		} else {
			holder.dragView.setVisibility(View.INVISIBLE);
		}
		// Listeners are created on every bind, so a recycled row never keeps the position of the
		// task it showed before.
		holder.titleView.setOnClickListener(new EditClickListener(this, position));

		// The current percent done is captured at bind time; the listener toggles from that snapshot.
		holder.checkView.setOnClickListener(new DoneClickListener(this, percentDone, position));
		
		holder.iconView.setOnClickListener(new ExpandClickListener(this, position));
		// The toolbar is reset to GONE on each bind, so a toolbar shown for a recycled row does
		// not carry over.
		holder.toolbarView.setVisibility(View.GONE);
		holder.toolbarView.setOnClickListener(new HideToolbarListener(this, holder));

		// *************** handle the drag & drop drop events
		final int[] dragInside = new int[] { 0 };
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (convertView != null) {
				convertView.setOnDragListener(new DropListener(this, position, dragInside));
			} else {
				holder.dragView.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
}
