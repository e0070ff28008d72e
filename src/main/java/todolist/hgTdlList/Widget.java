/*
 * Keeps the home-screen widget refreshed by starting WidgetService: once from onUpdate with the
 * widget ids, and daily through a repeating alarm that first fires five seconds after the next
 * midnight. onUpdate records the ids in a static field so onEnabled can pass them on later in the
 * same process. onDisabled cancels the alarm through the cached PendingIntent.
 */
package todolist.hgTdlList;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;

public class Widget extends AppWidgetProvider {
	
	/**
	 * Holds the last ids handed to onUpdate; null until onUpdate has run in this process.
	 */
	public static int[] appWidgetIds;
	private static PendingIntent alarmIntent = null;

	private void scheduleAlarm(Context context){
		AlarmManager alarmManager;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// first run shortly after next midnight, then once a day
		Calendar calendar = Calendar.getInstance();
		// Example: at 14:30 the fields become 00:00:05 today, and adding a day gives 00:00:05
		// tomorrow, so the first trigger is always in the future. RTC does not wake the device; a
		// missed run is delivered when the device next wakes.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 5);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DATE,1);

		Intent i = new Intent(context,WidgetService.class);
		if (alarmIntent == null){
			alarmIntent = PendingIntent.getService(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		alarmManager.setRepeating(AlarmManager.RTC,calendar.getTime().getTime(), 
				AlarmManager.INTERVAL_DAY,
				alarmIntent);
	}
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		scheduleAlarm(context);
		Widget.appWidgetIds =  appWidgetIds;
		// The empty layout is pushed before the service starts. The service receives the ids as an
		// extra.
		RemoteViews v = new RemoteViews(context.getPackageName(),R.layout.widget_layout);
		Intent i = new Intent(context, WidgetService.class);
		i.putExtra("appWidgetIds", appWidgetIds);
		
		appWidgetManager.updateAppWidget(appWidgetIds, v);
		
		context.startService(i);
    }
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		
		AlarmManager am;
		am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent);
	}


	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		if (appWidgetIds!=null){
			Intent i = new Intent(context, WidgetService.class);
			i.putExtra("appWidgetIds", appWidgetIds);
			context.startService(i);
		}
	}

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {
		RemoteViews v = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		appWidgetManager.updateAppWidget(appWidgetId, v);		
	}

}
