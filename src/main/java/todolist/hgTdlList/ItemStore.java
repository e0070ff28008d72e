/*
 * The task store: holds the open list file as a DOM document of nested TASK elements, rebuilds
 * hgTdlList.allTasks from it after every change, applies the editors' changes, moves recurring
 * tasks to their next occurrence and writes the document back in the file's own encoding.
 */
package todolist.hgTdlList;

import android.database.Cursor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class ItemStore {

	/**
	 * Encoding the next save writes, "windows-1252" or "utf-16"; set by parseFile, createFile and
	 * the save menus.
	 */
	static String encoding = "windows-1252";
	/** PROJECTNAME of the open list, "" when it has none. */
	static String listTitle = "";
	/** Encoding picked for a new list in FileLists; createFile takes it and resets it. */
	static String selectedOption = "windows-1252";

	private static Document doc = null;
	private static final ArrayList<String> addedStatuses = new ArrayList<String>();
	private static final ArrayList<String> addedPersons = new ArrayList<String>();
	private static final ArrayList<String> addedCategories = new ArrayList<String>();
	/** Keys of the tasks with an alarm in this list; they give TodoItem its hasAlarm flag. */
	private static final Set<String> alarmKeys = new HashSet<String>();
	/** Copy made by scheduleNextRecurrence, waiting for applyNextRecurrence. */
	private static String nextId = null;
	private static Recurrence nextRecurrence = null;
	private static final long DAY = 86400000L;

	/**
	 * Parses the list file, takes its encoding, title and alarms, and gives every TASK an ID and a
	 * PERCENTDONE. Does not fill allTasks; throws when the file cannot be read or parsed.
	 */
	static Document parseFile(String dir, String file) throws Exception {
		File f = new File(dir, file);
		doc = null;
		byte[] head = new byte[200];
		InputStream in = new FileInputStream(f);
		int n;
		try {
			n = in.read(head);
		} finally {
			in.close();
		}
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
		encoding = sniff(head, n);
		Element root = doc.getDocumentElement();
		listTitle = root.getAttribute("PROJECTNAME");
		int max = 0;
		for (Element e : allElements()) max = Math.max(max, num(e.getAttribute("ID"), 0));
		root.setAttribute("NEXTUNIQUEID", String.valueOf(Math.max(num(root.getAttribute("NEXTUNIQUEID"), 0), max + 1)));
		for (Element e : allElements()) {
			if (e.getAttribute("ID").length() == 0) e.setAttribute("ID", newId());
			if (!e.hasAttribute("PERCENTDONE")) e.setAttribute("PERCENTDONE", e.hasAttribute("DONEDATE") ? "100" : "0");
		}
		clearLists();
		try {
			Database db = new Database(hgTdlList.appContext);
			db.open();
			Cursor c = db.queryAllAlarms();
			while (c.moveToNext())
				if (f.getAbsolutePath().equals(c.getString(c.getColumnIndexOrThrow("listname"))))
					alarmKeys.add(c.getString(c.getColumnIndexOrThrow("itemid")));
			c.close();
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return doc;
	}

	/** "" when the file is missing or not XML, else "notes recur": an XML list has both. */
	static String readHeader(String dir, String file) {
		try {
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, file));
			return "notes recur";
		} catch (Exception ex) {
			return "";
		}
	}

	/** Nothing to convert: COMMENTS elements are made when notes are saved. */
	static void addNotesColumn(String dir, String file) {
	}

	/** Nothing to convert: RECURRENCE elements are made when a recurrence is saved. */
	static void addRecurColumn(String dir, String file) {
	}

	/** Starts an empty list in the encoding picked in FileLists; the caller writes it. */
	static void createFile(String dir, String file) {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("TODOLIST");
			root.setAttribute("PROJECTNAME", "");
			root.setAttribute("NEXTUNIQUEID", "1");
			doc.appendChild(root);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		encoding = selectedOption;
		selectedOption = "windows-1252";
		listTitle = "";
		clearLists();
		reload();
	}

	/**
	 * Rebuilds the task lists from the loaded document, parsing the file first only when none is
	 * loaded. Never writes.
	 */
	static void applyChanges(String dir, String file) {
		try {
			if (doc == null) parseFile(dir, file);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reload();
	}

	/**
	 * Writes the document to the file in encoding, first copying the old file to file.backup when
	 * hgTdlList.takeBackup is set.
	 */
	static void saveFile(String dir, String file) {
		if (doc == null) return;
		try {
			File f = new File(dir, file);
			boolean utf16 = encoding.equals("utf-16");
			CharsetEncoder enc = Charset.forName(utf16 ? "UTF-16LE" : encoding).newEncoder();
			if (hgTdlList.takeBackup && f.exists()) {
				InputStream in = new FileInputStream(f);
				OutputStream out = new FileOutputStream(new File(dir, file + ".backup"));
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
				in.close();
				out.close();
			}
			Writer w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), enc.charset()));
			if (utf16) w.write('\uFEFF');
			w.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
			write(w, doc.getDocumentElement(), "", enc);
			w.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** The task's notes, or null when it has none. */
	static String getNotes(String id) {
		return notes(find(id));
	}

	/** The due date that computeCalcDates carries up to the ancestors, or null. */
	static String getCalcValue(String id) {
		return getDueDate(id);
	}

	/** DUEDATE as OLE day text, or null. */
	static String getDueDate(String id) {
		Element e = find(id);
		return e == null || !e.hasAttribute("DUEDATE") ? null : e.getAttribute("DUEDATE");
	}

	/** STARTDATE as OLE day text, or null. */
	static String getStartDate(String id) {
		Element e = find(id);
		return e == null || !e.hasAttribute("STARTDATE") ? null : e.getAttribute("STARTDATE");
	}

	/** A fresh list: "", "Add new status", the statuses in use, then the added ones. */
	static ArrayList<String> getStatuses() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("");
		list.add("Add new status");
		return names("STATUS", false, list, addedStatuses);
	}

	/** A fresh list of the persons in use, then the added ones. */
	static ArrayList<String> getPersons() {
		return names("PERSON", true, new ArrayList<String>(), addedPersons);
	}

	/** A fresh list of the categories in use, then the added ones. */
	static ArrayList<String> getCategories() {
		return names("CATEGORY", true, new ArrayList<String>(), addedCategories);
	}

	/**
	 * A new object for the task's recurrence, or null when it has none or no occurrences are left.
	 */
	static Recurrence getRecurrence(String id) {
		Element r = child(find(id), "RECURRENCE");
		if (r == null || attr(r, "COUNT", "-1").equals("0")) return null;
		return new Recurrence(attr(r, "TYPE", "0"), attr(r, "REUSE", "0"), attr(r, "FROM", "1"),
				attr(r, "COUNT", "-1"), attr(r, "FIRST", "0"), attr(r, "SECOND", "0"));
	}

	/** Adds a status to the lists offered until another list is opened. */
	static void addStatus(CharSequence s) {
		addedStatuses.add(s.toString());
	}

	static void addPerson(String s) {
		addedPersons.add(s);
	}

	static void addCategory(String s) {
		addedCategories.add(s);
	}

	/** Removes the task with everything below it. */
	static void deleteItem(String id) {
		Element e = find(id);
		if (e != null) e.getParentNode().removeChild(e);
		reload();
	}

	/**
	 * Moves ("cut") or copies the task clipId to the end of parentKey's subtasks ("0" is the top),
	 * then moves its row to just after the pressed row, or after that row's block for the top.
	 */
	static void pasteItem(String mode, String clipId, String parentKey, int position) {
		Element e = find(clipId);
		Element p = "0".equals(parentKey) && doc != null ? doc.getDocumentElement() : find(parentKey);
		if (e == null || p == null || inside(p, e)) return;
		try {
			ArrayList<TodoItem> rows = hgTdlList.visibleTasks;
			boolean cut = !"copy".equals(mode);
			int from = cut ? indexOf(rows, clipId) : -1;
			int end = from < 0 ? from : blockEnd(rows, from);
			if (!cut) {
				e = (Element) e.cloneNode(true);
				freshIds(e);
			}
			p.appendChild(e);
			reload();
			TodoItem pressed = rows.get(position);
			TodoItem row = row(e.getAttribute("ID"));
			if (from >= 0) rows.subList(from, end).clear();
			int at = rows.indexOf(pressed);
			if (at < 0) {
				rows.add(from, row);
			} else if ("0".equals(parentKey)) {
				rows.add(blockEnd(rows, at), row);
			} else {
				rows.add(at + 1, row);
				pressed.setExpanded(true);
			}
			notifyAdapter();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Moves clipId by drop zone: 0 just after targetKey, 1 its last subtask, 2 its first subtask.
	 */
	static void dropTask(String targetKey, String clipId, int zone) {
		Element e = find(clipId);
		Element t = find(targetKey);
		if (e != null && t != null && !inside(t, e)) {
			if (zone == 1) t.appendChild(e);
			else if (zone == 2) t.insertBefore(e, child(t, "TASK"));
			else t.getParentNode().insertBefore(e, t.getNextSibling());
		}
		reload();
	}

	/**
	 * Adds a task as the last subtask of parentKey (the top for "0" or an unknown key) and returns
	 * its new key; position is not used.
	 */
	static String insertItem(int position, String parentKey, String title, String priority,
			String risk, double due, double start, int percent, String notes, String category,
			String status, String person, boolean hasAlarm) {
		String id = null;
		try {
			Element p = find(parentKey);
			Element e = doc.createElement("TASK");
			id = newId();
			e.setAttribute("ID", id);
			(p == null ? doc.getDocumentElement() : p).appendChild(e);
			fill(e, title, priority, risk, due, start, percent, notes, category, status, person, hasAlarm);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reload();
		return id;
	}

	/** Replaces the task's fields; a date of 0 or empty notes remove them. */
	static void updateItem(String id, String title, String priority, String risk, double due,
			double start, int percent, String notes, String category, String status,
			String person, boolean hasAlarm) {
		Element e = find(id);
		if (e != null) fill(e, title, priority, risk, due, start, percent, notes, category, status, person, hasAlarm);
		reload();
	}

	/**
	 * Sets the percent done; 100 stamps DONEDATE with now unless already set, below 100 clears it.
	 */
	static void setPercentDone(String id, int percent) {
		Element e = find(id);
		if (e != null) percent(e, percent);
		reload();
	}

	/** Stores r as the task's recurrence. */
	static void insertRecurrence(String id, Recurrence r) {
		updateRecurrence(id, r);
	}

	/** Stores r as the task's recurrence. */
	static void updateRecurrence(String id, Recurrence r) {
		try {
			Element e = find(id);
			if (e != null) putRecurrence(e, r);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reload();
	}

	/** Removes the task's recurrence; r is not used. */
	static void deleteRecurrence(String id, Recurrence r) {
		remove(find(id), "RECURRENCE");
		reload();
	}

	/**
	 * Reuses the task for its next occurrence: stores r, moves the dates on, resets it to 0% and
	 * counts one occurrence off a limited recurrence, dropping the recurrence at 0.
	 */
	static void saveRecurrence(String id, Recurrence r) {
		try {
			Element e = find(id);
			if (e != null) {
				putRecurrence(e, r);
				moveDates(e, r);
				percent(e, 0);
				int count = num(r.getCount(), -1);
				if (count == 1) remove(e, "RECURRENCE");
				else if (count > 1) child(e, "RECURRENCE").setAttribute("COUNT", String.valueOf(count - 1));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reload();
	}

	/**
	 * Puts an open copy of the task right after it under the same parent (parentKey is not used),
	 * moves the recurrence r to the copy and returns the copy's key; the dates stay as they are.
	 */
	static String scheduleNextRecurrence(String id, Recurrence r, String parentKey) {
		String key = null;
		try {
			Element e = find(id);
			if (e != null) {
				Element copy = (Element) e.cloneNode(true);
				freshIds(copy);
				e.getParentNode().insertBefore(copy, e.getNextSibling());
				remove(e, "RECURRENCE");
				putRecurrence(copy, r);
				percent(copy, 0);
				key = copy.getAttribute("ID");
				nextId = key;
				nextRecurrence = r;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		reload();
		return key;
	}

	/**
	 * Moves the copy made by scheduleNextRecurrence to its next occurrence and shows its row at
	 * position + 1; item, the original's row, stays as it is.
	 */
	static void applyNextRecurrence(TodoItem item, int position, String parentKey) {
		if (nextId == null) return;
		String id = nextId;
		Recurrence r = nextRecurrence;
		nextId = null;
		nextRecurrence = null;
		saveRecurrence(id, r);
		try {
			TodoItem row = row(id);
			if (row != null) hgTdlList.visibleTasks.add(position + 1, row);
			notifyAdapter();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Refills allTasks from the document, puts the new rows in place of the old ones in
	 * visibleTasks and filteredTasks (keeping their expanded mark, dropping deleted tasks) and
	 * redraws.
	 */
	private static void reload() {
		hgTdlList.allTasks.clear();
		for (Element e : allElements()) {
			String id = e.getAttribute("ID");
			Node p = e.getParentNode();
			int rank = 0;
			for (Node a = p; a != null && a.getNodeName().equals("TASK"); a = a.getParentNode()) rank++;
			hgTdlList.allTasks.add(new TodoItem(id, e.getAttribute("TITLE"), rank > 0,
					child(e, "TASK") != null, rank > 0 ? ((Element) p).getAttribute("ID") : "0", rank,
					false, e.hasAttribute("DONEDATE") ? 100 : num(e.getAttribute("PERCENTDONE"), 0),
					attr(e, "PRIORITY", "-1"), attr(e, "RISK", "-1"), "", e.getAttribute("CATEGORY"),
					e.getAttribute("STATUS"), e.getAttribute("PERSON"), notes(e) != null,
					date(e, "DUEDATE"), date(e, "STARTDATE"), alarmKeys.contains(id)));
		}
		replaceRows(hgTdlList.visibleTasks);
		replaceRows(hgTdlList.filteredTasks);
		notifyAdapter();
	}

	private static void replaceRows(ArrayList<TodoItem> rows) {
		for (int i = rows.size() - 1; i >= 0; i--) {
			TodoItem t = row(rows.get(i).getKey());
			if (t == null) {
				rows.remove(i);
			} else {
				t.setExpanded(rows.get(i).isExpanded());
				rows.set(i, t);
			}
		}
	}

	private static void notifyAdapter() {
		if (hgTdlList.taskAdapter != null) hgTdlList.taskAdapter.notifyDataSetChanged();
	}

	/** The row in allTasks with this key, or null. */
	private static TodoItem row(String key) {
		for (TodoItem t : hgTdlList.allTasks) if (t.getKey().equals(key)) return t;
		return null;
	}

	private static int indexOf(ArrayList<TodoItem> rows, String key) {
		for (int i = 0; i < rows.size(); i++) if (rows.get(i).getKey().equals(key)) return i;
		return -1;
	}

	/** Index after row i and the higher-ranked rows that follow it. */
	private static int blockEnd(ArrayList<TodoItem> rows, int i) {
		int j = i + 1;
		while (j < rows.size() && rows.get(j).getRank() > rows.get(i).getRank()) j++;
		return j;
	}

	/** Every TASK in document order, each followed by its subtasks. */
	private static ArrayList<Element> allElements() {
		ArrayList<Element> list = new ArrayList<Element>();
		if (doc != null) collect(doc.getDocumentElement(), list);
		return list;
	}

	private static void collect(Element parent, ArrayList<Element> list) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeName().equals("TASK")) {
				list.add((Element) n);
				collect((Element) n, list);
			}
	}

	/** The TASK with this ID, or null. */
	private static Element find(String id) {
		if (id == null) return null;
		for (Element e : allElements()) if (e.getAttribute("ID").equals(id)) return e;
		return null;
	}

	/** The first child element of e with this name, or null (also for a null e). */
	private static Element child(Element e, String name) {
		if (e != null)
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeName().equals(name)) return (Element) n;
		return null;
	}

	private static String notes(Element e) {
		Element c = child(e, "COMMENTS");
		return c == null || c.getTextContent().length() == 0 ? null : c.getTextContent();
	}

	private static void remove(Element e, String name) {
		Element c = child(e, name);
		if (c != null) e.removeChild(c);
	}

	/** True when node is e or lies inside it. */
	private static boolean inside(Node node, Element e) {
		for (Node n = node; n != null; n = n.getParentNode()) if (n == e) return true;
		return false;
	}

	private static String newId() {
		Element root = doc.getDocumentElement();
		int id = num(root.getAttribute("NEXTUNIQUEID"), 1);
		root.setAttribute("NEXTUNIQUEID", String.valueOf(id + 1));
		return String.valueOf(id);
	}

	private static void freshIds(Element e) {
		ArrayList<Element> list = new ArrayList<Element>();
		list.add(e);
		collect(e, list);
		for (Element t : list) t.setAttribute("ID", newId());
	}

	private static void fill(Element e, String title, String priority, String risk, double due,
			double start, int percent, String notes, String category, String status,
			String person, boolean hasAlarm) {
		set(e, "TITLE", title);
		set(e, "PRIORITY", priority);
		set(e, "RISK", risk);
		set(e, "CATEGORY", category);
		set(e, "STATUS", status);
		set(e, "PERSON", person);
		set(e, "DUEDATE", due == 0 ? null : fmt(due));
		set(e, "STARTDATE", start == 0 ? null : fmt(start));
		Element c = child(e, "COMMENTS");
		if (notes == null || notes.length() == 0) {
			remove(e, "COMMENTS");
		} else {
			if (c == null) c = (Element) e.insertBefore(doc.createElement("COMMENTS"), child(e, "TASK"));
			c.setTextContent(notes);
		}
		percent(e, percent);
		if (hasAlarm) alarmKeys.add(e.getAttribute("ID"));
		else alarmKeys.remove(e.getAttribute("ID"));
	}

	private static void percent(Element e, int percent) {
		e.setAttribute("PERCENTDONE", String.valueOf(percent));
		if (percent < 100) e.removeAttribute("DONEDATE");
		else if (!e.hasAttribute("DONEDATE")) e.setAttribute("DONEDATE", fmt(OleDates.toOaDate(new GregorianCalendar())));
	}

	private static void putRecurrence(Element e, Recurrence r) {
		Element x = child(e, "RECURRENCE");
		if (x == null) x = (Element) e.insertBefore(doc.createElement("RECURRENCE"), child(e, "TASK"));
		set(x, "TYPE", r.getType());
		set(x, "REUSE", r.getReuse());
		set(x, "FROM", r.getFrom());
		set(x, "COUNT", r.getCount());
		set(x, "FIRST", r.getFirst());
		set(x, "SECOND", r.getSecond());
	}

	/**
	 * Moves the target date (STARTDATE when counted from the start or the only date, else DUEDATE)
	 * to the occurrence after the base date, keeping its time of day; the other date keeps its
	 * distance. Unknown types leave the dates.
	 */
	private static void moveDates(Element e, Recurrence r) {
		int from = num(r.getFrom(), 1);
		boolean onStart = e.hasAttribute("STARTDATE") && (from == 2 || !e.hasAttribute("DUEDATE"));
		String target = onStart ? "STARTDATE" : "DUEDATE";
		String other = onStart ? "DUEDATE" : "STARTDATE";
		String base = from == 1 ? "DUEDATE" : from == 2 ? "STARTDATE" : "";
		double day = e.hasAttribute(base) ? date(e, base) : OleDates.toOaDate(new GregorianCalendar());
		long next = next(num(r.getType(), 0), r.getFirst(), r.getSecond(), (long) Math.floor(day));
		if (next < 0) return;
		double old = date(e, target);
		long shift = next - (long) Math.floor(old);
		if (e.hasAttribute(target) && e.hasAttribute(other)) e.setAttribute(other, fmt(date(e, other) + shift));
		e.setAttribute(target, fmt(old + shift));
	}

	/**
	 * Day number of the occurrence after day base, or -1 when the type does not repeat. N values
	 * below 1 or not numeric count as 1.
	 */
	private static long next(int type, String first, String second, long base) {
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(1899, Calendar.DECEMBER, 30);
		long zero = c.getTimeInMillis();
		long b = zero + base * DAY;
		c.setTimeInMillis(b);
		int n = Math.max(num(first, 1), 1);
		switch (type) {
		case 1:
			c.add(Calendar.DATE, n);
			break;
		case 5:
			do c.add(Calendar.DATE, 1);
			while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
			break;
		case 12:
			c.add(Calendar.DATE, 7 * n);
			break;
		case 2:
			int mask = num(second, 0) & 127;
			int k = 0;
			int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
			if (mask == 0) {
				c.add(Calendar.DATE, 7 * n);
				break;
			}
			do {
				c.add(Calendar.DATE, 1);
				k++;
			} while ((mask >> (c.get(Calendar.DAY_OF_WEEK) - 1) & 1) == 0);
			if (weekday + k > 6) c.add(Calendar.DATE, 7 * (n - 1));
			break;
		case 13:
			c.add(Calendar.MONTH, n);
			break;
		case 3:
			c.add(Calendar.MONTH, n);
			setDay(c, num(second, 1));
			break;
		case 8:
			c.add(Calendar.MONTH, Math.max(num(second, 1), 1));
			nth(c, num(first, 1));
			break;
		case 14:
			c.add(Calendar.YEAR, n);
			break;
		case 4:
		case 10:
			int years = 0;
			do {
				c.setTimeInMillis(b);
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.YEAR, years++);
				c.set(Calendar.MONTH, num(type == 4 ? first : second, 1) - 1);
				if (type == 4) setDay(c, num(second, 1));
				else nth(c, num(first, 1));
			} while (c.getTimeInMillis() <= b);
			break;
		default:
			return -1;
		}
		return (c.getTimeInMillis() - zero) / DAY;
	}

	/** Day d of the calendar's month, kept within the month. */
	private static void setDay(Calendar c, int d) {
		c.set(Calendar.DAY_OF_MONTH, Math.min(Math.max(d, 1), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * The packed p-th weekday of the calendar's month: (p - 1) % 65536 is first to last (0-4),
	 * (p - 1) / 65536 the weekday with Sunday 1.
	 */
	private static void nth(Calendar c, int p) {
		c.set(Calendar.DAY_OF_MONTH, 1);
		int d = ((p - 1) / 65536 - c.get(Calendar.DAY_OF_WEEK) + 7) % 7 + 1 + 7 * ((p - 1) % 65536);
		while (d > c.getActualMaximum(Calendar.DAY_OF_MONTH)) d -= 7;
		c.set(Calendar.DAY_OF_MONTH, d);
	}

	private static ArrayList<String> names(String name, boolean split, ArrayList<String> list,
			ArrayList<String> added) {
		for (Element e : allElements())
			for (String s : split ? e.getAttribute(name).split(", ") : new String[] { e.getAttribute(name) })
				if (s.length() > 0 && !list.contains(s)) list.add(s);
		for (String s : added) if (!list.contains(s)) list.add(s);
		return list;
	}

	private static void clearLists() {
		addedStatuses.clear();
		addedPersons.clear();
		addedCategories.clear();
		alarmKeys.clear();
	}

	/**
	 * "utf-16" for a UTF-16 BOM or a 0 byte up front, else the declared encoding lower-cased, else
	 * "windows-1252".
	 */
	private static String sniff(byte[] b, int n) throws IOException {
		if (n >= 2 && ((b[0] == (byte) 0xFF && b[1] == (byte) 0xFE) || (b[0] == (byte) 0xFE && b[1] == (byte) 0xFF)
				|| b[0] == 0 || b[1] == 0)) return "utf-16";
		Matcher m = Pattern.compile("(\u00EF\u00BB\u00BF)?<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)")
				.matcher(new String(b, 0, Math.max(n, 0), "ISO-8859-1"));
		return m.lookingAt() ? m.group(2).toLowerCase() : "windows-1252";
	}

	/** Writes e and its content, one element a line, indented by one space a level. */
	private static void write(Writer w, Element e, String indent, CharsetEncoder enc) throws IOException {
		w.write(indent + "<" + e.getNodeName());
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++)
			w.write(" " + a.item(i).getNodeName() + "=\"" + escape(a.item(i).getNodeValue(), true, enc) + "\"");
		boolean nested = false;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			nested |= n.getNodeType() == Node.ELEMENT_NODE;
		if (!nested && e.getTextContent().trim().length() == 0) {
			w.write("/>\n");
		} else if (!nested) {
			w.write(">" + escape(e.getTextContent(), false, enc) + "</" + e.getNodeName() + ">\n");
		} else {
			w.write(">\n");
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) write(w, (Element) n, indent + " ", enc);
				else if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() > 0)
					w.write(indent + " " + escape(n.getNodeValue(), false, enc) + "\n");
			}
			w.write(indent + "</" + e.getNodeName() + ">\n");
		}
	}

	private static String escape(String s, boolean attribute, CharsetEncoder enc) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
			int c = s.codePointAt(i);
			if (c == '&') b.append("&amp;");
			else if (c == '<') b.append("&lt;");
			else if (c == '>') b.append("&gt;");
			else if (c == '"') b.append("&quot;");
			else if (c == '\n' && attribute) b.append("&#10;");
			else if (enc.canEncode(new String(Character.toChars(c)))) b.appendCodePoint(c);
			else b.append("&#").append(c).append(';');
		}
		return b.toString();
	}

	private static void set(Element e, String name, String value) {
		if (value == null || value.length() == 0) e.removeAttribute(name);
		else e.setAttribute(name, value);
	}

	private static String attr(Element e, String name, String def) {
		return e.hasAttribute(name) ? e.getAttribute(name) : def;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception ex) {
			return def;
		}
	}

	private static double date(Element e, String name) {
		try {
			return Double.parseDouble(e.getAttribute(name));
		} catch (Exception ex) {
			return 0;
		}
	}

	/** OLE day text, without ".0" for whole days. */
	private static String fmt(double d) {
		return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
	}
}
