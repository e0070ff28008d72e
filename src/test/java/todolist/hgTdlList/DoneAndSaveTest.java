/*
 * Drives the list screen and task editor under Robolectric against a small task file in a
 * temporary folder, then parses the file written on pause to check what was saved. Each test
 * writes the file with open, which also starts the list activity. Helpers tap a row's check icon
 * or title, answer the reuse-or-new dialog, and pause the editor before the list, so the list's
 * pause writes the file last. setUp points the directory preference at the folder, turns backups
 * off and zeroes the static change counter, because statics of hgTdlList outlive one test.
 */
package todolist.hgTdlList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Marking tasks done, the three recurrence links, the save menus, the widget reading the saved
 * file and the backup copy, each driven through the screens that join them.
 */
@RunWith(RobolectricTestRunner.class)
public class DoneAndSaveTest {

	/**
	 * A fresh folder per test; setUp stores its path as the directory preference, so every file
	 * this class reads or writes lands here.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	/**
	 * The list file of the current test, set by open and parsed back by tasks().
	 */
	private File file;
	/**
	 * Controller of the list activity last built by reopen; leave pauses it so the file is
	 * written.
	 */
	private ActivityController<hgTdlList> list;

	/** Due 15 Mar 2023 (Wed), start two days before; every 2 days, 3 times, with the given link. */
	private static String recurring(String reuse) {
		// The start date sits two serial days before the due date, so assertReused and
		// assertNewTask can check that the gap is kept when the due date moves on: 44998 goes to
		// 45000 as 45000 goes to 45002.
		return "<TASK ID=\"1\" TITLE=\"Bills\" PERCENTDONE=\"0\" DUEDATE=\"45000\" STARTDATE=\"44998\">"
				+ "<RECURRENCE TYPE=\"1\" REUSE=\"" + reuse + "\" FROM=\"1\" COUNT=\"3\" FIRST=\"2\" SECOND=\"0\"/></TASK>";
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Committed before any activity is built, so the list opened later uses the temporary
		// folder and takes no backup unless a test turns it on.
		app.getSharedPreferences("Preference", 0).edit()
				.putString("dir_key", tmp.getRoot().getPath()).putBoolean("checkTakeBackup_key", false).commit();
		// The counter is static and would otherwise carry over from an earlier test in the same
		// run.
		hgTdlList.changeCount = 0;
	}

	/** Writes t.tdl and opens it as FileLists.openFile does. */
	private void open(String tasks) throws Exception {
		// reopen passes only the name t.tdl, so the file must sit in the folder stored as dir_key.
		file = new File(tmp.getRoot(), "t.tdl");
		// The bytes are encoded as windows-1252 to match the declared encoding; the save-menu test
		// starts from this encoding.
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"windows-1252\"?>\n"
				+ "<TODOLIST PROJECTNAME=\"T\" NEXTUNIQUEID=\"5\">" + tasks + "</TODOLIST>").getBytes("windows-1252"));
		reopen();
	}

	private void reopen() {
		// The "edit" extra opens the existing file; ListScreenTest passes "new" to create one
		// instead.
		Intent i = new Intent(app, hgTdlList.class).putExtra("list", "t.tdl").putExtra("edit", "edit");
		// setup() runs create, start and resume, so the rows exist when this returns.
		list = Robolectric.buildActivity(hgTdlList.class, i).setup();
	}

	private View row(int position) {
		ListView lv = list.get().getListView();
		// A fresh row view is built from the adapter instead of a laid-out child, so clicks reach
		// the adapter's listeners without waiting for layout.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Taps the row's check icon. */
	private void check(int position) {
		row(position).findViewById(R.id.check).performClick();
		// Idling runs whatever the click posted, so a dialog or row update is in place before the
		// caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row's title and starts the editor it asks for. */
	private ActivityController<ItemEdit> edit(int position) {
		row(position).findViewById(R.id.text).performClick();
		// The intent the title click started is replayed to build the editor with the same extras.
		Intent next = shadowOf(list.get()).getNextStartedActivity();
		return Robolectric.buildActivity(ItemEdit.class, next).setup();
	}

	/** Leaves the editor, then the list, which writes the file. */
	private void leave(ActivityController<ItemEdit> editor) {
		// The editor is torn down before the list pauses, so its changes are in place when the
		// list writes; null skips straight to the list.
		if (editor != null) editor.pause().stop().destroy();
		list.pause();
	}

	private void clickDialog(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the exact message keeps the test from pressing a button on some other dialog
		// that happens to be the latest.
		assertEquals("Reuse existing task or\n create new task?", shadowOf(d).getMessage().toString());
		// In the callers BUTTON_POSITIVE gives the new-task outcome and BUTTON_NEGATIVE the reuse
		// outcome.
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The TASK elements of the file on disk. */
	private List<Element> tasks() throws Exception {
		// getElementsByTagName walks the whole tree in document order, so a copy written after the
		// original comes second in the list.
		NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getElementsByTagName("TASK");
		List<Element> l = new ArrayList<Element>();
		for (int i = 0; i < nl.getLength(); i++) l.add((Element) nl.item(i));
		return l;
	}

	private static Element recurrence(Element task) {
		NodeList nl = task.getElementsByTagName("RECURRENCE");
		// Null when the task has no recurrence, which assertNewTask expects of the completed
		// original.
		return nl.getLength() == 0 ? null : (Element) nl.item(0);
	}

	/**
	 * Reuse keeps a single task: due 45000 becomes 45002, start 44998 becomes 45000, it is back at
	 * 0 percent with no done date, and one run is spent, COUNT 3 becoming 2.
	 */
	private void assertReused() throws Exception {
		List<Element> t = tasks();
		assertEquals(1, t.size());
		assertEquals("45002", t.get(0).getAttribute("DUEDATE"));
		assertEquals("45000", t.get(0).getAttribute("STARTDATE"));
		assertEquals("0", t.get(0).getAttribute("PERCENTDONE"));
		assertFalse(t.get(0).hasAttribute("DONEDATE"));
		assertEquals("2", recurrence(t.get(0)).getAttribute("COUNT"));
	}

	/**
	 * The original stays as task 1, completed at its old due date with its recurrence removed,
	 * while a second task carries the advanced dates and the recurrence with COUNT 2.
	 */
	private void assertNewTask() throws Exception {
		List<Element> t = tasks();
		assertEquals(2, t.size());
		Element old = t.get(0), copy = t.get(1);
		assertEquals("1", old.getAttribute("ID"));
		assertEquals("100", old.getAttribute("PERCENTDONE"));
		assertTrue(old.hasAttribute("DONEDATE"));
		assertEquals("45000", old.getAttribute("DUEDATE"));
		assertNull(recurrence(old));
		assertEquals("Bills", copy.getAttribute("TITLE"));
		assertEquals("45002", copy.getAttribute("DUEDATE"));
		assertEquals("45000", copy.getAttribute("STARTDATE"));
		assertEquals("0", copy.getAttribute("PERCENTDONE"));
		assertFalse(copy.hasAttribute("DONEDATE"));
		assertEquals("2", recurrence(copy).getAttribute("COUNT"));
	}

	@Test
	public void checkIconMarksDoneAndUndone() throws Exception {
		open("<TASK ID=\"1\" TITLE=\"Alpha\" PERCENTDONE=\"0\"/>");
		check(0);
		leave(null);
		assertEquals("100", tasks().get(0).getAttribute("PERCENTDONE"));
		assertTrue(tasks().get(0).hasAttribute("DONEDATE"));
		// Resuming the paused list lets the next pause write again; the second tap clears the done
		// state, dropping DONEDATE and resetting the percentage to 0.
		list.resume();
		check(0);
		leave(null);
		assertEquals("0", tasks().get(0).getAttribute("PERCENTDONE"));
		assertFalse(tasks().get(0).hasAttribute("DONEDATE"));
	}

	@Test
	public void editorDoneCheckboxMarksDone() throws Exception {
		open("<TASK ID=\"1\" TITLE=\"Alpha\" PERCENTDONE=\"0\"/>");
		ActivityController<ItemEdit> e = edit(0);
		// Clicking R.id.installed toggles the editor's done box.
		e.get().findViewById(R.id.installed).performClick();
		leave(e);
		assertEquals("100", tasks().get(0).getAttribute("PERCENTDONE"));
		assertTrue(tasks().get(0).hasAttribute("DONEDATE"));
	}

	@Test
	public void reuseLinkAdvancesTheSameTask() throws Exception {
		open(recurring("0"));
		check(0);
		leave(null);
		assertReused();

		// open rewrites the file and builds a new list activity, so each half starts from the same
		// unfinished task.
		open(recurring("0"));
		ActivityController<ItemEdit> e = edit(0);
		e.get().findViewById(R.id.installed).performClick();
		// With the reuse link the box ends up unchecked, because the same task stays open at its
		// next occurrence.
		assertFalse(e.get().doneCheck.isChecked());
		leave(e);
		assertReused();
	}

	@Test
	public void newTaskLinkMovesRecurrenceToACopy() throws Exception {
		open(recurring("1"));
		check(0);
		leave(null);
		assertNewTask();

		open(recurring("1"));
		ActivityController<ItemEdit> e = edit(0);
		e.get().findViewById(R.id.installed).performClick();
		leave(e);
		assertNewTask();
	}

	@Test
	public void askLinkOffersNewOrReuse() throws Exception {
		open(recurring("2"));
		check(0);
		// Each link value 2 case is run twice from the list and twice from the editor, once per
		// button.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		leave(null);
		assertNewTask();

		open(recurring("2"));
		check(0);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		leave(null);
		assertReused();

		open(recurring("2"));
		ActivityController<ItemEdit> e = edit(0);
		e.get().findViewById(R.id.installed).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		leave(e);
		assertNewTask();

		open(recurring("2"));
		e = edit(0);
		e.get().findViewById(R.id.installed).performClick();
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		leave(e);
		assertReused();
	}

	@Test
	public void saveMenusRewriteTheEncodingAndTheWidgetReadsIt() throws Exception {
		// One title uses a character windows-1252 stores as a single byte, the other a Greek
		// letter written in the file as a character reference; both must survive every rewrite.
		String[] titles = { "Caf\u00e9", "\u03a9mega" };
		open("<TASK ID=\"1\" TITLE=\"" + titles[0] + "\" PERCENTDONE=\"0\" DUEDATE=\"45000\"/>"
				+ "<TASK ID=\"2\" TITLE=\"&#937;mega\" PERCENTDONE=\"0\" DUEDATE=\"45000\"/>");
		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		// The test links this widget to t.tdl by storing the file path under "list_" plus the
		// widget id in the "prefs" file.
		int id = shadowOf(awm).createWidget(Widget.class, R.layout.widget_layout);
		app.getSharedPreferences("prefs", 0).edit().putString("list_" + id, file.getPath()).commit();

		// The assertions below expect item 18 to save as UTF-16 and item 19 as windows-1252, so
		// the loop checks each switch and that both the widget and a fresh open read the result.
		for (int item : new int[] { 18, 19 }) {
			list.get().findViewById(R.id.btnOverflow).performClick();
			PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
			shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
			byte[] bytes = Files.readAllBytes(file.toPath());
			String enc = item == 18 ? "utf-16" : "windows-1252";
			// UTF-16 output must begin with the bytes FF FE and windows-1252 output must not.
			assertEquals(item == 18, bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE);
			assertTrue(new String(bytes, Charset.forName(enc)).contains("encoding=\"" + enc + "\""));

			// Leaving the list updates the widget, whose service reads the file.
			((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.todos)).setText("");
			// The widget text is emptied and started services cleared, so the poll below can tell
			// when the service has refilled it and getNextStartedService returns the one the pause
			// started.
			shadowOf(app).clearStartedServices();
			list.pause();
			Intent started = shadowOf(app).getNextStartedService();
			// The recorded service intent is run by hand to create the service and deliver one
			// start command.
			Robolectric.buildService(WidgetService.class, started).create().startCommand(0, 1);
			TextView todos = null;
			// The widget text may be filled from another thread, so this polls up to 200 times
			// with 10 ms sleeps, about two seconds, idling the main looper each round.
			for (int n = 0; n < 200; n++) {
				shadowOf(Looper.getMainLooper()).idle();
				todos = (TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.todos);
				if (todos.getText().length() > 0) break;
				Thread.sleep(10);
			}
			// Each task becomes one line beginning with "-", in file order.
			assertEquals("-" + titles[0] + "\n-" + titles[1], todos.getText().toString());

			// Reopening parses the rewritten file, checking the encoding the store recorded and
			// that both titles decode unchanged.
			reopen();
			assertEquals(enc, ItemStore.encoding);
			assertEquals(2, hgTdlList.allTasks.size());
			for (int i = 0; i < 2; i++) assertEquals(titles[i], hgTdlList.allTasks.get(i).getTitle());
		}
	}

	@Test
	public void backupKeepsTheOldContent() throws Exception {
		// Backups are on for the first half only.
		app.getSharedPreferences("Preference", 0).edit().putBoolean("checkTakeBackup_key", true).commit();
		open("<TASK ID=\"1\" TITLE=\"Alpha\" PERCENTDONE=\"0\"/>");
		byte[] before = Files.readAllBytes(file.toPath());
		// The backup is expected next to the file, with ".backup" appended to its name.
		File backup = new File(tmp.getRoot(), "t.tdl.backup");
		check(0);
		leave(null);
		// The backup holds the bytes from before this save, while the file itself has the change.
		assertArrayEquals(before, Files.readAllBytes(backup.toPath()));
		assertEquals("100", tasks().get(0).getAttribute("PERCENTDONE"));

		// With backups off and the old backup deleted, a second save must not create one; the
		// second tap undoes the first, so PERCENTDONE returns to 0.
		app.getSharedPreferences("Preference", 0).edit().putBoolean("checkTakeBackup_key", false).commit();
		backup.delete();
		reopen();
		check(0);
		leave(null);
		assertFalse(backup.exists());
		assertEquals("0", tasks().get(0).getAttribute("PERCENTDONE"));
	}
}
