package todolist.hgTdlList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store's next-occurrence rules (store.md §5) checked against hand-computed dates, and the
 * encoding parseFile reads from a file's first bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class RecurrenceRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void parse(byte[] bytes) throws Exception {
		hgTdlList.appContext = RuntimeEnvironment.getApplication();
		Files.write(new File(tmp.getRoot(), "r.tdl").toPath(), bytes);
		ItemStore.parseFile(tmp.getRoot().getPath(), "r.tdl");
	}

	/** Loads one task with these date attributes and recurrence, and reuses it once. */
	private void reuse(String dates, String type, String from, String count, String first, String second)
			throws Exception {
		parse(("<TODOLIST><TASK ID=\"1\" TITLE=\"x\" " + dates + "><RECURRENCE TYPE=\"" + type
				+ "\" REUSE=\"0\" FROM=\"" + from + "\" COUNT=\"" + count + "\" FIRST=\"" + first
				+ "\" SECOND=\"" + second + "\"/></TASK></TODOLIST>").getBytes("UTF-8"));
		Recurrence r = ItemStore.getRecurrence("1");
		if (r != null) ItemStore.saveRecurrence("1", r);
	}

	/** The due date after one reuse of a task due on day base. */
	private String next(int base, String type, String first, String second) throws Exception {
		reuse("DUEDATE=\"" + base + "\"", type, "1", "-1", first, second);
		return ItemStore.getDueDate("1");
	}

	@Test
	public void nextOccurrencePerType() throws Exception {
		int wed = 45000; // Wed 15 Mar 2023
		int fri = 45002; // Fri 17 Mar 2023
		assertEquals("45003", next(wed, "1", "3", "0"));
		assertEquals("45001", next(wed, "1", "0", "0")); // N below 1 counts as 1
		assertEquals("45001", next(wed, "5", "0", "0"));
		assertEquals("45005", next(fri, "5", "0", "0")); // Monday
		assertEquals("45014", next(wed, "12", "2", "0"));
		// Weekly on Monday and Friday (mask 2 + 32), every 2 weeks.
		assertEquals("45002", next(wed, "2", "2", "34")); // same week: Friday
		assertEquals("45012", next(fri, "2", "2", "34")); // next week's Monday, one week skipped
		assertEquals("45021", next(wed, "2", "3", "0")); // no weekday: + 3 weeks
		assertEquals("45031", next(wed, "13", "1", "0")); // 15 Apr
		assertEquals("44985", next(44957, "13", "1", "0")); // 31 Jan -> 28 Feb
		assertEquals("45077", next(wed, "3", "2", "31")); // 31 May
		assertEquals("45046", next(wed, "3", "1", "31")); // 30 Apr
		assertEquals("45027", next(wed, "8", String.valueOf(2 + 3 * 65536), "1")); // 2nd Tue of Apr
		assertEquals("45072", next(wed, "8", String.valueOf(5 + 6 * 65536), "2")); // last Fri of May
		assertEquals("45366", next(wed, "14", "1", "0")); // 15 Mar 2024
		assertEquals("45285", next(wed, "4", "12", "25")); // 25 Dec 2023
		assertEquals("45361", next(wed, "4", "3", "10")); // 10 Mar is past: 2024
		assertEquals("45173", next(wed, "10", String.valueOf(1 + 2 * 65536), "9")); // 1st Mon of Sep
		assertEquals("45355", next(wed, "10", String.valueOf(1 + 2 * 65536), "3")); // 1st Mon of Mar 2024
		assertEquals("45000", next(wed, "0", "1", "0")); // once: dates stay
	}

	@Test
	public void datesMoveTogetherAndCountRunsOut() throws Exception {
		// From the due date: the time of day stays, the start keeps its distance.
		reuse("DUEDATE=\"45000.5\" STARTDATE=\"44998\"", "12", "1", "-1", "1", "0");
		assertEquals("45007.5", ItemStore.getDueDate("1"));
		assertEquals("45005", ItemStore.getStartDate("1"));
		// From the start date: the start moves, the due date keeps its distance.
		reuse("DUEDATE=\"45000.5\" STARTDATE=\"44990\"", "1", "2", "-1", "1", "0");
		assertEquals("44991", ItemStore.getStartDate("1"));
		assertEquals("45001.5", ItemStore.getDueDate("1"));
		// From completion with no dates: a due date one day after today.
		reuse("", "1", "0", "-1", "1", "0");
		long today = (long) Math.floor(OleDates.toOaDate(new GregorianCalendar()));
		assertEquals(String.valueOf(today + 1), ItemStore.getDueDate("1"));
		// COUNT 2: one occurrence left, then none.
		reuse("DUEDATE=\"45000\"", "1", "1", "2", "1", "0");
		assertEquals("1", ItemStore.getRecurrence("1").getCount());
		ItemStore.saveRecurrence("1", ItemStore.getRecurrence("1"));
		assertEquals("45002", ItemStore.getDueDate("1"));
		assertNull(ItemStore.getRecurrence("1"));
		reuse("DUEDATE=\"45000\"", "1", "1", "0", "1", "0");
		assertNull(ItemStore.getRecurrence("1"));
	}

	@Test
	public void encodingIsSniffedFromTheFirstBytes() throws Exception {
		String body = "<TODOLIST PROJECTNAME=\"Caf\u00e9\"/>";
		String utf16 = "<?xml version=\"1.0\" encoding=\"utf-16\"?>" + body;
		parse(("\uFEFF" + utf16).getBytes("UTF-16LE"));
		assertEquals("utf-16", ItemStore.encoding);
		assertEquals("Caf\u00e9", ItemStore.listTitle);
		parse(utf16.getBytes("UTF-16BE")); // no BOM, a 0 byte up front
		assertEquals("utf-16", ItemStore.encoding);
		parse(("\uFEFF" + body).getBytes("UTF-16BE"));
		assertEquals("utf-16", ItemStore.encoding);
		parse(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes("UTF-8"));
		assertEquals("utf-8", ItemStore.encoding);
		assertEquals("Caf\u00e9", ItemStore.listTitle);
		parse(("<?xml version=\"1.0\" encoding='Windows-1252'?>" + body).getBytes("windows-1252"));
		assertEquals("windows-1252", ItemStore.encoding);
		assertEquals("Caf\u00e9", ItemStore.listTitle);
		parse("<TODOLIST/>".getBytes("US-ASCII"));
		assertEquals("windows-1252", ItemStore.encoding);
	}
}
