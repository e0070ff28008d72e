/*
 * Renames a list file in FileLists.dirPath to the name typed in a dialog. Before the file is
 * moved, it updates the stored path of any database record that holds the old path, and it reloads
 * the file list afterwards. It shares FileLists.newListName with the other name prompts.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.widget.EditText;

import java.io.File;

class RenameListener implements DialogInterface.OnClickListener
{
	final FileLists self;
	/**
	 * The file being renamed. Its absolute path is the key used to find a matching database row.
	 */
	final File currentFile;
	final EditText inputText;

	RenameListener(FileLists fL, EditText iText, File cFile)
	{
		self = fL;
		inputText = iText;
		currentFile = cFile;
	}

    // Renames the list file and updates its stored reminder path if one exists
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (inputText.getText() != null)
		{
			// No extension is added here, so the typed text is the complete new file name. When
			// the text is null, newListName keeps whatever value was set last.
			FileLists.newListName = inputText.getText().toString();
		}
		
		// An empty name leaves the file, the database and the list untouched.
		if (FileLists.newListName.length() > 0)
		{
			self.getListView().invalidate();
			self.fileItems.clear();
			File dest = new File(FileLists.dirPath, FileLists.newListName);
			if (currentFile.exists())
			{
				Database db = new Database(self);
				db.open();
				Cursor cursor = null;
				try
				{
					// A failed query is only logged, and cursor stays null.
					cursor = db.searchFiles(currentFile.getAbsolutePath());
				} catch (SQLException e)
				{
					e.printStackTrace();
				}
				if (cursor != null && cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					// Only the first matching row is updated, and its stored path is set to the
					// new absolute path.
					db.renameFile(cursor.getLong(cursor.getColumnIndexOrThrow("_id")), dest.getAbsolutePath());
				}
				cursor.close();
				db.close();
			}
			currentFile.renameTo(dest);
			self.fileItems.clear();
			// The list is cleared and rebuilt from disk, so it shows the new name.
			self.refreshFileList();
		}
	}
}
