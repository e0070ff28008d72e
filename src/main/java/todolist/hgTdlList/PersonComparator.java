package todolist.hgTdlList;

import java.util.Comparator;

/** Comparator that compares tasks by person, ignoring case; a missing person becomes "" */
public class PersonComparator implements Comparator {
	/**
	 * Compares persons rather than titles, and writes "" back into any task with a null person
	 * as a side effect.
	 */
	public int compareByPerson(TodoItem task1, TodoItem task2) {
		if (task1.getPerson() == null) task1.setPerson("");
		if (task2.getPerson() == null) task2.setPerson("");
		String comp1 = task1.getPerson().toLowerCase();
		String comp2 = task2.getPerson().toLowerCase();
		return comp1.compareTo(comp2);
	}
	public int compare(Object arg1, Object arg2) {
		TodoItem task1 = (TodoItem) arg1;
		TodoItem task2 = (TodoItem) arg2;
		return compareByPerson(task1, task2);
	}
}
