package todolist.hgTdlList;

import java.util.Comparator;

public class EndValueComparator implements Comparator
{
	/**
	 * Compares doubles as text, so the order is lexical; a zero end value becomes "99999" and
	 * sorts after "1.0".
	 */
	public int compareByEndValue(TodoItem a, TodoItem b)
	{
		String endValue1 = Double.toString(a.getEndValue());
		String endValue2 = Double.toString(b.getEndValue());
		if(Double.parseDouble(endValue1) == 0)
			endValue1 = "99999";
		if(Double.parseDouble(endValue2) == 0)
			endValue2 = "99999";			
		return (endValue1.compareTo(endValue2));
	}

	public int compare(Object object1, Object object2) 
	{
		return (compareByEndValue((TodoItem)object1, (TodoItem)object2));
	}
}
