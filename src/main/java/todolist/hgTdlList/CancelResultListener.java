/*
 * Handles a dialog button by writing 0 into an int box that it shares with the code that built the
 * dialog.
 */
package todolist.hgTdlList;

import android.content.DialogInterface;

class CancelResultListener implements DialogInterface.OnClickListener
{
	final FileLists self;
	/**
	 * A one-element array used as a mutable flag. The caller keeps the same array and reads index
	 * 0 after the dialog is answered.
	 */
	final int[] microP;

	CancelResultListener(FileLists fL, int[] mYes)
	{
		self = fL;
		microP = mYes;
	}

	@Override
	public void onClick(DialogInterface dial, int which)
	{
		microP[0] = 0;
	}
}
