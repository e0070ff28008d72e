/*
 * Checks single behaviours end to end through the app's activities, receivers and preferences
 * under Robolectric, each test writing its own list into a fresh temporary folder. setUp points
 * dir_key at that folder, grants storage permissions and sets the list activity's static view
 * flags, since those statics are shared by every activity instance. Helpers write a windows-1252
 * list, open it by name as FileLists does, start the editor from an intent holding only extras,
 * read a row's text straight from the adapter, and press overflow popup items by id. Tasks live in
 * the static hgTdlList.allTasks and ItemStore, so results are read from there, mostly after the
 * editor's pause.
 */
package todolist.hgTdlList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * One test per runtime slip of /work/shared/notes/slips.md, then the slips of issue 9 grouped by
 * area, each driven through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Application app;
	File dir;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A fresh folder per test, so file names never collide with files from another test.
		dir = tmp.newFolder();
		app.getSharedPreferences("Preference", 0).edit().putString("dir_key", dir.getPath()).commit();
		// Sets every view flag explicitly: no calculated dates, no filter, collapsed, flat, done
		// tasks hidden, writable and unsorted.
		hgTdlList.calcDate = false;
		hgTdlList.filterActive = false;
		hgTdlList.expanded = false;
		hgTdlList.treeView = false;
		hgTdlList.hideDone = true;
		hgTdlList.readOnly = false;
		hgTdlList.sortField = "Unsorted";
	}

	void write(File folder, String name, String tasks) throws Exception {
		// PROJECTNAME is left empty and NEXTUNIQUEID is 10, above every task ID the tests write.
		Files.write(new File(folder, name).toPath(), ("<?xml version=\"1.0\" encoding=\"windows-1252\"?>\n"
				+ "<TODOLIST PROJECTNAME=\"\" NEXTUNIQUEID=\"10\">" + tasks + "</TODOLIST>").getBytes("windows-1252"));
	}

	/** Opens a list as FileLists does: the "list" name in the dir_key folder, "edit" or "new". */
	hgTdlList open(String name, String edit) {
		Intent i = new Intent(app, hgTdlList.class).putExtra("list", name).putExtra("edit", edit);
		return Robolectric.buildActivity(hgTdlList.class, i).setup().get();
	}

	ActivityController<ItemEdit> edit(Intent extras) {
		// setClass lets callers pass an Intent built from extras alone.
		return Robolectric.buildActivity(ItemEdit.class, extras.setClass(app, ItemEdit.class)).setup();
	}

	static String rowText(hgTdlList list, int row, int id) {
		ListView lv = list.getListView();
		// Builds a fresh row view from the adapter, so the text can be read without the ListView
		// having laid out its children.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	static PopupMenu popup(hgTdlList list) {
		// The overflow button builds the popup; the shadow hands back the most recent one.
		list.findViewById(R.id.btnOverflow).performClick();
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	static void click(PopupMenu p, int id) {
		// Calls the popup's click listener directly with the item found by id, without showing the
		// menu.
		shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
	}

	static String title(String key) {
		// Linear search of the static task list by key; returns null when no task has that key.
		for (TodoItem t : hgTdlList.allTasks) if (t.getKey().equals(key)) return t.getTitle();
		return null;
	}

	/** Slip 1: a cancelled recurrence or calendar picker no longer blocks the save on Confirm. */
	@Test
	public void cancelledPickerStillSaves() throws Exception {
		write(dir, "a.tdl", "<TASK ID=\"1\" TITLE=\"Old\" PERCENTDONE=\"0\"/>");
		open("a.tdl", "edit");
		ActivityController<ItemEdit> c = edit(new Intent().putExtra("type", "edit").putExtra("id", "1")
				.putExtra("position", 0));
		ItemEdit e = c.get();
		e.findViewById(R.id.recur).performClick();
		// The picker is answered with RESULT_CANCELED and null data, so the editor's result
		// handler must cope with a null Intent.
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		e.findViewById(R.id.dueDatebtn).performClick();
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		((EditText) e.findViewById(R.id.title)).setText("New");
		e.findViewById(R.id.confirm).performClick();
		// The title is checked after pause, once the editor has left the foreground.
		c.pause();
		assertEquals("New", title("1"));
	}

	/** Slip 2: Done on a new task touches no other row, before or after a mid-edit save. */
	@Test
	public void doneOnNewTaskTouchesNoOtherTask() throws Exception {
		write(dir, "a.tdl", "<TASK ID=\"1\" TITLE=\"A\" PERCENTDONE=\"0\"/>");
		open("a.tdl", "edit");
		ActivityController<ItemEdit> c = edit(new Intent().putExtra("type", "newParent"));
		ItemEdit e = c.get();
		((EditText) e.findViewById(R.id.title)).setText("B");
		// The first tap on the done button marks the new task done; task A at index 0 must stay at
		// 0 percent, and the second tap undoes it.
		e.findViewById(R.id.installed).performClick();
		assertEquals(0, hgTdlList.allTasks.get(0).getPercentDone());
		e.findViewById(R.id.installed).performClick();
		// pause then resume stands in for leaving with Home and coming back, which saves the new
		// task before the third tap marks it done again.
		c.pause().resume(); // Home: the new task is saved mid-edit
		e.findViewById(R.id.installed).performClick();
		assertEquals("A", hgTdlList.allTasks.get(0).getTitle());
		assertEquals(0, hgTdlList.allTasks.get(0).getPercentDone());
		// The new task is appended after A, at index 1, and only it is complete.
		assertEquals("B", hgTdlList.allTasks.get(1).getTitle());
		assertEquals(100, hgTdlList.allTasks.get(1).getPercentDone());
	}

	/** Slip 3: Done on a daily reused task moves its dates one day, not two. */
	@Test
	public void recurringTaskAdvancesOnce() throws Exception {
		write(dir, "a.tdl", "<TASK ID=\"1\" TITLE=\"Bills\" PERCENTDONE=\"0\" DUEDATE=\"45000\" STARTDATE=\"44999\">"
				+ "<RECURRENCE TYPE=\"1\" REUSE=\"0\" FROM=\"1\" COUNT=\"-1\" FIRST=\"1\" SECOND=\"0\"/></TASK>");
		open("a.tdl", "edit");
		ItemEdit e = edit(new Intent().putExtra("type", "edit").putExtra("id", "1").putExtra("position", 0)).get();
		// Daily recurrence counted from the due date (FROM 1): one reuse moves due 45000 to 45001,
		// the start keeps its one-day distance (44999 to 45000), and the task is reset to 0
		// percent instead of staying done.
		e.findViewById(R.id.installed).performClick();
		assertEquals(45001, Double.parseDouble(ItemStore.getDueDate("1")), 0);
		assertEquals(45000, Double.parseDouble(ItemStore.getStartDate("1")), 0);
		assertEquals(0, hgTdlList.allTasks.get(0).getPercentDone());
	}

	/** Slip 4: sharing text without a newline opens the editor and saves it as a task title. */
	@Test
	public void sharingOneLineMakesATask() throws Exception {
		write(dir, "a.tdl", "<TASK ID=\"1\" TITLE=\"A\" PERCENTDONE=\"0\"/>");
		open("a.tdl", "edit");
		// A one-line share with no newline gives a title and no body.
		ActivityController<ItemEdit> c = edit(new Intent().putExtra("type", "share").putExtra("title", "Buy milk"));
		c.get().findViewById(R.id.confirm).performClick();
		c.pause();
		assertEquals(2, hgTdlList.allTasks.size());
		assertEquals("Buy milk", hgTdlList.allTasks.get(1).getTitle());
		// With no body the task stores no notes at all, so getNotes returns null rather than an
		// empty string.
		assertNull(ItemStore.getNotes(hgTdlList.allTasks.get(1).getKey()));
	}

	/** Slip 5: with no folder set, FileLists lists the .tdl files of the storage root. */
	@Test
	public void fileListsDefaultsToStorageRoot() throws Exception {
		// With dir_key removed, FileLists falls back to the external storage root.
		app.getSharedPreferences("Preference", 0).edit().remove("dir_key").commit();
		File root = Environment.getExternalStorageDirectory();
		// The Robolectric storage root may not exist yet, so it is created before the file is
		// written.
		root.mkdirs();
		write(root, "home.tdl", "");
		FileLists files = Robolectric.buildActivity(FileLists.class).setup().get();
		ListView lv = files.getListView();
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) names.add(((java.util.Map) lv.getItemAtPosition(i)).get("name"));
		assertTrue(names.toString(), names.contains("home.tdl"));
		assertEquals(root.getPath(), ((TextView) files.findViewById(R.id.tvHeader1)).getText().toString());
	}

	/** Slip 6: the alarm list comes back after leaving it (managed cursor left open). */
	@Test
	public void alarmListsSurvivesPauseAndResume() {
		Database db = new Database(app).open();
		// Far-future trigger times keep the alarm pending for as long as the test runs.
		db.insertAlarm("Pay", new File(dir, "a.tdl").getAbsolutePath(), "1", "0", "9999999999999", "9999999999999");
		ActivityController<AlarmLists> c = Robolectric.buildActivity(AlarmLists.class).setup();
		// A full leave-and-return cycle; the list must still show its one row after restart.
		c.pause().stop().restart().start().resume();
		assertEquals(1, c.get().getListView().getCount());
	}

	/** Slip 7: an alarm re-armed at boot is the one that completing its task cancels. */
	@Test
	public void bootAlarmIsCancelledWhenTaskDone() throws Exception {
		write(dir, "a.tdl", "<TASK ID=\"5\" TITLE=\"Pay\" PERCENTDONE=\"0\"/>");
		Database db = new Database(app).open();
		db.insertAlarm("Pay", new File(dir, "a.tdl").getAbsolutePath(), "5", "0", "9999999999999", "9999999999999");
		// Bootsetter re-arms alarms stored in the database, as after a device boot.
		new Bootsetter().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Only alarms aimed at OnAlarmReceiver are counted, so any other scheduled alarm does not
		// change the numbers.
		assertEquals(1, receiverAlarms(am));
		hgTdlList list = open("a.tdl", "edit");
		ListView lv = list.getListView();
		// The row's check icon completes task 5, which must cancel the alarm armed at boot.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.check).performClick();
		assertEquals(100, hgTdlList.allTasks.get(0).getPercentDone());
		assertEquals(0, receiverAlarms(am));
	}

	static int receiverAlarms(ShadowAlarmManager am) {
		int n = 0;
		for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
			// An alarm is matched by the component class of the Intent saved in its PendingIntent.
			if (OnAlarmReceiver.class.getName().equals(
					shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) n++;
		}
		return n;
	}

	/** Slip 8: the popup's "due today" keeps tasks due today; "start today" needs a start date. */
	@Test
	public void popupDueTodayKeepsTasksDueToday() throws Exception {
		double today = Math.floor(OleDates.toOaDate(new GregorianCalendar()));
		write(dir, "a.tdl", "<TASK ID=\"1\" TITLE=\"Now\" PERCENTDONE=\"0\" DUEDATE=\"" + today + "\"/>"
				+ "<TASK ID=\"2\" TITLE=\"Later\" PERCENTDONE=\"0\" DUEDATE=\"" + (today + 10) + "\"/>");
		hgTdlList list = open("a.tdl", "edit");
		// Item 23, the popup's due-today filter, keeps only Now; item 27, start today, then leaves
		// nothing, as neither task has a start date.
		click(popup(list), 23);
		assertEquals(1, list.getListView().getCount());
		assertEquals("Now", rowText(list, 0, R.id.text));
		click(popup(list), 27);
		assertEquals(0, list.getListView().getCount());
	}

	/** Slip 9: a second list opened in the process computes its own calculated dates. */
	@Test
	public void secondListShowsNoCalculatedDatesOfTheFirst() throws Exception {
		// calcDate_key on lets a parent show a date calculated from its children.
		app.getSharedPreferences("Preference", 0).edit().putBoolean("calcDate_key", true).commit();
		write(dir, "a.tdl", "<TASK ID=\"1\" TITLE=\"Parent\" PERCENTDONE=\"0\">"
				+ "<TASK ID=\"2\" TITLE=\"Child\" PERCENTDONE=\"0\" DUEDATE=\"45000\"/></TASK>");
		write(dir, "b.tdl", "<TASK ID=\"1\" TITLE=\"Solo\" PERCENTDONE=\"0\" DUEDATE=\"46000\"/>");
		hgTdlList first = open("a.tdl", "edit");
		java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(app);
		// Parent has no date of its own, so it shows its child's date in parentheses to mark it as
		// calculated.
		assertEquals("(" + df.format(OleDates.fromOaDate(45000.0)) + ")", rowText(first, 0, R.id.date));
		hgTdlList second = open("b.tdl", "edit");
		// The second list's task shows its own date without parentheses, with nothing carried over
		// from the first list.
		assertEquals(df.format(OleDates.fromOaDate(46000.0)), rowText(second, 0, R.id.date));
	}

	/** Slip 10: a new list's save submenu names both encodings and marks the new list's one. */
	@Test
	public void newListSaveMenuShowsBothLabels() throws Exception {
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-16\"?>\n<TODOLIST PROJECTNAME=\"\" NEXTUNIQUEID=\"2\">"
				+ "<TASK ID=\"1\" TITLE=\"U\" PERCENTDONE=\"0\"/></TODOLIST>").getBytes(StandardCharsets.UTF_16LE);
		byte[] utf = new byte[body.length + 2];
		// The two bytes FF FE are the UTF-16LE byte order mark, which getBytes(UTF_16LE) does not
		// write itself.
		utf[0] = (byte) 0xFF;
		utf[1] = (byte) 0xFE;
		System.arraycopy(body, 0, utf, 2, body.length);
		Files.write(new File(dir, "u.tdl").toPath(), utf);
		// Opening the UTF-16 list first leaves the store on utf-16, so the new list must still
		// mark windows-1252 as its own encoding.
		open("u.tdl", "edit");
		PopupMenu p = popup(open("new.tdl", "new"));
		// Opening with "new" creates the file in the dir_key folder.
		assertTrue(new File(dir, "new.tdl").exists());
		assertEquals(app.getString(R.string.saveUTF), String.valueOf(p.getMenu().findItem(18).getTitle()));
		assertEquals(app.getString(R.string.saveWindows) + app.getString(R.string.current),
				String.valueOf(p.getMenu().findItem(19).getTitle()));
	}

	/** Slip 11: an alarm posts its notification and opens AlarmDialog, whose button clears it. */
	@Test
	public void alarmShowsNotificationAndPopup() {
		// A null appContext stands for an alarm that starts the process before any list screen has
		// run.
		hgTdlList.appContext = null; // the alarm may start the process
		Intent fire = new Intent(app, OnAlarmReceiver.class).putExtra("msg", "Pay bills")
				.putExtra("dbList", new File(dir, "a.tdl").getAbsolutePath()).putExtra("alarmId", 7L)
				.putExtra("cancel", "false");
		new OnAlarmReceiver().onReceive(app, fire);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(1965));
		// The receiver starts AlarmDialog itself, so the started intent is read from the
		// application's shadow.
		Intent dlg = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmDialog.class.getName(), dlg.getComponent().getClassName());
		AlarmDialog d = Robolectric.buildActivity(AlarmDialog.class, dlg).setup().get();
		assertEquals("Pay bills", ((TextView) d.findViewById(R.id.tvText)).getText().toString());
		// The dismiss button must cancel notification 1965 and finish the dialog.
		d.findViewById(R.id.w_dismiss_btn).performClick();
		assertNull(shadowOf(nm).getNotification(1965));
		assertTrue(d.isFinishing());
	}

	/**
	 * Builds an edit-mode intent for one row; it is passed to the edit(Intent) helper above.
	 */
	static Intent edit(int position, String id) {
		return new Intent().putExtra("type", "edit").putExtra("id", id).putExtra("position", position);
	}

	/** Issue 9, slips 1-2: whole-day and timed dates show as the file has them; a picked date is saved. */
	@Test
	public void datesShowAndSaveAsTheirDay() throws Exception {
		// Tomorrow as a whole day serial, with no time fraction.
		double tomorrow = Math.floor(OleDates.toOaDate(new GregorianCalendar())) + 1;
		write(dir, "a.tdl", "<TASK ID=\"1\" TITLE=\"Bills\" PERCENTDONE=\"0\" DUEDATE=\"45000\"/>"
				+ "<TASK ID=\"2\" TITLE=\"Call\" PERCENTDONE=\"0\" DUEDATE=\"45000.375\"/>"
				+ "<TASK ID=\"3\" TITLE=\"Trip\" PERCENTDONE=\"0\" DUEDATE=\"" + tomorrow + "\"/>");
		hgTdlList list = open("a.tdl", "edit");
		java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(app);
		// A whole-day serial shows as that day in the device's date format.
		assertEquals(df.format(new GregorianCalendar(2023, 2, 15).getTime()), rowText(list, 0, R.id.date));
		// Due today keeps two rows, Bills and Call, whose due day is earlier, and drops Trip,
		// which is due tomorrow.
		click(popup(list), 23); // due today: not the task due tomorrow
		assertEquals(2, list.getListView().getCount());
		click(popup(list), 20);

		ItemEdit call = edit(edit(1, "2")).get();
		// The fraction 0.375 of a day is 9 hours (0.375 × 24), so the time button shows 9:00 in
		// the device's time format.
		assertEquals(android.text.format.DateFormat.getTimeFormat(app).format(
				new GregorianCalendar(2023, 2, 15, 9, 0).getTime()),
				((TextView) call.findViewById(R.id.dueTimebtn)).getText().toString());

		ActivityController<ItemEdit> c = edit(edit(2, "3"));
		ItemEdit trip = c.get();
		trip.findViewById(R.id.dueDatebtn).performClick();
		// The calendar picker answers with Year, a zero-based Month and Date; the editor saves
		// that as the whole-day serial 46402, with no time fraction.
		shadowOf(trip).receiveResult(shadowOf(trip).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("Year", 2027).putExtra("Month", 0).putExtra("Date", 15));
		trip.findViewById(R.id.confirm).performClick();
		c.pause();
		assertEquals("46402", ItemStore.getDueDate("3"));
	}

	/** Issue 9, slips 3-4: "due today" needs a due date, "starts today" looks at the start date. */
	@Test
	public void todayFiltersLookAtTheirOwnDate() throws Exception {
		double today = Math.floor(OleDates.toOaDate(new GregorianCalendar()));
		// Begun started yesterday and is due in a week; Someday starts in ten days and has no due
		// date.
		write(dir, "a.tdl", "<TASK ID=\"1\" TITLE=\"Begun\" PERCENTDONE=\"0\" STARTDATE=\"" + (today - 1)
				+ "\" DUEDATE=\"" + (today + 7) + "\"/>"
				+ "<TASK ID=\"2\" TITLE=\"Someday\" PERCENTDONE=\"0\" STARTDATE=\"" + (today + 10) + "\"/>");
		hgTdlList list = open("a.tdl", "edit");
		// Due today finds nothing, since Begun is due in seven days and Someday has no due date;
		// start today then keeps Begun, whose start is already past, and drops Someday.
		click(popup(list), 23);
		assertEquals(0, list.getListView().getCount());
		click(popup(list), 27);
		assertEquals(1, list.getListView().getCount());
		assertEquals("Begun", rowText(list, 0, R.id.text));
	}

	/** Issue 9, slips 5-6: calculated dates leave undated rows blank and sort by the carried value. */
	@Test
	public void calculatedDatesShowAndSortRight() throws Exception {
		app.getSharedPreferences("Preference", 0).edit().putBoolean("calcDate_key", true).commit();
		// Bills has its own date 45030 and a child due 45005; Trip has no date but a child due
		// 45020; Garden has no date and no children.
		write(dir, "a.tdl", "<TASK ID=\"1\" TITLE=\"Bills\" PERCENTDONE=\"0\" DUEDATE=\"45030\">"
				+ "<TASK ID=\"2\" TITLE=\"Power\" PERCENTDONE=\"0\" DUEDATE=\"45005\"/></TASK>"
				+ "<TASK ID=\"3\" TITLE=\"Trip\" PERCENTDONE=\"0\">"
				+ "<TASK ID=\"4\" TITLE=\"Flight\" PERCENTDONE=\"0\" DUEDATE=\"45020\"/></TASK>"
				+ "<TASK ID=\"5\" TITLE=\"Garden\" PERCENTDONE=\"0\"/>");
		hgTdlList list = open("a.tdl", "edit");
		// Row 2 is Garden, which has neither its own nor a child's date, so its date field stays
		// blank.
		assertEquals("", rowText(list, 2, R.id.date));
		list.findViewById(R.id.btnSort).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // Due Date
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // ascending
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 3; i++) rows.add(rowText(list, i, R.id.text));
		// Bills carries 45005 from its child and sorts before Trip's 45020, and the undated Garden
		// comes last.
		assertEquals(Arrays.asList("Bills", "Trip", "Garden"), rows);
	}

	/** Issue 9, slip 7: the done icon completes a partly done task. */
	@Test
	public void doneIconCompletesPartlyDoneTask() throws Exception {
		write(dir, "a.tdl", "<TASK ID=\"1\" TITLE=\"Paint\" PERCENTDONE=\"40\"/>");
		ListView lv = open("a.tdl", "edit").getListView();
		// A task at 40 percent goes to 100 on one tap rather than being treated as already done.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.check).performClick();
		assertEquals(100, hgTdlList.allTasks.get(0).getPercentDone());
	}

	/** Issue 9, slip 8: a one-letter status shows in the editor and survives its save. */
	@Test
	public void oneLetterStatusSurvivesEdit() throws Exception {
		write(dir, "a.tdl", "<TASK ID=\"1\" TITLE=\"Paint\" PERCENTDONE=\"0\" STATUS=\"B\"/>");
		open("a.tdl", "edit");
		ActivityController<ItemEdit> c = edit(edit(0, "1"));
		// The spinner must show the file's one-letter status "B", so Confirm writes the same value
		// back.
		assertEquals("B", c.get().statusSpinner.getSelectedItem());
		c.get().findViewById(R.id.confirm).performClick();
		c.pause();
		assertEquals("B", hgTdlList.allTasks.get(0).getStatus());
	}

	/** The list FileLists starts from a tap on its first row (started from a thread). */
	static Intent tap(FileLists files) throws Exception {
		ListView lv = files.getListView();
		// Clicks position 0 with a freshly built row view; the list is then started from another
		// thread.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent started = null;
		// Polls up to 200 times, 10 ms apart, for the started activity.
		for (int n = 0; n < 200 && started == null; n++) {
			Thread.sleep(10);
			started = shadowOf(files).getNextStartedActivity();
		}
		return started;
	}

	/**
	 * Issue 9, slip 9: shared text goes to one list open, and a plain start forgets it. A share
	 * without text starts as a plain start.
	 */
	@Test
	public void sharedTextServesOneOpen() throws Exception {
		write(dir, "a.tdl", "");
		FileLists empty = Robolectric.buildActivity(FileLists.class,
				new Intent(Intent.ACTION_SEND).setType("text/plain")).setup().get();
		// A share with no EXTRA_TEXT opens the list like a plain start, with no type extra.
		assertNull(tap(empty).getStringExtra("type"));
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Milk");
		Robolectric.buildActivity(FileLists.class, send).setup();
		// A plain start after the "Milk" share has been seen must not carry that text on.
		assertNull(tap(Robolectric.buildActivity(FileLists.class).setup().get()).getStringExtra("type"));

		FileLists files = Robolectric.buildActivity(FileLists.class, send).setup().get();
		Intent shared = tap(files);
		// A FileLists built from the share passes type "share" and the text as the title on its
		// first tap.
		assertEquals("share", shared.getStringExtra("type"));
		assertEquals("Milk", shared.getStringExtra("title"));
		// A second tap on the same screen opens the list plainly, since the shared text serves
		// only one open.
		assertNull(tap(files).getStringExtra("type"));
	}

	/** Issue 9, slip 10, and the rename hint: a folder picked in Settings is the one listed. */
	@Test
	public void pickedFolderIsListedAndRenameAsksForExtension() throws Exception {
		File lists = new File(Environment.getExternalStorageDirectory(), "Lists");
		lists.mkdirs();
		write(lists, "work.xml", "");
		Preferences p = Robolectric.buildActivity(Preferences.class).setup().get();
		ListPreference folder = (ListPreference) p.findPreference("dir_key");
		// The listener is handed the index of "Lists" in dirEntries as a string, as the preference
		// passes its picked entry value.
		folder.getOnPreferenceChangeListener().onPreferenceChange(folder,
				String.valueOf(Arrays.asList(p.dirEntries).indexOf("Lists")));
		// The dialog that follows the folder change is closed with its negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		FileLists files = Robolectric.buildActivity(FileLists.class).setup().get();
		// Both sides go through File.getPath, so a trailing separator in the header text does not
		// change the result.
		assertEquals(lists.getPath(), new File(((TextView) files.findViewById(R.id.tvHeader1)).getText().toString()).getPath());
		assertEquals("work.xml", ((java.util.Map) files.getListView().getItemAtPosition(0)).get("name"));

		// Menu item 5 opens the rename dialog for the first file.
		files.onMenuItemSelected(0, new RoboMenuItem(5));
		android.app.AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		// The rename prompt must name both accepted extensions.
		assertTrue(shadowOf(rename).getMessage().toString().contains(".tdl or .xml"));
		((EditText) shadowOf(rename).getView()).setText("office.xml");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The rename is applied through the main looper, so it is idled before the row is read
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		// work.xml is the folder's only file, so row 0 now shows the new name.
		assertEquals("office.xml", ((java.util.Map) files.getListView().getItemAtPosition(0)).get("name"));
	}
}
