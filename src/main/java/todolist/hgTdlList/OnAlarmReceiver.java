/*
 * Turns an alarm broadcast into a notification with the default sound that opens the list in the
 * editor, and also starts the AlarmDialog activity. onReceive reads the extras, stores the alarm
 * id in the static alarmId and may first clear the earlier notification. It then calls
 * showAlarmNotification, which builds the notification id from that field, so the id must be set
 * before the call.
 */
package todolist.hgTdlList;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.widget.Toast;

public class OnAlarmReceiver extends BroadcastReceiver {
    /**
     * Set by onReceive before showAlarmNotification reads it; notification ids are 1958 plus this
     * value, e.g. alarm 42 gives 2000.
     */
    private static Long alarmId;

    /**
     * Displays a notification when the alarm fires off
     *
     * @param mContext Application context
     * @param title    Title to display in notification bar
     * @param dspList  List name where item lives
     */

    private static void showAlarmNotification(Context mContext, String title, String dspList) {
        Intent i = new Intent(mContext, hgTdlList.class);
        i.putExtra("list", dspList);
        i.putExtra("edit", "edit");
        // FLAG_UPDATE_CURRENT with request code 0 means alarms share one PendingIntent whose
        // extras are replaced by the latest list name.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        String reminder = mContext.getResources().getString(R.string.reminder);
        android.app.Notification.Builder mBuilder = new android.app.Notification.Builder(mContext).setSmallIcon(R.drawable.tdlicon).
                setTicker(title).setAutoCancel(true).setContentTitle("Tdl " + reminder).setContentIntent(contentIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).
                        setContentText(title);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify( (int) (1958 + alarmId), mBuilder.build());

    }

    /**
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String mtitle = bundle.getString("msg");
                String dspList = bundle.getString("dbList");
                // getLong returns 0 when the extra is absent, giving notification id 1958.
                alarmId = bundle.getLong("alarmId");
                String dismiss = bundle.getString("cancel");
                // A "cancel" extra of "true" removes the existing notification for this alarm; a
                // new one is still posted right after.
                if (dismiss != null) {
                    if (dismiss.contentEquals("true")) {
                        NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel( (int) (1958 + alarmId)); // clear notification (use unique id, above)
                    }
                }

                showAlarmNotification(context, mtitle, dspList);
                Intent dlg = new Intent(context, AlarmDialog.class);
                dlg.putExtra("msg", mtitle);
                dlg.putExtra("notificationID", (int) (1958 + alarmId));
                // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
                dlg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dlg);
            }
        }
        catch (Exception e) {
            // Errors while reading extras or showing the notification or dialog are shown as a
            // toast and logged, and the broadcast still completes.
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm" + e.toString(),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
    }
}
