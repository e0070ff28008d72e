package todolist.hgTdlList;

/**
 * Plain holder of a book's text fields; all values are kept as strings, year and pages included.
 */
public class BookInfo {
private String title;
private String author;
private String publisher;
private String year;
private String pages;
private String url;

/**
 * Stores each argument as given, with no checks; any of them may be null.
 */
public BookInfo(String title, String author, String publisher, String year, String pages, String url) {
	super();
	this.title = title;
	this.author = author;
	this.publisher = publisher;
	this.year = year; 
	this.pages = pages;
	this.url = url;
}

/**
 * Returns the title exactly as it was set.
 */
public String getTitle() {
	return title;
}

public void setTitle(String title) {
	this.title = title;
}

public String getAuthor() {
	return author;
}

public void setAuthor(String author) {
	this.author = author;
}
public String getPublisher() {
	return publisher;
}

public void setPublisher(String publisher) {
	this.publisher = publisher;
}

/**
 * Returns the link exactly as it was set.
 */
public String getUrl() {
	return url;
}

public void setUrl(String url) {
	this.url = url;
}

public String getYear() {
	return year;
}

public void setYear(String year) {
	this.year = year;
}

public String getPages() {
	return pages;
}

public void setPages(String pages) {
	this.pages = pages;
}

}
