/*
 * Shows a reminder popup without a title bar, filling its message from the launching intent's
 * "msg" extra and handing the "notificationID" extra to the dismiss button's listener.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class AlarmDialog extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.alarmdialog);
   		Bundle extras = getIntent().getExtras(); 
		String msg=null;
		int notificationID=0;
		// With no extras the message text stays null and the listener receives id 0.
		if (null != extras) { 
			msg = extras.getString("msg"); 
			notificationID=extras.getInt("notificationID");
		}
		TextView tv=(TextView)findViewById(R.id.atitle);
		TextView tv2=(TextView)findViewById(R.id.tvText);
    	tv.setText("Tdl " +getString(R.string.reminder));
    	tv2.setText(msg);
    	Button dismiss=(Button) findViewById(R.id.w_dismiss_btn);
    	dismiss.setOnClickListener(new AlarmCancelListener(this,notificationID));
	}

}
