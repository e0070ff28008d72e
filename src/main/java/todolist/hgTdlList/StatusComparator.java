package todolist.hgTdlList;

import java.util.Comparator;

public class StatusComparator implements Comparator
{
	/**
	 * Sets a null status to "" on the items themselves before comparing, so sorting changes
	 * them.
	 */
	public int compareByStatus(TodoItem a, TodoItem b)
	{
		if(a.getStatus() == null)
		{
			a.setStatus("");
		}
		if(b.getStatus() == null)
		{
			b.setStatus("");
		}
		return (a.getStatus().compareTo(b.getStatus()));
	}

	public int compare(Object object1, Object object2) 
	{
		return (compareByStatus((TodoItem)object1, (TodoItem)object2));
	}
}
