/*
 * Drives single user jobs under Robolectric from the control a user would touch: editor dialogs,
 * date and time pickers, recurrence picking, alarms, the list's overflow popup, the settings
 * screen and the widget's file chooser. The @Before grants storage permissions, writes the shared
 * sample list with ScreensTest.writeList and opens it, so every test starts with the list activity
 * built. editor, idle, openList and writeList are imported from ScreensTest; latest, answer,
 * press, task and pickRegularity are static so other tests can reuse them.
 */
package todolist.hgTdlList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static todolist.hgTdlList.ScreensTest.editor;
import static todolist.hgTdlList.ScreensTest.idle;
import static todolist.hgTdlList.ScreensTest.openList;
import static todolist.hgTdlList.ScreensTest.writeList;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.ListPreference;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Each job runs from its start: editor buttons and pickers, the overflow menu, alarms, settings, widget. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * A fresh folder per test holds the sample list and any backup written next to it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The sample list written for this test.
	 */
	File file;
	/**
	 * The list activity opened on the sample list before each test.
	 */
	hgTdlList list;

	@Before
	public void open() throws Exception {
		// Granted before anything opens, so storage access is allowed for the list and the
		// widget's browser.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The assertions below expect the sample to hold task 1 titled Bills with person Ann and
		// category Money, a task 3, and two top-level rows.
		file = writeList(tmp.getRoot());
		list = openList(file).get();
	}

	/**
	 * Returns whichever dialog was shown most recently, so a caller must ask again after each
	 * click that opens another dialog.
	 */
	static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types text into the input of the latest dialog and presses OK. */
	static void answer(String text) {
		AlertDialog d = latest();
		View v = shadowOf(d).getView();
		// The dialog's view is either the input itself or a FrameLayout holding the input as its
		// first child; both shapes are handled.
		EditText input = (EditText) (v instanceof EditText ? v : ((FrameLayout) v).getChildAt(0));
		input.setText(text);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	static TodoItem task(String key) {
		// Linear search of the static task list by key; returns null when no task has that key.
		for (TodoItem t : hgTdlList.allTasks) if (t.getKey().equals(key)) return t;
		return null;
	}

	@Test
	public void editorAddsNewStatusCategoryAndPerson() {
		ItemEdit e = editor("edit", "1", 0, null, null).get();
		// Selecting position 1 opens a dialog for a new status instead of choosing an existing
		// one; idle lets it appear before answer reads it.
		e.statusSpinner.setSelection(1);
		idle();
		answer("Waiting");
		assertEquals("Waiting", e.statusSpinner.getSelectedItem());

		e.categoryButton.performClick();
		// The neutral button of the category dialog asks for a new name, which is appended to the
		// task's categories and added to the store; persons work the same way below.
		press(latest(), DialogInterface.BUTTON_NEUTRAL);
		answer("Home");
		assertEquals("Money, Home", e.categoryButton.getText().toString());
		assertTrue(ItemStore.getCategories().contains("Home"));

		e.personButton.performClick();
		press(latest(), DialogInterface.BUTTON_NEUTRAL);
		answer("Bob");
		assertEquals("Ann, Bob", e.personButton.getText().toString());
		assertTrue(ItemStore.getPersons().contains("Bob"));
	}

	@Test
	public void editorDateAndTimeButtonsPickAndReset() {
		ItemEdit e = editor("newParent", null, 0, null, null).get();
		ShadowActivity shadow = shadowOf(e);
		// The alarm date button shows only once the alarm box is ticked, so it is ticked before
		// the loop reaches the alarm pair.
		e.findViewById(R.id.alarmChk).performClick();
		assertEquals(View.VISIBLE, e.findViewById(R.id.alarmDtBtn).getVisibility());
		// The expected texts use the platform's locale date and time formats, so they compare
		// equal whatever locale the test runs in.
		String date = android.text.format.DateFormat.getDateFormat(e)
				.format(new GregorianCalendar(2030, 0, 15).getTime());
		String time = android.text.format.DateFormat.getTimeFormat(e)
				.format(new GregorianCalendar(2030, 0, 15, 9, 30).getTime());
		int[][] buttons = { { R.id.dueDatebtn, R.id.dueTimebtn }, { R.id.startDatebtn, R.id.startTimebtn },
				{ R.id.alarmDtBtn, R.id.alarmTimeBtn } };
		for (int[] b : buttons) {
			Button dateButton = (Button) e.findViewById(b[0]);
			Button timeButton = (Button) e.findViewById(b[1]);
			dateButton.performClick();
			Intent pick = shadow.getNextStartedActivity();
			assertEquals(CalendarPick.class.getName(), pick.getComponent().getClassName());
			// pickingFlag is 1 while CalendarPick is open and 0 once its result has been received.
			assertEquals(1, e.pickingFlag);
			// CalendarPick's reply is a hand-built intent with Year, Month and Date; Month 0 is
			// January, as in GregorianCalendar.
			Intent picked = new Intent().putExtra("Year", 2030).putExtra("Month", 0).putExtra("Date", 15);
			shadow.receiveResult(pick, Activity.RESULT_OK, picked);
			assertEquals(0, e.pickingFlag);
			assertEquals(date, dateButton.getText().toString());

			timeButton.performClick();
			TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
			// The clock is set to 9:30 before OK, matching the time text built above.
			clock.updateTime(9, 30);
			press(clock, DialogInterface.BUTTON_POSITIVE);
			assertEquals(time, timeButton.getText().toString());

			// Long presses on the due and start buttons must restore their placeholder texts; the
			// alarm pair is left out of that check.
			if (b[0] != R.id.alarmDtBtn) {
				dateButton.performLongClick();
				timeButton.performLongClick();
				assertEquals(e.getString(R.string.date), dateButton.getText().toString());
				assertEquals(e.getString(R.string.time), timeButton.getText().toString());
			}
		}
	}

	@Test
	public void editorRecurrenceConfirmAndDiscard() {
		ActivityController<ItemEdit> c = editor("edit", "1", 0, null, null);
		ItemEdit e = c.get();
		e.findViewById(R.id.recur).performClick();
		Intent recur = shadowOf(e).getNextStartedActivity();
		assertEquals(RecurPick.class.getName(), recur.getComponent().getClassName());
		assertEquals("1", recur.getStringExtra("id"));
		// A cancelled recurrence pick must leave the editor usable for the confirm below.
		shadowOf(e).receiveResult(recur, Activity.RESULT_CANCELED, null);

		((EditText) e.findViewById(R.id.title)).setText("Bills paid");
		e.findViewById(R.id.confirm).performClick();
		// Confirm finishes with RESULT_OK; the stored title is checked only after the editor has
		// been torn down.
		assertTrue(e.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		c.pause().stop().destroy();
		assertEquals("Bills paid", task("1").getTitle());

		c = editor("edit", "1", 0, null, null);
		e = c.get();
		((EditText) e.findViewById(R.id.title)).setText("Junk");
		// Discard also finishes the editor, but the typed title must not reach the store.
		e.findViewById(R.id.discard).performClick();
		assertTrue(e.isFinishing());
		c.pause().stop().destroy();
		assertEquals("Bills paid", task("1").getTitle());
	}

	/** Opens RecurPick from the editor's recur button, picks a regularity and confirms. */
	static void pickRegularity(ItemEdit e, int position) {
		e.findViewById(R.id.recur).performClick();
		Intent recur = shadowOf(e).getNextStartedActivity();
		// The picker is built from the editor's own intent and confirmed, then the editor receives
		// RESULT_OK with a null data intent.
		RecurPick pick = Robolectric.buildActivity(RecurPick.class, recur).setup().get();
		((Spinner) pick.findViewById(R.id.recRegularity)).setSelection(position);
		pick.findViewById(R.id.confirm).performClick();
		shadowOf(e).receiveResult(recur, Activity.RESULT_OK, null);
	}

	@Test
	public void recurrenceAddedThenRemovedAcrossAPause() {
		ActivityController<ItemEdit> c = editor("edit", "3", 1, null, null);
		pickRegularity(c.get(), 1);
		c.pause().resume(); // Home: the task is saved with its new recurrence
		assertNotNull(ItemStore.getRecurrence("3"));
		// Regularity position 0 removes the recurrence, which confirm and pause must then drop
		// from the store.
		pickRegularity(c.get(), 0);
		c.get().findViewById(R.id.confirm).performClick();
		c.pause();
		assertNull(ItemStore.getRecurrence("3"));
	}

	@Test
	public void alarmUncheckedAndCheckedAgainIsStored() {
		// An alarm for task 1 is stored up front, with both time fields set to the same instant in
		// 2040, so it is not already past.
		Database db = new Database(RuntimeEnvironment.getApplication()).open();
		long future = new GregorianCalendar(2040, 0, 15, 9, 30).getTimeInMillis();
		db.insertAlarm("Bills", file.getAbsolutePath(), "1", "0", String.valueOf(future), String.valueOf(future));
		ActivityController<ItemEdit> c = editor("edit", "1", 0, null, null);
		CheckBox alarm = (CheckBox) c.get().findViewById(R.id.alarmChk);
		// Unchecking and checking the box again must leave exactly one alarm row, neither deleting
		// it nor adding a second.
		alarm.performClick();
		alarm.performClick();
		c.get().findViewById(R.id.confirm).performClick();
		c.pause();
		android.database.Cursor rows = new Database(RuntimeEnvironment.getApplication()).open()
				.queryAlarmsInList(file.getAbsolutePath(), "1");
		assertEquals(1, rows.getCount());
		rows.close();
	}

	/** Opens the overflow popup as the button does and clicks the item with this id. */
	PopupMenu pick(int id) {
		// The popup is opened through its button, then its click listener is called directly with
		// the item found by id.
		list.findViewById(R.id.btnOverflow).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
		idle();
		return popup;
	}

	@Test
	public void overflowMenuItemsDoTheirJobs() {
		ListView rows = list.getListView();
		ShadowActivity shadow = shadowOf(list);
		assertEquals(2, rows.getCount());
		// Item 14 hides done tasks, dropping the rows from two to one; 15 expands all, back to
		// two; 25 switches to tree view and hides the expand and collapse item.
		pick(14);
		assertTrue(hgTdlList.hideDone);
		assertEquals(1, rows.getCount());
		pick(15);
		assertTrue(hgTdlList.expanded);
		assertEquals(2, rows.getCount());
		pick(25);
		assertTrue(hgTdlList.treeView);
		assertFalse(hgTdlList.expandCollapseItem.isVisible());

		// After item 9 the same item's title reads as clear-search and the search prompt is shown.
		PopupMenu popup = pick(9);
		assertEquals(list.getString(R.string.clearSearch), popup.getMenu().findItem(9).getTitle().toString());
		assertEquals("Search:", shadowOf(latest()).getMessage().toString());

		// Item 22 shares the file through a chooser wrapping ACTION_SEND with the file's path as
		// the stream.
		pick(22);
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(file.getPath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		// Item 10 writes home.tdl.backup next to the list file.
		pick(10);
		assertTrue(new File(tmp.getRoot(), "home.tdl.backup").exists());

		// Item 6 starts Preferences for a result with request code 6.
		pick(6);
		ShadowActivity.IntentForResult prefs = shadow.getNextStartedActivityForResult();
		assertEquals(Preferences.class.getName(), prefs.intent.getComponent().getClassName());
		assertEquals(6, prefs.requestCode);

		// Item 5 shows R.string.helplist rendered from HTML.
		pick(5);
		assertEquals(Html.fromHtml(list.getString(R.string.helplist)).toString(),
				shadowOf(latest()).getMessage().toString());
	}

	@Test
	public void checklistNameOkSharesNameAndTitles() {
		// Item 34 asks for a name, which becomes the subject; the text holds each task title
		// followed by a newline.
		pick(34);
		answer("Groceries");
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Groceries", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Bills\nShop\n", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void settingsInstallBothListListeners() {
		Preferences p = Robolectric.buildActivity(Preferences.class).setup().get();
		ListPreference gcal = (ListPreference) p.findPreference("gcal_list");
		assertTrue(gcal.getOnPreferenceChangeListener() instanceof GcalListChangeListener);
		ListPreference week = (ListPreference) p.findPreference("weekstart");
		assertTrue(week.getOnPreferenceChangeListener() instanceof WeekStartChangeListener);
		// The listener returns false, so the framework stores nothing itself; the value "1" and
		// the summary from entry 1 checked below are set by the listener.
		assertFalse(week.getOnPreferenceChangeListener().onPreferenceChange(week, "1"));
		assertEquals(p.weekStartEntries[1], week.getSummary());
		assertEquals("1", week.getValue());
	}

	@Test
	public void widgetFileBrowserOpens() throws Exception {
		// The in-app browser is expected to list external storage, so the sample file is copied
		// there.
		File ext = Environment.getExternalStorageDirectory();
		ext.mkdirs();
		Files.copy(file.toPath(), new File(ext, "home.tdl").toPath());
		WidgetConfig config = Robolectric.buildActivity(WidgetConfig.class).setup().get();
		((CheckBox) config.findViewById(R.id.chkBrowser)).setChecked(true);
		config.findViewById(R.id.btnDir).performClick();
		AlertDialog browser = latest();
		assertTrue(browser.isShowing());
		ListView files = (ListView) shadowOf(browser).getView().findViewById(R.id.dirList);
		boolean found = false;
		// The |= keeps found true once any row matches.
		for (int i = 0; i < files.getCount(); i++) found |= "home.tdl".equals(files.getItemAtPosition(i));
		assertTrue(found);

		((CheckBox) config.findViewById(R.id.chkBrowser)).setChecked(false);
		// With the browser box unchecked the same button opens a chooser wrapping
		// ACTION_GET_CONTENT instead.
		config.findViewById(R.id.btnDir).performClick();
		Intent chooser = shadowOf(config).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT,
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
