package todolist.hgTdlList;

/**
 * Plain holder of a task's recurrence; all values are kept as integer strings: type (0 none, above
 * 0 a repeat code), reuse (0 reuse the task, 1 new task, 2 ask), from (0 completion, 1 due, 2
 * start date), count ("-1" no limit, else occurrences left) and the type's first and second
 * values.
 */
public class Recurrence {
private String type;
private String reuse;
private String from;
private String count;
private String first;
private String second;

/**
 * Stores each argument as given, with no checks; any of them may be null.
 */
public Recurrence(String type, String reuse, String from, String count, String first, String second) {
	super();
	this.type = type;
	this.reuse = reuse;
	this.from = from;
	this.count = count; 
	this.first = first;
	this.second = second;
}

/**
 * Returns the type exactly as it was set.
 */
public String getType() {
	return type;
}

public void setType(String type) {
	this.type = type;
}

public String getReuse() {
	return reuse;
}

public void setReuse(String reuse) {
	this.reuse = reuse;
}
public String getFrom() {
	return from;
}

public void setFrom(String from) {
	this.from = from;
}

/**
 * Returns the second value exactly as it was set.
 */
public String getSecond() {
	return second;
}

public void setSecond(String second) {
	this.second = second;
}

public String getCount() {
	return count;
}

public void setCount(String count) {
	this.count = count;
}

public String getFirst() {
	return first;
}

public void setFirst(String first) {
	this.first = first;
}

}
