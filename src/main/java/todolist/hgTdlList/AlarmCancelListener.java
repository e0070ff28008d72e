package todolist.hgTdlList;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

class AlarmCancelListener implements View.OnClickListener
{
	final int hashcode;
	final AlarmDialog ad;

	AlarmCancelListener(AlarmDialog a, int h)
	{

		ad=a;
		hashcode=h;
	}

	@Override
	public void onClick(View v)
	{
		ad.setResult(Activity.RESULT_OK);
		NotificationManager mNV = (NotificationManager) ad.getSystemService(Context.NOTIFICATION_SERVICE);
		mNV.cancel(hashcode);
		ad.finish();
	}
}
