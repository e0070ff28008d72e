/*
 * After the device boots, schedules the widget service to run once a day and registers every
 * stored alarm again, since alarms held by AlarmManager do not survive a reboot.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.Calendar;

public class Bootsetter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
    	  
    	    AlarmManager am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);	
    	    //Run the widget service daily, five seconds after midnight
    	    Calendar cal = Calendar.getInstance();
    	    cal.setTimeInMillis(System.currentTimeMillis());
    	    cal.set(Calendar.HOUR_OF_DAY,0);
    	    cal.set(Calendar.MINUTE,0);
    	    cal.set(Calendar.SECOND,5);
    	    cal.set(Calendar.MILLISECOND,00);
    	    // Time is pushed to tomorrow at 00:00:05; a boot at 14:30 on the 3rd gives a first run
    	    // on the 4th at 00:00:05, then one every 86,400,000 ms.
    	    cal.add(Calendar.DAY_OF_MONTH, 1);

    	    Intent i=new Intent(context,WidgetService.class);
    		PendingIntent ri=PendingIntent.getService(context,0, i, PendingIntent.FLAG_UPDATE_CURRENT);
    		am.setRepeating(AlarmManager.RTC, cal.getTime().getTime(),AlarmManager.INTERVAL_DAY,ri);  		
    		// Also started once right away so the widget does not wait for midnight; RTC alarms do
    		// not wake the device.
    		context.startService(i); 

    	  
  	  		Database db=new Database(context);
  	  		db.open();
  	  		Cursor c=db.queryAllAlarms();
  	  		if (c.getCount()>0) {
  	  			c.moveToFirst();
  	  			do {
  	  				Long alarmTime=c.getLong(c.getColumnIndexOrThrow("nextDate"));
  	  				// Rows with nextDate of 10 or less are treated as having no alarm. Request
  	  				// code (int)alarmId lets AlarmLists.deleteAlarm build a matching PendingIntent
  	  				// to cancel it.
  	  				if(alarmTime>10) {
  	  					Intent intent1=new Intent(context,OnAlarmReceiver.class);
  	  					long alarmId=c.getLong(c.getColumnIndexOrThrow("_id"));
  	  					String tit=c.getString(c.getColumnIndexOrThrow("title"));
  	  					String listname=c.getString(c.getColumnIndexOrThrow("listname"));
  	  					intent1.putExtra("msg", tit);
  	  					intent1.putExtra("dbList", listname);
  	  					intent1.putExtra("alarmId", alarmId);
  	  					intent1.putExtra("cancel","false");
  	  					PendingIntent r=PendingIntent.getBroadcast(context, (int)alarmId,intent1,0);
  	  					am.set(AlarmManager.RTC_WAKEUP,alarmTime, r);  
  	  				}
  	  			} while (c.moveToNext());
  	  		}
  	  		c.close();
  	  		db.close();
        }
    }
}
