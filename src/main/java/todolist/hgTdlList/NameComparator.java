package todolist.hgTdlList;

import java.util.Comparator;

/**
 * Compares items by their notes, ignoring case; null notes are set to empty on the items
 * themselves.
 */
public class NameComparator implements Comparator {
	public int compareByName(TodoItem itemA, TodoItem itemB) {
		if (itemA.getNotes() == null) {
			itemA.setNotes("");
		}
		if (itemB.getNotes() == null) {
			itemB.setNotes("");
		}
		return (itemA.getNotes().toLowerCase().compareTo(itemB.getNotes()
				.toLowerCase()));
	}

	@Override
	public int compare(Object objA, Object objB) {
		return (compareByName(((TodoItem) objA), ((TodoItem) objB)));
	}
}
