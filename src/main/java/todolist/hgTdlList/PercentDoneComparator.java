package todolist.hgTdlList;

import java.util.Comparator;

/**
 * Compares todos by their percent done.
 *
 *
 */

public class PercentDoneComparator implements Comparator {
	public int compareByPercentDone(TodoItem itemA, TodoItem itemB) {
		// Ascending order by the items' percent done.
		return (((Integer) itemA.getPercentDone()).compareTo((((Integer) itemB.getPercentDone()))));
	}

	@Override
	public int compare(Object objA, Object objB) {
		return (compareByPercentDone(((TodoItem) objA), ((TodoItem) objB)));
	}
}
