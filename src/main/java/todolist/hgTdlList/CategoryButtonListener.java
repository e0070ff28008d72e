/*
 * Click handler that passes control to the item editor, which builds and shows the category
 * dialog.
 */
package todolist.hgTdlList;

import android.view.View;

/** Opens the category dialog */
class CategoryButtonListener implements View.OnClickListener  {
	final ItemEdit itemEdit;
	CategoryButtonListener(ItemEdit itemEdit) { this.itemEdit = itemEdit; }
	public void onClick(View v) { itemEdit.showCategoryDialog(); }
}
