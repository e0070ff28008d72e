package todolist.hgTdlList;

/**
 * One to-do entry; id and extra are fixed once built, and all other fields can be changed.
 */
class TodoItem implements Comparable
{
	private final String id;
	private final String extra;
	private String text;
	private String title;
	private boolean done;
	private boolean flagged;
	private int rank;
	private boolean hidden;
	private int order;
	private String sortKey;
	private String sortTitle;
	private String category;
	private String notes;
	private String location;
	private boolean repeat;
	private double startValue;
	private double endValue;
	private boolean selected;

	public TodoItem(String text, String title, boolean done, boolean flagged,
			String id, int rank, boolean hidden, int order, String sortKey, 
			String sortTitle, String extra, String notes, String category, String location,
			boolean repeat, double startValue, double endValue, boolean selected) 
	{
		super();
		this.text = text;
		this.title = title;
		this.done = done;
		this.flagged = flagged;
		this.id = id;
		this.rank = rank;
		this.hidden = hidden;
		this.order = order;
		this.sortKey = sortKey;
		this.sortTitle = sortTitle;
		this.category = category;
		this.notes = notes;
		this.location = location;
		this.repeat = repeat;
		this.startValue = startValue;
		this.endValue = endValue;
		this.selected = selected;
		this.extra = extra;
	}
	
	/**
	 * Compares titles only while the global sort field is "Title"; otherwise every pair counts as
	 * equal.
	 */
	public int compareByTitle(TodoItem another)
	{
		int result = 0;
		if(hgTdlList.sortField != null && hgTdlList.sortField.contentEquals("Title"))
		{
			// Case-sensitive, unlike TitleComparator; a null title throws.
			result = title.compareTo(another.title);
		}
		return result;
	}

	public String getText() {
		return text;
	}
	public void setStartValue(double startValue) {
		this.startValue = startValue;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setDone(boolean done) {
		this.done = done;
	}

	public String getTitle() {
		return title;
	}
	public void setEndValue(double endValue) {
		this.endValue = endValue;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isDone() {
		return done;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	/**
	 * Natural order follows the global sort field, so it can change between sorts.
	 */
	public int compareTo(Object another) {
		return compareByTitle((TodoItem)another);
	}
	public void setSortTitle(String sortTitle) {
		this.sortTitle = sortTitle;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isFlagged() {
		return flagged;
	}
	public boolean isRepeat() {
		return repeat;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getId() {
		return id;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public int getRank() {
		return rank;
	}

	public double getStartValue() {
		return startValue;
	}

	/**
	 * Zero is taken as no end value by EndValueComparator.
	 */
	public double getEndValue() {
		return endValue;
	}
	public int getOrder() {
		return order;
	}

	public boolean isHidden() {
		return hidden;
	}
	
	/**
	 * May be null; SortKeyComparator reads its length without checking.
	 */
	public String getSortKey() {
		return sortKey;
	}
	
	/**
	 * Used by SortTitleComparator, which needs numeric text.
	 */
	public String getSortTitle() {
		return sortTitle;
	}
	
	/**
	 * May be null until CategoryComparator sets it to "".
	 */
	public String getCategory() {
		return category;
	}
	
	public String getNotes() {
		return notes;
	}

	public String getLocation() {
		return location;
	}
};//todoItem
