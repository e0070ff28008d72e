package todolist.hgTdlList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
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
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The list screen (hgTdlList) as a user drives it: opened as FileLists opens a file, with its
 * buttons, overflow popup, row context menu, row icons and drag handle, and the task editor it
 * starts. Each test writes its own list file.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

	static final String HEAD = "<?xml version=\"1.0\" encoding=\"windows-1252\"?>\n";
	/** Bills (with notes and the subtask Power), Garden and Yard. */
	static final String NESTED = HEAD + "<TODOLIST PROJECTNAME=\"Home\" NEXTUNIQUEID=\"5\">\n"
			+ "<TASK ID=\"1\" TITLE=\"Bills\" PERCENTDONE=\"0\" DUEDATE=\"45010.5\"><COMMENTS>pay online</COMMENTS>"
			+ "<TASK ID=\"2\" TITLE=\"Power\" PERCENTDONE=\"0\" DUEDATE=\"45005.5\"/></TASK>\n"
			+ "<TASK ID=\"3\" TITLE=\"Garden\" PERCENTDONE=\"0\"/>\n<TASK ID=\"4\" TITLE=\"Yard\" PERCENTDONE=\"0\"/>\n"
			+ "</TODOLIST>\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	hgTdlList list;
	ActivityController<hgTdlList> screen;

	@Before
	public void reset() {
		// The screen keeps its state in statics, which outlive one test.
		hgTdlList.filterActive = false;
		hgTdlList.treeView = false;
		hgTdlList.expanded = false;
		hgTdlList.sortOrder = "ASC";
		hgTdlList.calcDate = false;
		hgTdlList.changeCount = 0;
		ShadowAlertDialog.reset();
	}

	/** Opens the file as FileLists does: "list" = name, "edit" = "edit" or "new". */
	hgTdlList open(String name, String xml, String edit, boolean calcDate) throws Exception {
		if (xml != null) Files.write(new File(tmp.getRoot(), name).toPath(), xml.getBytes(StandardCharsets.ISO_8859_1));
		RuntimeEnvironment.getApplication().getSharedPreferences("Preference", 0).edit()
				.putString("dir_key", tmp.getRoot().getPath()).putBoolean("calcDate_key", calcDate).commit();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), hgTdlList.class)
				.putExtra("list", name).putExtra("edit", edit);
		screen = Robolectric.buildActivity(hgTdlList.class, i).setup();
		list = screen.get();
		return list;
	}

	/** The titles the rows show. */
	List<String> rows() {
		ListView lv = list.getListView();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++)
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.text)).getText().toString());
		return out;
	}

	/** The task tree as the store holds it, one "-" per level. */
	static String tree() {
		StringBuilder b = new StringBuilder();
		for (TodoItem t : hgTdlList.allTasks)
			b.append(b.length() > 0 ? "," : "").append("---".substring(0, t.getRank())).append(t.getTitle());
		return b.toString();
	}

	/** The row view on screen at position, after the pending layout. */
	View row(int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView lv = list.getListView();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Long-presses a row and picks the context menu item with this id. */
	void context(int position, int id) {
		row(position).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (((MenuItem) items.getItem(i)).getItemId() == id) shadowOf(menu).clickOnItem(i);
	}

	/** Opens the overflow popup and picks the item with this id. */
	void overflow(int id) {
		list.findViewById(R.id.btnOverflow).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
	}

	/** Runs the editor the screen started, types a title, confirms and hands the result back. */
	Intent edit(String title) {
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		ActivityController<ItemEdit> c = Robolectric.buildActivity(ItemEdit.class, started.intent).setup();
		((EditText) c.get().findViewById(R.id.title)).setText(title);
		c.get().findViewById(R.id.confirm).performClick();
		c.pause().stop().destroy();
		shadowOf(list).receiveResult(started.intent, shadowOf(c.get()).getResultCode(), null);
		return started.intent;
	}

	/** Drags row from by its handle and drops it on row onto at x (the row is 320 wide). */
	void drag(int from, int onto, float x) throws Exception {
		row(from).findViewById(R.id.drag).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		View target = row(onto);
		Field f = View.class.getDeclaredField("mListenerInfo");
		f.setAccessible(true);
		Object info = f.get(target);
		Field g = info.getClass().getDeclaredField("mOnDragListener");
		g.setAccessible(true);
		View.OnDragListener drop = (View.OnDragListener) g.get(info);
		drop.onDrag(target, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENTERED).setX(x).build());
		drop.onDrag(target, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(x)
				.setClipData(ClipData.newPlainText("id", "drag")).build());
	}

	/** Clicks the expand/collapse arrow of a row. */
	void expand(int position) {
		row(position).findViewById(R.id.icon).performClick();
	}

	@Test
	public void openShowsTopLevelRowsAndExpandsParent() throws Exception {
		open("home.tdl", NESTED, "edit", false);
		assertEquals("Home", ((TextView) list.findViewById(R.id.tvHeader)).getText().toString());
		assertEquals(Arrays.asList("Bills", "Garden", "Yard"), rows());
		expand(0);
		assertEquals(Arrays.asList("Bills", "Power", "Garden", "Yard"), rows());
		expand(0);
		assertEquals(Arrays.asList("Bills", "Garden", "Yard"), rows());
	}

	@Test
	public void addTaskAndSubtaskThroughEditor() throws Exception {
		open("home.tdl", NESTED, "edit", false);
		list.findViewById(R.id.fab).performClick();
		assertEquals("newParent", edit("Shop").getStringExtra("type"));
		assertEquals(Arrays.asList("Bills", "Garden", "Yard", "Shop"), rows());
		context(1, 2);
		Intent child = edit("Weeds");
		assertEquals("newChild", child.getStringExtra("type"));
		assertEquals("3", child.getStringExtra("parent"));
		assertEquals("Bills,-Power,Garden,-Weeds,Yard,Shop", tree());
		// Leaving the screen writes the file.
		screen.pause();
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "home.tdl").toPath()),
				StandardCharsets.ISO_8859_1).contains("TITLE=\"Weeds\""));
	}

	@Test
	public void editAndDeleteTasks() throws Exception {
		open("home.tdl", NESTED, "edit", false);
		row(1).findViewById(R.id.text).performClick();
		Intent e = edit("Lawn");
		assertEquals("3", e.getStringExtra("id"));
		assertEquals(Arrays.asList("Bills", "Lawn", "Yard"), rows());
		context(1, 3);
		assertEquals(Arrays.asList("Bills", "Yard"), rows());
		// A task with subtasks is refused with a message and stays.
		context(0, 3);
		assertEquals(list.getString(R.string.has_childnodes),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Bills,-Power,Yard", tree());
	}

	@Test
	public void copyCutAndPaste() throws Exception {
		open("home.tdl", NESTED, "edit", false);
		context(1, 16);
		context(0, 8);
		// The copy goes under Bills, which opens on it; the original stays.
		assertEquals(Arrays.asList("Bills", "Garden", "Garden", "Yard"), rows());
		assertEquals("Bills,-Power,-Garden,Garden,Yard", tree());
		expand(0);
		expand(0);
		assertEquals(Arrays.asList("Bills", "Power", "Garden", "Garden", "Yard"), rows());
		context(1, 7);
		// At the top level, after the pressed row.
		context(3, 13);
		assertEquals(Arrays.asList("Bills", "Garden", "Garden", "Power", "Yard"), rows());
		assertEquals("Bills,-Garden,Garden,Yard,Power", tree());
	}

	@Test
	public void dragOntoRowByZone() throws Exception {
		open("home.tdl", NESTED, "edit", false);
		// Right 30% of a row: last subtask (here of a subtask).
		expand(0);
		drag(3, 1, 300);
		assertEquals("Bills,-Power,--Yard,Garden", tree());
		assertEquals(Arrays.asList("Bills", "Garden"), rows());
		// Left part of an open row: first subtask.
		expand(0);
		drag(2, 0, 10);
		assertEquals("Bills,-Garden,-Power,--Yard", tree());
		// Left part of a closed row: next sibling.
		expand(0);
		drag(1, 2, 10);
		assertEquals("Bills,-Power,--Yard,-Garden", tree());
	}

	@Test
	public void sortByEachField() throws Exception {
		open("sort.tdl", FIELDS, "edit", false);
		String[][] expected = {
				{ "Banana", "Cherry", "apple" }, // Allocated To
				{ "apple", "Cherry", "Banana" }, // Category
				{ "Banana", "Cherry", "apple" }, // Completed
				{ "apple", "Cherry", "Banana" }, // Due Date, none last
				{ "apple", "Banana", "Cherry" }, // Priority, highest first
				{ "Banana", "apple", "Cherry" }, // Risk, highest first
				{ "Banana", "Cherry", "apple" }, // Start Date, none last
				{ "Banana", "Cherry", "apple" }, // Status
				{ "apple", "Banana", "Cherry" } }; // Title, ignoring case
		for (int field = 1; field <= 9; field++) {
			sort(field, 0);
			assertEquals("field " + field, Arrays.asList(expected[field - 1]), rows());
		}
		sort(9, 1);
		assertEquals(Arrays.asList("Cherry", "Banana", "apple"), rows());
		sort(0, -1);
		assertEquals(Arrays.asList("Cherry", "apple", "Banana"), rows());
	}

	/** The sort button: pick a field, then ASC (0) or DESC (1). */
	void sort(int field, int order) {
		list.findViewById(R.id.btnSort).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(field);
		if (order >= 0) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(order);
	}

	/** Cherry, apple and Banana, each with its own person, category, percent, dates and so on. */
	static String fields() {
		long future = (long) OleDates.toOaDate(new GregorianCalendar()) + 30;
		return HEAD + "<TODOLIST PROJECTNAME=\"Fields\" NEXTUNIQUEID=\"4\">\n"
				+ "<TASK ID=\"1\" TITLE=\"Cherry\" PERSON=\"Bo\" CATEGORY=\"Work\" PERCENTDONE=\"50\" DUEDATE=\"" + future
				+ "\" PRIORITY=\"1\" RISK=\"2\" STARTDATE=\"45003\" STATUS=\"b\"/>\n"
				+ "<TASK ID=\"2\" TITLE=\"apple\" PERSON=\"Cy\" CATEGORY=\"Home\" PERCENTDONE=\"100\" DUEDATE=\"45010\""
				+ " PRIORITY=\"9\" RISK=\"3\" STATUS=\"c\"/>\n"
				+ "<TASK ID=\"3\" TITLE=\"Banana\" PERSON=\"Al\" CATEGORY=\"Yard\" PERCENTDONE=\"0\" PRIORITY=\"5\""
				+ " RISK=\"7\" STARTDATE=\"45001\" STATUS=\"a\"/>\n</TODOLIST>\n";
	}

	static final String FIELDS = fields();

	@Test
	public void filterByEachField() throws Exception {
		open("sort.tdl", FIELDS, "edit", false);
		overflow(21);
		((EditText) dialogView().getChildAt(0)).setText("AN");
		ok();
		assertEquals(Arrays.asList("Banana"), rows());
		overflow(24);
		((Spinner) dialogView().getChildAt(0)).setSelection(2); // greater than
		((Spinner) dialogView().getChildAt(1)).setSelection(5);
		ok();
		assertEquals(Arrays.asList("apple"), rows());
		pick(28, "c"); // status
		assertEquals(Arrays.asList("apple"), rows());
		pick(29, "Work"); // category
		assertEquals(Arrays.asList("Cherry"), rows());
		pick(30, "Al"); // person
		assertEquals(Arrays.asList("Banana"), rows());
		overflow(23); // due before tomorrow
		assertEquals(Arrays.asList("apple"), rows());
		overflow(27); // started before tomorrow
		assertEquals(Arrays.asList("Cherry", "Banana"), rows());
		overflow(20);
		assertEquals(Arrays.asList("Cherry", "apple", "Banana"), rows());
	}

	FrameLayout dialogView() {
		return (FrameLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A spinner filter: opens it from the overflow popup and picks value. */
	void pick(int id, String value) {
		overflow(id);
		Spinner s = (Spinner) dialogView().getChildAt(0);
		for (int i = 0; i < s.getCount(); i++)
			if (value.equals(s.getItemAtPosition(i))) s.setSelection(i);
		ok();
	}

	@Test
	public void newListIsWrittenAndEmpty() throws Exception {
		open("fresh.tdl", null, "new", false);
		File f = new File(tmp.getRoot(), "fresh.tdl");
		assertTrue(f.exists());
		assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).contains("<TODOLIST"));
		assertEquals(0, rows().size());
		assertEquals("fresh.tdl", ((TextView) list.findViewById(R.id.tvHeader)).getText().toString());
	}

	@Test
	public void newListIsRegisteredInAnOldDatabase() throws Exception {
		File path = RuntimeEnvironment.getApplication().getDatabasePath("files.db");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("create table files (_id integer primary key autoincrement, name text not null, converted text,"
				+ " sort text, fields text, filter text)");
		old.execSQL("create table alarms (_id integer primary key autoincrement, listname text not null,"
				+ " title text not null, itemid text not null, recur text, nextTime text, nextDate text)");
		old.setVersion(10);
		old.close();
		open("fresh.tdl", null, "new", false);
		Cursor files = new Database(list).open().searchFiles("fresh.tdl");
		assertEquals(1, files.getCount());
		files.close();
	}

	@Test
	public void notesShowOnRowOrOpenEditor() throws Exception {
		open("home.tdl", NESTED, "edit", false);
		View bills = row(0);
		((View) bills.findViewById(R.id.date).getParent()).performClick();
		assertEquals(View.VISIBLE, bills.findViewById(R.id.toolbar).getVisibility());
		assertEquals("pay online", ((TextView) bills.findViewById(R.id.notes)).getText().toString());
		// A task without notes opens in the editor.
		((View) row(1).findViewById(R.id.date).getParent()).performClick();
		Intent e = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals("3", e.getStringExtra("id"));
		assertEquals("edit", e.getStringExtra("type"));
	}

	@Test
	public void calculatedDateShowsSubtaskDueDateOnParent() throws Exception {
		open("home.tdl", NESTED, "edit", true);
		String child = android.text.format.DateFormat.getDateFormat(list)
				.format(new GregorianCalendar(2023, 2, 20, 12, 0).getTime());
		assertEquals("(" + child + ")", ((TextView) row(0).findViewById(R.id.date)).getText().toString());
	}

	@Test
	public void parseGivesMissingIdsAndPercentDone() throws Exception {
		open("loose.tdl", HEAD + "<TODOLIST><TASK TITLE=\"a\"/><TASK ID=\"5\" TITLE=\"b\" DONEDATE=\"45000\"/>"
				+ "<TASK TITLE=\"c\"><TASK ID=\"\" TITLE=\"d\" PERCENTDONE=\"40\"/></TASK></TODOLIST>", "edit", false);
		List<String> keys = new ArrayList<String>();
		List<Integer> percent = new ArrayList<Integer>();
		for (TodoItem t : hgTdlList.allTasks) {
			keys.add(t.getKey());
			percent.add(t.getPercentDone());
		}
		// New keys start after the highest one in the file.
		assertEquals(Arrays.asList("6", "5", "7", "8"), keys);
		assertEquals(Arrays.asList(0, 100, 0, 40), percent);
	}

	@Test
	public void nonListFileIsRefused() throws Exception {
		Files.write(new File(tmp.getRoot(), "notes.txt").toPath(), "just text".getBytes(StandardCharsets.ISO_8859_1));
		Files.write(new File(tmp.getRoot(), "home.tdl").toPath(), NESTED.getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("", ItemStore.readHeader(tmp.getRoot().getPath(), "notes.txt"));
		assertEquals("", ItemStore.readHeader(tmp.getRoot().getPath(), "missing.tdl"));
		assertEquals("notes recur", ItemStore.readHeader(tmp.getRoot().getPath(), "home.tdl"));
		open("notes.txt", null, "edit", false);
		assertTrue(list.isFinishing());
		// The format hint is a dialog of the list screen, not of a context without a window.
		assertSame(list, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
	}

	@Test
	public void pasteOrDropIntoOwnSubtreeChangesNothing() throws Exception {
		open("home.tdl", NESTED, "edit", false);
		context(1, 7);
		context(1, 8);
		assertEquals("Bills,-Power,Garden,Yard", tree());
		expand(0);
		drag(0, 1, 300);
		assertEquals("Bills,-Power,Garden,Yard", tree());
	}
}
