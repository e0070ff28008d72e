/*
 * Sorts map entries by their "name" string; compare casts both arguments to Map and passes them to
 * compareByName.
 */
package todolist.hgTdlList;

import java.util.Comparator;
import java.util.Map;

/** Comparator that compares entries by their "name" value */
class FileListsNameComparator implements Comparator {
	final FileLists fileLists;
	private final String nameKey;

	public FileListsNameComparator(FileLists fileLists) {
		this.fileLists = fileLists;
		nameKey = "name";
	}

	public int compareByName(Map firstMap, Map secondMap) {
		String comp1 = (String) firstMap.get(nameKey);
		String comp2 = (String) secondMap.get(nameKey);
		// Uses case-sensitive String order. A missing name gives null and a NullPointerException,
		// and a non-string value gives a ClassCastException.
		return comp1.compareTo(comp2);
	}

	@SuppressWarnings("unchecked")
	public int compare(Object arg1, Object arg2) {
		Map firstMap = (Map) arg1;
		Map secondMap = (Map) arg2;
		return compareByName(firstMap, secondMap);
	}
}
