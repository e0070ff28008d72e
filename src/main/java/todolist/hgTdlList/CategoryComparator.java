package todolist.hgTdlList;

import java.util.Comparator;

public class CategoryComparator implements Comparator
{
	/**
	 * Sets a null category to "" on the items themselves before comparing, so sorting changes
	 * them.
	 */
	public int compareByCategory(TodoItem a, TodoItem b)
	{
		if(a.getCategory() == null)
		{
			a.setCategory("");
		}
		if(b.getCategory() == null)
		{
			b.setCategory("");
		}
		return (a.getCategory().compareTo(b.getCategory()));
	}

	public int compare(Object object1, Object object2) 
	{
		return (compareByCategory((TodoItem)object1, (TodoItem)object2));
	}
}
