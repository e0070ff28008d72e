package todolist.hgTdlList;

import java.util.Comparator;

/**
 * Same as the priority sort: descending by number, with values longer than two characters cut to one
 * digit.
 */
public class RiskComparator implements Comparator
{
	public int compareByRisk(TodoItem a, TodoItem b)
	{
		String sortTitle1 = a.getRisk();
		String sortTitle2 = b.getRisk();
		if(sortTitle1.length() > 2)
		{
			sortTitle1 = sortTitle1.substring(0, 1);
		}
		if(sortTitle2.length() > 2)
		{
			sortTitle2 = sortTitle2.substring(0, 1);
		}
		return Integer.valueOf(sortTitle2).compareTo(Integer.valueOf(sortTitle1));
	}

	public int compare(Object object1, Object object2) 
	{
		return (compareByRisk((TodoItem)object1, (TodoItem)object2));
	}
}
