/*
 * Drives each screen of the app under Robolectric and checks what it shows for one small list
 * written to a temporary folder. Static helpers write that list, open it in the list activity with
 * the same extras FileLists sends, and start the editor with a chosen set of extras. The list
 * activity keeps its view flags and loaded tasks in static fields, so openList resets the flags
 * before each open. The editor test opens the list first, because it expects the editor to find
 * task 1's fields from that load. Storage permissions are granted before every test.
 */
package todolist.hgTdlList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Each screen opens on input made here, with every resource its layout and code name. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes home.tdl into dir: Bills (due today, with child Power) and Shop (done today). */
	static File writeList(File dir) throws Exception {
		// Flooring the OLE day serial drops the time-of-day fraction, so Bills is due at the start
		// of today and Shop, at today + 0.5, was done at noon of the same day.
		double today = Math.floor(OleDates.toOaDate(new GregorianCalendar()));
		File f = new File(dir, "home.tdl");
		// The header names windows-1252 while the bytes are encoded as ISO-8859-1; the text is all
		// ASCII, so both give the same bytes.
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"windows-1252\"?>\n"
				+ "<TODOLIST PROJECTNAME=\"Home\" NEXTUNIQUEID=\"4\">\n"
				+ " <TASK ID=\"1\" TITLE=\"Bills\" PERCENTDONE=\"0\" PRIORITY=\"5\" CATEGORY=\"Money\""
				+ " PERSON=\"Ann\" STATUS=\"Open\" DUEDATE=\"" + today + "\">\n"
				+ "  <COMMENTS>pay online</COMMENTS>\n"
				+ "  <TASK ID=\"2\" TITLE=\"Power\" PERCENTDONE=\"0\"/>\n"
				+ " </TASK>\n"
				+ " <TASK ID=\"3\" TITLE=\"Shop\" PERCENTDONE=\"100\" DONEDATE=\"" + (today + 0.5) + "\"/>\n"
				+ "</TODOLIST>\n").getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	/** Opens the list as FileLists does: "list" is the path, "edit" is "edit". */
	static ActivityController<hgTdlList> openList(File f) {
		// View flags are static and only reset by onDestroy.
		hgTdlList.treeView = false;
		// Flat, collapsed and unfiltered, so the row-count checks below see top-level tasks only.
		hgTdlList.expanded = false;
		hgTdlList.filterActive = false;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), hgTdlList.class);
		// Unlike SlipsTest.open, "list" here is a full path, not a name looked up in the dir_key
		// folder.
		i.putExtra("list", f.getPath());
		i.putExtra("edit", "edit");
		// setup() runs create, start and resume, so the list is already parsed and shown when the
		// controller is returned.
		return Robolectric.buildActivity(hgTdlList.class, i).setup();
	}

	/**
	 * The type extra picks the editor's mode; id, parent and title are only put when non-null, so
	 * the editor sees them as absent rather than as null strings.
	 */
	static ActivityController<ItemEdit> editor(String type, String id, int position, String parent, String title) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ItemEdit.class);
		i.putExtra("type", type);
		if (id != null) i.putExtra("id", id);
		i.putExtra("position", position);
		if (parent != null) i.putExtra("parent", parent);
		if (title != null) i.putExtra("title", title);
		return Robolectric.buildActivity(ItemEdit.class, i).setup();
	}

	/**
	 * Runs the main looper's pending tasks, such as the callbacks posted by a Spinner selection.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Granting both storage permissions before each test keeps any screen that checks them from
	 * stopping short.
	 */
	@Before
	public void grant() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void fileListsAndListScreenShowTheFile() throws Exception {
		File f = writeList(tmp.getRoot());
		// FileLists reads its folder from dir_key in the "Preference" preferences; commit() writes
		// synchronously, so the activity built next already sees the folder.
		RuntimeEnvironment.getApplication().getSharedPreferences("Preference", 0).edit()
				.putString("dir_key", tmp.getRoot().getPath()).commit();
		FileLists files = Robolectric.buildActivity(FileLists.class).setup().get();
		ListView lv = files.getListView();
		// home.tdl is the only file in the folder, so there is one row, and each row is a map with
		// the file name under "name".
		assertEquals(1, lv.getCount());
		assertEquals("home.tdl", ((Map) lv.getItemAtPosition(0)).get("name"));

		hgTdlList list = openList(f).get();
		assertEquals("Home", text(list.getWindow().getDecorView(), R.id.tvHeader));
		ListView rows = list.getListView();
		// Two rows, Bills and Shop; Power is a child of Bills and is not a row in this flat,
		// collapsed view.
		assertEquals(2, rows.getCount());
		assertEquals("Bills", text(rows.getAdapter().getView(0, null, rows), R.id.text));
		assertEquals("Shop", text(rows.getAdapter().getView(1, null, rows), R.id.text));
	}

	@Test
	public void editorOpensInEachMode() throws Exception {
		openList(writeList(tmp.getRoot()));
		ItemEdit edit = editor("edit", "1", 0, null, null).get();
		View v = edit.getWindow().getDecorView();
		assertEquals("Bills", text(v, R.id.title));
		assertEquals("pay online", text(v, R.id.body));
		assertEquals("Money", text(v, R.id.catbtn));
		assertEquals("Ann", text(v, R.id.personbtn));
		assertEquals("Open", ((Spinner) v.findViewById(R.id.statusspn)).getSelectedItem());

		// With no parent extra, a new top-level task gets parent id "0" and starts with an empty
		// title.
		ItemEdit top = editor("newParent", null, 0, null, null).get();
		assertEquals("0", top.parentId);
		assertEquals("", text(top.getWindow().getDecorView(), R.id.title));

		ItemEdit child = editor("newChild", null, 0, "1", null).get();
		assertEquals("1", child.parentId);

		// Shared text is split at its first newline: the first line becomes the title and the rest
		// becomes the body, so one line leaves the body empty.
		View one = editor("share", null, 0, null, "Milk").get().getWindow().getDecorView();
		assertEquals("Milk", text(one, R.id.title));
		assertEquals("", text(one, R.id.body));
		View two = editor("share", null, 0, null, "Milk\n2 litres").get().getWindow().getDecorView();
		assertEquals("Milk", text(two, R.id.title));
		assertEquals("2 litres", text(two, R.id.body));
	}

	@Test
	public void recurPickShowsTheLayoutOfEachRegularity() {
		// Clears the static recurrence so RecurPick opens without a recurrence handed over from an
		// earlier editor.
		ItemEdit.recurrence = null;
		RecurPick pick = Robolectric.buildActivity(RecurPick.class).setup().get();
		Spinner regularity = (Spinner) pick.findViewById(R.id.recRegularity);
		// shown[pos] is the one layout expected visible at spinner position pos; the 0 at position
		// 0 matches no id, so there all four layouts must be GONE.
		int[] shown = { 0, R.id.llDaily, R.id.llWeekly, R.id.llMonthly, R.id.llYearly };
		int[] all = { R.id.llDaily, R.id.llWeekly, R.id.llMonthly, R.id.llYearly };
		for (int pos = 0; pos < shown.length; pos++) {
			regularity.setSelection(pos);
			// The selection listener runs through the looper, so visibility is only updated after
			// idling.
			idle();
			for (int id : all) {
				assertEquals("position " + pos, id == shown[pos] ? View.VISIBLE : View.GONE,
						pick.findViewById(id).getVisibility());
			}
			// The end-of-recurrence section is hidden only at position 0 and shown for every other
			// regularity.
			assertEquals(pos == 0 ? View.GONE : View.VISIBLE, pick.findViewById(R.id.llEnd).getVisibility());
		}
	}

	@Test
	public void pickersSettingsAndAlarmScreensOpen() throws Exception {
		CalendarPick cal = Robolectric.buildActivity(CalendarPick.class).setup().get();
		GridView grid = (GridView) cal.findViewById(R.id.grid);
		// The month grid must hold at least 28 day cells.
		assertTrue(grid.getAdapter().getCount() >= 28);

		Preferences prefs = Robolectric.buildActivity(Preferences.class).setup().get();
		assertNotNull(prefs.findPreference("dir_key"));

		File f = writeList(tmp.getRoot());
		openList(f);
		Database db = new Database(RuntimeEnvironment.getApplication());
		db.open();
		// Stores one alarm for task 1 of the open file, so AlarmLists has exactly one row to show.
		db.insertAlarm("Bills", f.getAbsolutePath(), "1", "0", "0", "0");
		db.close();
		AlarmLists alarms = Robolectric.buildActivity(AlarmLists.class).setup().get();
		ListView lv = alarms.getListView();
		assertEquals(1, lv.getCount());
		assertNotNull(lv.getAdapter().getView(0, null, lv));

		Intent i = new Intent(RuntimeEnvironment.getApplication(), AlarmDialog.class);
		i.putExtra("msg", "Bills");
		i.putExtra("notificationID", 1959);
		AlarmDialog dlg = Robolectric.buildActivity(AlarmDialog.class, i).setup().get();
		assertEquals("Bills", text(dlg.getWindow().getDecorView(), R.id.tvText));
	}

	@Test
	public void widgetScreensAndServiceShowTheList() throws Exception {
		File f = writeList(tmp.getRoot());
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget returns the new widget id; the list path and the completed-tasks flag are
		// stored under "list_" + id and "compl_" + id in the "prefs" preferences before any widget
		// screen starts.
		int id = widgets.createWidget(Widget.class, R.layout.widget_layout);
		app.getSharedPreferences("prefs", 0).edit().putString("list_" + id, f.getPath())
				.putString("compl_" + id, "true").commit();

		Intent c = new Intent(app, WidgetConfig.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WidgetConfig config = Robolectric.buildActivity(WidgetConfig.class, c).setup().get();
		// The config screen's folder button shows the list path stored for this widget.
		assertEquals(f.getPath(), ((Button) config.findViewById(R.id.btnDir)).getText().toString());

		Intent d = new Intent(app, WidgetDialog.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
				.setData(Uri.fromFile(f));
		WidgetDialog dialog = Robolectric.buildActivity(WidgetDialog.class, d).setup().get();
		View dv = dialog.getWindow().getDecorView();
		// The widget title is the file name without its extension ("home"), not the PROJECTNAME
		// "Home".
		assertEquals("home", text(dv, R.id.wtitle));
		assertTrue(text(dv, R.id.wtodo).contains("Bills"));
		assertTrue(text(dv, R.id.wdone).contains("Shop"));

		WidgetService service = Robolectric.buildService(WidgetService.class).create().get();
		// onStartCommand is called directly; the widget view is then updated off the main thread,
		// so the checks below poll for it.
		service.onStartCommand(new Intent(app, WidgetService.class), 0, 1);
		View widget = widgets.getViewFor(id);
		// Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper and
		// re-reading the widget view until its title shows.
		for (int n = 0; n < 500 && !"home".equals(text(widget, R.id.TextView)); n++) {
			Thread.sleep(10);
			idle();
			widget = widgets.getViewFor(id);
		}
		assertEquals("home", text(widget, R.id.TextView));
		assertTrue(text(widget, R.id.todos).contains("Bills"));
		assertTrue(text(widget, R.id.doneTodos).contains("Shop"));
	}
}
