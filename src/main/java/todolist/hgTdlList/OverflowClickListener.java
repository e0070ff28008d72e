/*
 * Opens the activity's overflow menu when the overflow button is tapped, and picks the menu style
 * that suits the platform level.
 */
package todolist.hgTdlList;

import android.os.Build;
import android.view.View;

class OverflowClickListener implements View.OnClickListener{

	final FileLists self;
	
	OverflowClickListener(FileLists fL) {
		
		self=fL;
	}
	
	
	@Override
	public void onClick(View v)
	{
		// Below API level 11 the legacy options menu is used. From API level 11 up, a popup menu
		// anchored on the tapped view is used.
		if(Build.VERSION.SDK_INT<11)
		{
			self.openOptionsMenu();	
		}
		else
		{
			self.showPopupMenu(v);
		}
		
	}
}
