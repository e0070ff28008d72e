/*
 * Declares a package-private class with no members or behavior.
 */
package todolist.hgTdlList;

class EmptyWidgetHelper {

}
