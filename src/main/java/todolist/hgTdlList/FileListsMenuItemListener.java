package todolist.hgTdlList;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Html;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

/**
 * Handles the file-list popup menu: each known item id starts one action, either an activity for a
 * result or a message dialog.
 */
class FileListsMenuItemListener implements PopupMenu.OnMenuItemClickListener
{
	final FileLists self;

	FileListsMenuItemListener(FileLists fL)
	{
		self = fL;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		Intent intent;

		switch (item.getItemId())
		{
		case 2:
			intent = new Intent(self.getBaseContext(), Preferences.class);
			self.startActivityForResult(intent, 2);
			break;
		case 4:
			OleDates.showMessage(self, Html.fromHtml(self.getString(R.string.helpfile)));

			break;
		case 6:
			// Asks for any file type that can be opened as a stream; the pick comes back under
			// request code 0.
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");

			 intent.addCategory(Intent.CATEGORY_OPENABLE);

			 // With no app to answer, the start throws and only a toast appears.
			 try {
			 
				 self.startActivityForResult(Intent.createChooser(intent,
						 "Select a tdl file. See instructions if your cloud storage doesn't work."), 0);
			 } catch (ActivityNotFoundException ex) {

				 Toast.makeText(self, "This requires an installed file manager", Toast.LENGTH_SHORT).show();
			 }
			 break;
		case 7:
			intent = new Intent(self.getBaseContext(), AlarmLists.class);
			self.startActivityForResult(intent, 7);
			break;
		case 8:
			// Info
			OleDates.showMessage(self, Html.fromHtml(self.getString(R.string.about_text)));

			break;
		default:
			break;
		}

		// Reports every click as handled, unknown ids included.
		return true;
	}
}
