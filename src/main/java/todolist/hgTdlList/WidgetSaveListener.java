/*
 * Save handler for widget setup: it stores the chosen list path and two checkbox flags in the
 * prefs file, keyed by widget id. It then refreshes the widget and finishes WidgetConfig with
 * RESULT_OK and the widget id.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class WidgetSaveListener implements View.OnClickListener
{
	final WidgetConfig parent;
	
	WidgetSaveListener(WidgetConfig parent)
	{
		this.parent = parent;
	}
	
	public void onClick(View v) 
	{
		WidgetConfig.prefs = parent.context.getSharedPreferences("prefs", 0);
		SharedPreferences.Editor editor = WidgetConfig.prefs.edit();
		// Each key carries the widget id, for example list_42, so several widgets keep separate
		// settings.
		editor.putString("list_" + parent.widgetId, parent.listPath);
		
		// The flags are stored as the strings "true" and "false", not as booleans, so readers must
		// compare text.
		if(parent.complCheck.isChecked())
			editor.putString("compl_" + parent.widgetId, "true");
		else
			editor.putString("compl_" + parent.widgetId, "false");
		
		if(parent.startCheck.isChecked())
			editor.putString("start_" + parent.widgetId, "true");				
		else
			editor.putString("start_" + parent.widgetId, "false");
		
		editor.commit();
		
		// Widget.updateWidget is skipped when there is no application context, but
		// parent.updateWidget below still runs.
		if(parent.getApplicationContext() != null)
			Widget.updateWidget(parent.context, AppWidgetManager.getInstance(
					parent.getApplicationContext()), parent.widgetId);
			
		parent.updateWidget();
		Intent resultValue = new Intent();
        // An app widget configuration activity must return the widget id with RESULT_OK for the
        // host to keep the widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, parent.widgetId);
        parent.setResult(Activity.RESULT_OK, resultValue);
        parent.finish();
	}
}
