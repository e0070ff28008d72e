/*
 * Background thread that redraws each home-screen widget of the Widget provider. For each widget
 * id, it has WidgetService load that widget's tasks. It then fills a RemoteViews layout with the
 * file name and the open and done task text, and wires click intents that open the list, the
 * config screen and the widget dialog. The text is read from WidgetService's static fields right
 * after loadTasks, so that call must come first in each pass. When at least one widget exists, the
 * service stops itself after the loop.
 */
package todolist.hgTdlList;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.RemoteViews;

class WidgetUpdateThread extends Thread {

    final WidgetService service;

    WidgetUpdateThread(WidgetService service) {
        this.service = service;
    }

    @Override
    public void run() {

        // manager stays null without an application context, which leaves the id array empty, so
        // no widget is updated and stopSelf is not called.
        AppWidgetManager manager = null;
        if (service.getApplicationContext() != null) {
            manager = AppWidgetManager.getInstance(service
                .getApplicationContext());
        }
        int[] appWidgetIds = new int[0];
        if (manager != null) {
            appWidgetIds = manager
                        .getAppWidgetIds(new ComponentName(service
                            .getApplicationContext(),
                            Widget.class));
        }
        if (appWidgetIds != null) {
            if (appWidgetIds.length > 0) {
                for (int appWidgetId : appWidgetIds) {
                    service.loadTasks(appWidgetId);
                    RemoteViews views = new RemoteViews(
                        service.getPackageName(),
                        R.layout.widget_layout);
                    // Cuts from the last newline onward; for example, "a\nb\n" becomes "a\nb". A
                    // newline at index 0 alone is kept, because the index must be above 0.
                    if (WidgetService.todoText.lastIndexOf("\n") > 0) {
                        WidgetService.todoText = WidgetService.todoText
                            .substring(0, WidgetService.todoText.lastIndexOf("\n"));
                    }
                    // Takes the part after the last slash and drops the extension; for example,
                    // lists/home.tdl gives home. A path with no slash is used whole, since -1 + 1
                    // is 0, and a name like .tdl keeps its dot because the index must be above 0.
                    int fileDepFirst = WidgetService.listFile.lastIndexOf("/");
                    String fileName = WidgetService.listFile.substring(fileDepFirst + 1);
                    if (fileName.lastIndexOf(".") > 0) {
                        fileName = fileName.substring(0, fileName.lastIndexOf("."));
                    }
                    views.setTextViewText(R.id.TextView, fileName);
                    views.setTextViewText(R.id.todos, WidgetService.todoText);
                    views.setTextViewText(R.id.doneTodos, WidgetService.doneText);
                    // Done tasks are drawn struck through with anti-aliasing by setting the
                    // TextView's paint flags remotely.
                    views.setInt(R.id.doneTodos, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG
                        | Paint.ANTI_ALIAS_FLAG);
                    
                    Intent i = new Intent(service.getApplicationContext(),
                            hgTdlList.class);
                    i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    i.putExtra("widgetId", appWidgetId);
                    Uri uriOpen = Uri.withAppendedPath(Uri.parse("xxx://widget/"), WidgetService.listFile);
                    i.setData(uriOpen);
                    
                    // This intent uses request code 0, while the config and dialog intents use the
                    // widget id. FLAG_CANCEL_CURRENT replaces any matching pending intent so the
                    // new extras take effect.
                    PendingIntent pintent = PendingIntent
                        .getActivity(
                            service.getApplicationContext(),
                            0, i,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    // The open-task text, the done-task text and the background all open the same
                    // file in the list activity.
                    views.setOnClickPendingIntent(
                        R.id.todos,
                        pintent);
                    views.setOnClickPendingIntent(
                        R.id.doneTodos,
                        pintent);

                    views.setOnClickPendingIntent(
                        R.id.background, pintent);

                    
                    Intent iAdd = new Intent(service.getApplicationContext(),
                            WidgetConfig.class);
                    iAdd.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    PendingIntent paddintent = PendingIntent
                        .getActivity(
                            service.getApplicationContext(),
                            appWidgetId, iAdd,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(R.id.btnAdd, paddintent);
                    
                    Intent iNotification = new Intent(
                            service.getApplicationContext(),
                            WidgetService.class);
                    iNotification.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                        appWidgetIds);

                    Intent iDialog = new Intent(service.getApplicationContext(),
                            WidgetDialog.class);
                    iDialog.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    // Carries the same file URI as the open intent, together with this widget's
                    // id.
                    iDialog.setData(uriOpen);
                    PendingIntent pandintent = PendingIntent
                            .getActivity(
                                    service.getApplicationContext(),
                                    appWidgetId, iDialog,
                                    PendingIntent.FLAG_CANCEL_CURRENT);
                    views.setOnClickPendingIntent(R.id.btnMore, pandintent);

                    if (manager != null) {
                        manager.updateAppWidget(appWidgetId, views);
                    }
                }
                service.stopSelf();
            }
        }
    }
}
