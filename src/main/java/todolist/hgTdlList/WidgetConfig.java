/*
 * Configures a home-screen widget: the user chooses a .tdl or .xml list file and two options,
 * either through the system content picker or through a built-in directory browser. The choices
 * are kept in the shared preferences "prefs" under keys that end in the widget ID. For example,
 * widget 7 uses "list_7", "compl_7" and "start_7". onCreate reads the widget ID first and then
 * loads any saved values. The button listeners built there drive saving, cancelling and file
 * choice. updateWidget redraws the widget and starts WidgetService, which recomputes the task
 * text.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WidgetConfig extends Activity implements AdapterView.OnItemClickListener
{
	private TextView dirText;
	private ListView dirList;
	/**
	 * Static and reassigned by WidgetDialog and WidgetService as well. Each of them sets it to the
	 * same "prefs" file before reading.
	 */
	public static SharedPreferences prefs;
	/**
	 * Path of the chosen list file. It is filled from saved preferences, from the picker result,
	 * or from a click in the built-in browser, and updateWidget shows it as the widget title.
	 */
	String listPath;
	CheckBox complCheck, startCheck;
	Button dirButton;
	Context context;
	/**
	 * Stays 0 unless the launching intent carries extras.
	 */
	int widgetId;
	

	

	// Resolves a picked Uri to a file system path, or null if it has none.
	private String getPathFromUri(Context context, Uri uri)
	{
		String selection = null;
		String[] selectionArgs = null;
		String[] projection =
		{ MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		
		// A content Uri is resolved through the MediaStore DATA column of its first row. A file
		// Uri gives its path directly. Every other scheme, an empty cursor, or any exception leads
		// to null.
		if ("content".equalsIgnoreCase(uri.getScheme()))
		{
			try {
				cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
	
			if (cursor != null)
			{
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	
				if (cursor.moveToFirst())
				{
					return cursor.getString(column_index);
				}
			}
			} catch (Exception e)
			{}
			if (cursor != null)
			{
				cursor.close();
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme()))
		{
			return uri.getPath();
		}
		return null;
	}
	
	/**
	 * Asks the system for any openable document of any type. Only when no activity can handle that
	 * request is the built-in directory dialog used instead.
	 */
	final void pickFile() {
		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		 intent.setType("*/*");
		 intent.addCategory(Intent.CATEGORY_OPENABLE);
		 
		 try {
	
		     startActivityForResult(Intent.createChooser(intent, "Select a .tdl or xml File for the Widget"), 0);
		 } catch (ActivityNotFoundException ex) {
		     // Fall back to the built-in file dialog
		     Toast.makeText(this, "This will use the custom file manager", Toast.LENGTH_SHORT).show();
		     showFileDialog(null);
		 }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 is the one used by pickFile for the content picker.
		switch (requestCode)
		{
		case 0:
			if (resultCode == RESULT_OK)
			{
				Uri uri=data.getData();
				listPath=getPathFromUri(this,uri);

				if (listPath != null) {
					// An empty path is treated as a provider that exposes no file path, so the
					// user is asked to choose another picker.
					if (listPath.length() > 0) {
					
						if (listPath == null) {
							return;
						} else if (listPath.endsWith("tdl")||listPath.endsWith("xml")) {
							dirButton.setText(listPath);
					
						} else {
							Toast.makeText(
									this,
									"This is not a proper TodoList File, please try another file.",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(
								this,
								"Please try another File chooser. Google Drive does not currently work with Tdl.",
						Toast.LENGTH_LONG).show();
					}
				}
			}
		
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}


@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);

	setContentView(R.layout.widget_config);
	
	// A cancelled result is set at once, so that leaving the screen early does not add the widget.
	setResult(RESULT_CANCELED);
	context = getApplicationContext();

	complCheck=(CheckBox)findViewById(R.id.chkCompl);
	startCheck=(CheckBox)findViewById(R.id.chkStart);
	dirButton=(Button)findViewById(R.id.btnDir);
	
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
        // The host passes the ID of the widget being placed. Preferences are loaded only when
        // extras exist, because every key depends on this ID.
        widgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, 
                AppWidgetManager.INVALID_APPWIDGET_ID);
    loadPrefs();
    }
    // Set the result of CANCELED.  This will cause the widget host to cancel
    // out of the widget placement if they press the back button.
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    setResult(RESULT_CANCELED, resultValue);

	final CheckBox  fBrowser = (CheckBox)findViewById(R.id.chkBrowser);
	// Tapping the file button hands the browser checkbox to the chooser listener, and that
	// checkbox decides which way of choosing a file is used.
	dirButton.setOnClickListener(new WidgetChooseFileListener(this, fBrowser));



	Button cancel = (Button) findViewById(R.id.cancelbutton);
	cancel.setOnClickListener(new WidgetCancelListener(this));
	Button ok = (Button) findViewById(R.id.okbutton);
	ok.setOnClickListener(new WidgetSaveListener(this));
}


	/**
	 * Restores the saved path and options for widgetId. Each checkbox is ticked only when its
	 * stored string is exactly "true", and a missing key gives an unticked box and an empty button
	 * label.
	 */
	private void loadPrefs() {
		prefs=getSharedPreferences("prefs", 0);
		listPath = prefs.getString("list_"+widgetId, "");
		String complString=prefs.getString("compl_"+ widgetId, "");
		String startString=prefs.getString("start_"+ widgetId, "");
	
		dirButton=(Button)findViewById(R.id.btnDir);

		if (listPath != null) {
			dirButton.setText(listPath);
		}
		if(complString.contentEquals("true")) {
			complCheck.setChecked(true);
		} else {
			complCheck.setChecked(false);
		}
		if (startString.contentEquals("true")) {
			startCheck.setChecked(true);
		} else {
			startCheck.setChecked(false);
		}
	}

	
	/**
	 * Redraws this widget immediately with the chosen path and a "Please refresh" placeholder, and
	 * sets a tap on the task text to open the main list activity. It then starts WidgetService for
	 * every ID in Widget.appWidgetIds and attaches a refresh action to the add button.
	 */
	final void updateWidget()

	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout);

		views.setTextViewText(R.id.TextView, listPath );
		views.setTextViewText(R.id.todos, "Please refresh" );
		Intent intent=new Intent(context, hgTdlList.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.todos, pendingIntent);
		if (appWidgetManager != null) {
			// The first push shows the new title at once. The second push below carries the
			// refresh click handler as well.
			appWidgetManager.updateAppWidget(widgetId, views);
		}
		
		// Intents to the custom WidgetService
	    int [] updateIds=Widget.appWidgetIds;
	    final Intent startIntent=new Intent(context, WidgetService.class);
	    startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, Widget.appWidgetIds);
	    context.startService(startIntent);
	    
	    
	    // Refresh button starts the service for this widget
		final Intent uintent = new Intent(context, WidgetService.class);
	    uintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, updateIds);
	    // Giving each widget its own data Uri keeps the PendingIntents of different widgets apart.
	    // Intents that differ only in their extras would be merged into one, and the last extras
	    // would replace the others.
	    uintent.setData(Uri.withAppendedPath(Uri.parse("xxx://widget/id/"), String.valueOf(widgetId)));
	    
	    views.setOnClickPendingIntent(R.id.btnAdd, PendingIntent.getService(context, 0, uintent, PendingIntent.FLAG_UPDATE_CURRENT));
		if (appWidgetManager != null) {
			appWidgetManager.updateAppWidget(widgetId, views);
		}
	}

	/**
	 * Shows a dialog that browses the external storage root. No dialog appears when that directory
	 * cannot be listed.
	 */
	void showFileDialog(String displayChooser)
	{
		final AlertDialog.Builder fdDialog = new AlertDialog.Builder(this);
		fdDialog.setTitle(getString(R.string.pickFile));

		File d = new File(Environment.getExternalStorageDirectory().getPath());

		File [] dirs = d.listFiles();

		if (!Environment.getExternalStorageDirectory().getPath().contentEquals(Environment.getExternalStorageDirectory().getPath() + "/"))
		{		
			if(dirs!=null)
			{
				
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.pref_file_dir1, null);

				if (layout != null)
				{
					dirText = (TextView) layout.findViewById(R.id.dir);
					dirList = (ListView) layout.findViewById(R.id.dirList);
				}

				dirText.setText(Environment.getExternalStorageDirectory().getPath());
				populateList(dirs);
				// This activity handles row clicks, and onItemClick moves through directories
				// using dirText and dirList.
				dirList.setOnItemClickListener((android.widget.AdapterView.OnItemClickListener) this);
				fdDialog.setView(layout);

				fdDialog.setPositiveButton(getString(R.string.ok), new WidgetFileOkListener(this));

				fdDialog.setNegativeButton(getString(R.string.cancel),
						new WidgetDismissListener(this));

				fdDialog.show();
			}
		}
	}


	/**
	 * Fills the browser list with the full paths of directories, then ".." and the directories
	 * sorted case-insensitively, followed by the names of .tdl and .xml files only. A null listing
	 * leaves the list unchanged.
	 */
	private void populateList(File[] dirs)
	{
		List<String> dirNames = new ArrayList<String>();
		List<String> fileNames = new ArrayList<String>(); 
		if(dirs!=null)
		{
			
			for (File file : dirs)
			{
				if (file.isDirectory())
					dirNames.add(file.getPath());

				else if (file.getName().endsWith(".tdl")||file.getName().endsWith(".xml"))
					fileNames.add(file.getName());
			}

			// Add updir option
			dirNames.add("..");

			// Absolute paths begin with "/", and "." sorts before "/". As a result ".." always
			// ends up at position 0, which onItemClick treats as the "go up" row.
			Collections.sort(dirNames, String.CASE_INSENSITIVE_ORDER);
			Collections.sort(fileNames, String.CASE_INSENSITIVE_ORDER);

			// Directories come before files, so every file row lies after all directory rows.
			dirNames.addAll(fileNames);

			ArrayAdapter<String> fileItems = new ArrayAdapter<String>(this,
					R.layout.pref_dir_list_item, dirNames);

			dirList.setAdapter(fileItems);
		}
	}


	/**
	 * Row 0 moves up one level from the directory shown in dirText. A directory row lists that
	 * directory's contents. A file row stores a path in listPath.
	 */
	@Override
	public void onItemClick(android.widget.AdapterView parent, View v, int position, long id)
	{
		String fileName=null;
		String dname="";

		try
		{
			fileName=(String) dirList.getItemAtPosition(position);
		}catch(Exception e)
		{
			e.printStackTrace();
		}


		// The shown directory is read before dirText is overwritten below, so pathName still
		// refers to the directory the user was in.
		String pathName=dirText.getText()!=null ? dirText.getText().toString() : "";
		if(fileName!=null)
		{
			// Every row except ".." replaces dirText, and a file row replaces it with the bare
			// file name.
			if(!fileName.contains(".."))
				dirText.setText(fileName);
		}

		if(position==0)
		{
			int ind=pathName.lastIndexOf("/");

			// The path is cut at its last "/". For example, "/storage/emulated/0" becomes
			// "/storage/emulated". A path whose only "/" is at index 0 has ind 0 and is left
			// alone.
			if(ind>0)
			{
				dname=pathName.substring(0, ind);
				dirText.setText(dname);
				File d = new File(dname);
				File[] dirs = d.listFiles();
				populateList(dirs);
			}
		}

		else
		{

			if(fileName!=null)
			{
				File sel = new File(fileName);

				if (sel.isDirectory())
				{
					File d = new File(sel.getAbsolutePath());
					File[] dirs = d.listFiles();
					populateList(dirs);
				}
				else
				{
					// The previous directory text is prefixed to the absolute form of the selected
					// name, and the result becomes the widget's list path.
					String truePath = pathName + sel.getAbsolutePath();
					listPath=truePath;
				}
			}
		}
	}

}
