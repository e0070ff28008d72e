/*
 * Declares an empty class with no fields or methods.
 */
package todolist.hgTdlList;

class EmptyMarker {

}
