package todolist.hgTdlList;

import java.util.Comparator;

public class TitleComparator implements Comparator
{
	/**
	 * Case-insensitive title order; a null title throws.
	 */
	public int compareByTitle(TodoItem a, TodoItem b)
	{
		return (a.getTitle().toLowerCase().compareTo(b.getTitle().toLowerCase()));
	}

	public int compare(Object object1, Object object2) 
	{
		return (compareByTitle((TodoItem)object1, (TodoItem)object2));
	}
}
