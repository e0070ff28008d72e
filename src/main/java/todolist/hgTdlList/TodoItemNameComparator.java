package todolist.hgTdlList;

import java.util.Comparator;

/** Comparator that compares tasks by location, ignoring case; a missing location becomes "" */
public class TodoItemNameComparator implements Comparator {
	/**
	 * Compares locations rather than titles, and writes "" back into any task with a null location
	 * as a side effect.
	 */
	public int compareByTitle(TodoItem task1, TodoItem task2) {
		if (task1.getLocation() == null) task1.setLocation("");
		if (task2.getLocation() == null) task2.setLocation("");
		String comp1 = task1.getLocation().toLowerCase();
		String comp2 = task2.getLocation().toLowerCase();
		return comp1.compareTo(comp2);
	}
	public int compare(Object arg1, Object arg2) {
		TodoItem task1 = (TodoItem) arg1;
		TodoItem task2 = (TodoItem) arg2;
		return compareByTitle(task1, task2);
	}
}
