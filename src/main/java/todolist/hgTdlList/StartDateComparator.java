package todolist.hgTdlList;

import java.util.Comparator;

public class StartDateComparator implements Comparator
{
	/**
	 * Compares doubles as text, so the order is lexical; a zero start date becomes "99999" and
	 * sorts after "1.0".
	 */
	public int compareByStartDate(TodoItem a, TodoItem b)
	{
		String endValue1 = Double.toString(a.getStartDate());
		String endValue2 = Double.toString(b.getStartDate());
		if(Double.parseDouble(endValue1) == 0)
			endValue1 = "99999";
		if(Double.parseDouble(endValue2) == 0)
			endValue2 = "99999";			
		return (endValue1.compareTo(endValue2));
	}

	public int compare(Object object1, Object object2) 
	{
		return (compareByStartDate((TodoItem)object1, (TodoItem)object2));
	}
}
