/*
 * Handles the confirm button of a new-list name prompt. It builds a ".tdl" file name from the
 * typed text, opens the editor, and then raises the shared result flag.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;
import android.widget.EditText;

class NameInputListener implements DialogInterface.OnClickListener
{
	final FileLists self;
	final EditText inputText;
	/**
	 * A one-element box shared with the caller. Index 0 is set to 1 on every confirm, whether or
	 * not there was text.
	 */
	final int[] result;

	NameInputListener(FileLists fL, EditText inTxt, int[] mYes)
	{
		self = fL;
		inputText = inTxt;
		result = mYes;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (inputText.getText() != null)
		{
			// The extension is always added. For example, "groceries" becomes "groceries.tdl", and
			// an empty entry becomes just ".tdl".
			FileLists.newListName = inputText.getText().toString() + ".tdl";
			// openNewEditor runs after newListName is set, because it reads the new name through
			// that static field.
			self.openNewEditor();
			result[0] = 1;
		} else
		{
			result[0] = 1;
		}
	}
}
