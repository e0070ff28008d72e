/*
 * Handles the AlarmLists popup menu. Item id 2 opens Preferences for a result with request code 2,
 * id 4 shows the help text rendered from HTML, and any other id is ignored, but every click is
 * still reported as handled.
 */
package todolist.hgTdlList;

import android.content.Intent;
import android.text.Html;
import android.view.MenuItem;
import android.widget.PopupMenu;

class AlarmListsMenuItemListener implements PopupMenu.OnMenuItemClickListener {
	final AlarmLists owner;

	AlarmListsMenuItemListener(AlarmLists owner2) {
		this.owner = owner2;
	}


	@Override
	public boolean onMenuItemClick(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case 2:

			i = new Intent(owner.getBaseContext(),
					Preferences.class);
			owner.startActivityForResult(i,
					2);

			break;
		case 4:
			OleDates.showMessage(owner, Html
					.fromHtml(owner.getString(R.string.helpfile)));

			break;
		default:
			break;

		}
		return true;
	}
}
