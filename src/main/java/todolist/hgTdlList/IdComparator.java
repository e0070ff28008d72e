package todolist.hgTdlList;

import java.util.Comparator;

/**
 * Compares todos by their order value.
 *
 *
 */

public class IdComparator implements Comparator {
	public int compareById(TodoItem itemA, TodoItem itemB) {
		// Ascending order by the items' order value.
		return (((Integer) itemA.getOrder()).compareTo((((Integer) itemB.getOrder()))));
	}

	@Override
	public int compare(Object objA, Object objB) {
		return (compareById(((TodoItem) objA), ((TodoItem) objB)));
	}
}
