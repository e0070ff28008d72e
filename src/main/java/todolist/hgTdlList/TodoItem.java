/*
 * Mutable record for one task in a tree-shaped list, linked to its parent through parentKey. It
 * holds display flags, rank, progress, text attributes and two double dates. Its natural ordering
 * reads the static hgTdlList.sortField, so results of compareTo depend on shared state outside the
 * item.
 */
package todolist.hgTdlList;

class TodoItem implements Comparable
{
	/**
	 * Set only by the constructor with no setter, so an item cannot be moved to another parent in
	 * place.
	 */
	private final String parentKey;
	private final String extra;
	private String key;
	private String title;
	private boolean subtask;
	private boolean hasChildren;
	/**
	 * Not range-checked; setRank stores any int.
	 */
	private int rank;
	private boolean expanded;
	/**
	 * Not range-checked here; any int, including negatives or values over 100, is stored.
	 */
	private int percentDone;
	private String priority;
	private String risk;
	private String status;
	private String category;
	private String person;
	private boolean hasNotes;
	private double dueDate;
	private double startDate;
	private boolean hasAlarm;

	/**
	 * Stores each argument as given, with no null or range checks. Callers must pass category
	 * before status, the reverse of the field declaration order, and must pass extra between risk
	 * and category.
	 */
	public TodoItem(String key, String title, boolean subtask, boolean hasChildren,
			String parentKey, int rank, boolean expanded, int percentDone, String priority, 
			String risk, String extra, String category, String status, String person,
			boolean hasNotes, double dueDate, double startDate, boolean hasAlarm) 
	{
		super();
		this.key = key;
		this.title = title;
		this.subtask = subtask;
		this.hasChildren = hasChildren;
		this.parentKey = parentKey;
		this.rank = rank;
		this.expanded = expanded;
		this.percentDone = percentDone;
		this.priority = priority;
		this.risk = risk;
		this.status = status;
		this.category = category;
		this.person = person;
		this.hasNotes = hasNotes;
		this.dueDate = dueDate;
		this.startDate = startDate;
		this.hasAlarm = hasAlarm;
		this.extra = extra;
	}
	
	/**
	 * Returns 0 unless hgTdlList.sortField is exactly "Title"; in that case it compares titles
	 * with case, so "B" sorts before "a" because uppercase letters come first.
	 */
	public int compareByTitle(TodoItem another)
	{
		int result = 0;
		// The null check lets sorting run before any sort field is chosen: the result is 0, so all
		// items compare as equal.
		if(hgTdlList.sortField != null && hgTdlList.sortField.contentEquals("Title"))
		{
			result = title.compareTo(another.title);
		}
		return result;
	}

	public String getKey() {
		return key;
	}
	public void setDueDate(double dueDate) {
		this.dueDate = dueDate;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setSubtask(boolean subtask) {
		this.subtask = subtask;
	}

	public String getTitle() {
		return title;
	}
	public void setStartDate(double startDate) {
		this.startDate = startDate;
	}
	public void setPercentDone(int percentDone) {
		this.percentDone = percentDone;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public boolean isSubtask() {
		return subtask;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public void setHasNotes(boolean hasNotes) {
		this.hasNotes = hasNotes;
	}

	public int compareTo(Object another) {
		return compareByTitle((TodoItem)another);
	}
	public void setRisk(String risk) {
		this.risk = risk;
	}
	public void setHasAlarm(boolean hasAlarm) {
		this.hasAlarm = hasAlarm;
	}

	public boolean hasChildren() {
		return hasChildren;
	}
	public boolean hasNotes() {
		return hasNotes;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	public boolean hasAlarm() {
		return hasAlarm;
	}
	public void setCategory(String category) {
		this.category = category;
	}

	public String getParentKey() {
		return parentKey;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public int getRank() {
		return rank;
	}

	public double getDueDate() {
		return dueDate;
	}

	/**
	 * Zero is taken as no start date by StartDateComparator.
	 */
	public double getStartDate() {
		return startDate;
	}
	public int getPercentDone() {
		return percentDone;
	}

	public boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * PriorityComparator reads its length without checking.
	 */
	public String getPriority() {
		return priority;
	}
	
	/**
	 * Used by RiskComparator, which needs numeric text.
	 */
	public String getRisk() {
		return risk;
	}
	
	/**
	 * StatusComparator sets a null one to "".
	 */
	public String getStatus() {
		return status;
	}
	
	public String getCategory() {
		return category;
	}

	public String getPerson() {
		return person;
	}
};//todoItem
