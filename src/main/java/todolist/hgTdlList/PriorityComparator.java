package todolist.hgTdlList;

import java.util.Comparator;

public class PriorityComparator implements Comparator
{
	/**
	 * Sorts descending by numeric priority; values longer than two characters are cut to their first
	 * character, and a non-numeric key throws.
	 */
	public int compareByPriority(TodoItem a, TodoItem b)
	{
		String sortKey1 = a.getPriority();
		String sortKey2 = b.getPriority();
		if(sortKey1.length() > 2)
		{
			sortKey1 = sortKey1.substring(0, 1);
		}
		if(sortKey2.length() > 2)
		{
			sortKey2 = sortKey2.substring(0, 1);
		}
		return Integer.valueOf(sortKey2).compareTo(Integer.valueOf(sortKey1));
	}

	public int compare(Object object1, Object object2) 
	{
		return (compareByPriority((TodoItem)object1, (TodoItem)object2));
	}
}
