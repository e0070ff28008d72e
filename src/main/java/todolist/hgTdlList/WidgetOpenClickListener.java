/*
 * Click handler in the widget dialog that opens the main list activity for the given to-do file
 * path. It passes on the widget id the dialog was started with.
 */
package todolist.hgTdlList;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

class WidgetOpenClickListener implements View.OnClickListener {
    
    final WidgetDialog dialog;
    final String todoPath;
    
    WidgetOpenClickListener(WidgetDialog dialog,
            String todoPath) {
        this.dialog = dialog;
        this.todoPath = todoPath;
    }
    
    @Override
    public void onClick(View v) {
        Intent myIntent = new Intent(dialog.getApplicationContext(),
                hgTdlList.class);
        
        Bundle extras = dialog.getIntent().getExtras();
        // With no extras, no widget id is added; if the extras lack the id, INVALID_APPWIDGET_ID
        // is forwarded.
        if (extras != null) {
            int mAppWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
            myIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        }
        
        // The file path is appended to a fixed widget URI and set as the intent data, the same
        // form WidgetUpdateThread uses for its open intent.
        Uri uri = Uri.withAppendedPath(Uri.parse("xxx://widget/"), todoPath);
        myIntent.setData(uri);

        dialog.startActivity(myIntent);
    }
}
