package todolist.hgTdlList;

import java.util.Comparator;

public class DueDateComparator implements Comparator {

	public int compareByDueDate(TodoItem itemA, TodoItem itemB) {

		String stimeA = Double.toString(itemA.getDueDate());
		String stimeB = Double.toString(itemB.getDueDate());
		// When calcDate is set, a computed value replaces the due date on each side that has one.
		if (hgTdlList.calcDate) {
			if (hgTdlList.calcValues.containsKey(itemA
					.getKey())) {
				stimeA = Double
						.toString(((Double) hgTdlList.calcValues.get(itemA
								.getKey())).doubleValue());
			}
			if (hgTdlList.calcValues
					.containsKey(itemB.getKey())) {
				stimeB = Double
						.toString(((Double) hgTdlList.calcValues.get(itemB
								.getKey())).doubleValue());
			}
		}

		// Items without a due date sort last
		if (Double.parseDouble(stimeA) == 0) {
			stimeA = "99999";
		}
		if (Double.parseDouble(stimeB) == 0) {
			stimeB = "99999";
		}

		// This is a string comparison, not a numeric one. Example: "10.0" sorts before "9.0".
		return (stimeA.compareTo(stimeB));
	}

	@Override
	public int compare(Object objA, Object objB) {
		return (compareByDueDate(((TodoItem) objA), ((TodoItem) objB)));
	}
}
