package todolist.hgTdlList;

import java.util.Comparator;

public class SortKeyComparator implements Comparator
{
	/**
	 * Sorts descending by numeric key; keys longer than two characters are cut to their first
	 * character, and a non-numeric key throws.
	 */
	public int compareBySortKey(TodoItem a, TodoItem b)
	{
		String sortKey1 = a.getSortKey();
		String sortKey2 = b.getSortKey();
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
		return (compareBySortKey((TodoItem)object1, (TodoItem)object2));
	}
}
