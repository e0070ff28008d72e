package todolist.hgTdlList;

import java.util.Comparator;

/**
 * Compares items by their category, ignoring case; null categories are set to empty on the items
 * themselves.
 */
public class CategoryComparator implements Comparator {
	public int compareByCategory(TodoItem itemA, TodoItem itemB) {
		if (itemA.getCategory() == null) {
			itemA.setCategory("");
		}
		if (itemB.getCategory() == null) {
			itemB.setCategory("");
		}
		return (itemA.getCategory().toLowerCase().compareTo(itemB.getCategory()
				.toLowerCase()));
	}

	@Override
	public int compare(Object objA, Object objB) {
		return (compareByCategory(((TodoItem) objA), ((TodoItem) objB)));
	}
}
