package todolist.hgTdlList;

import java.util.Comparator;

public class TimeComparator implements Comparator {

	public int compareByTime(TodoItem itemA, TodoItem itemB) {

		String stimeA = Double.toString(itemA.getStartValue());
		String stimeB = Double.toString(itemB.getStartValue());
		// When calcDate is set, a computed value replaces the start value on each side that has one.
		if (hgTdlList.calcDate) {
			if (hgTdlList.calcValues.containsKey(itemA
					.getText())) {
				stimeA = Double
						.toString(((Double) hgTdlList.calcValues.get(itemA
								.getText())).doubleValue());
			}
			if (hgTdlList.calcValues
					.containsKey(itemB.getText())) {
				stimeB = Double
						.toString(((Double) hgTdlList.calcValues.get(itemB
								.getText())).doubleValue());
			}
		}

		// Items without a start value sort last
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
		return (compareByTime(((TodoItem) objA), ((TodoItem) objB)));
	}
}
