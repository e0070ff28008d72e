/*
 * Closes an alarm dialog from a button: it reports success to the caller, removes the alarm's
 * status-bar notification, and then finishes the dialog activity.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

class AlarmCancelListener implements View.OnClickListener
{
	/**
	 * ID of the notification that is cancelled. It must match the ID the notification was posted
	 * with, or nothing is removed.
	 */
	final int notificationId;
	final AlarmDialog ad;

	AlarmCancelListener(AlarmDialog a, int notificationId)
	{

		ad=a;
		this.notificationId=notificationId;
	}

	@Override
	public void onClick(View v)
	{
		// The result is set before finish() so that it is delivered to whoever started the dialog.
		ad.setResult(Activity.RESULT_OK);
		NotificationManager notificationManager = (NotificationManager) ad.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
		ad.finish();
	}
}
