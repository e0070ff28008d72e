/*
 * Lists every stored alarm in a themed ListActivity, lets the user delete one through a long-press
 * context menu, and opens settings or help from the options or popup menu. The database is opened
 * once in onCreate, and reloadList requeries it and rebuilds the adapter after every deletion and
 * every returned activity result. Menu ids are shared across all menus: 1 deletes, 2 starts
 * Preferences with request code 2, 4 shows help. Returning from request 2 reapplies the chosen
 * theme colours to the existing views by hand.
 */
package todolist.hgTdlList;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AlarmLists extends ListActivity {
	Database db;
	Cursor cursor = null;
	/**
	 * Emptied on every reload; confirmDelete only opens its dialog when this holds at least one
	 * entry.
	 */
	ArrayList<Integer> selectedItems=new ArrayList();
	private int backgroundColor=0;
	final void confirmDelete() {
		final Cursor[] cursors = {null};
		if (selectedItems.size()>0) {
			new AlertDialog.Builder(this)
	    	.setTitle("Are you sure you want to delete the selected alarms?")
	    	.setMessage(selectedItems.size()+" alarms selected.")
	    	.setPositiveButton(android.R.string.ok, new AlarmDeleteOkListener(this,cursors))
	   		.setNegativeButton(android.R.string.cancel, new AlarmDeleteCancelListener(this))
				.show();
		}
	}
	/**
	 * Removes the row and then cancels its pending broadcast; the PendingIntent matches the
	 * scheduled one because it targets the same receiver with request code (int)itemId, and extras
	 * are not part of the match.
	 */
	void deleteAlarm(long itemId) {
	    db.deleteAlarm(itemId);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
	  	Intent alarm=new Intent(this,OnAlarmReceiver.class);
	   	PendingIntent r = PendingIntent.getBroadcast(this,(int)itemId,alarm,0);
	   	am.cancel(r);
	    	r.cancel();			
	}
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void showOverflowMenu(View v) { 
		// PopupMenu only exists from API 11, so on older devices this method does nothing.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1) {
			PopupMenu popup = new PopupMenu(AlarmLists.this,v);
			popup.getMenu().add(0,2, 0, R.string.settings);
			popup.getMenu().add(0,4, 0, getString(R.string.help));
			
			popup.setOnMenuItemClickListener(new AlarmListsMenuItemListener(this)); 
			popup.show();
		}
		
	}
	/**
	 * Swaps in a fresh cursor and adapter; a failed query is reported in a toast and leaves the
	 * previous adapter in place.
	 */
	final void reloadList() {
		selectedItems=new ArrayList();
		getListView().invalidate();
        try 
        {
		  	  cursor=db.queryAllAlarms();
   	  		  startManagingCursor(cursor);
   	  		  AlarmListAdapter alist=new AlarmListAdapter(this,AlarmLists.this,cursor);
   	  		  setListAdapter(alist);
        } catch (Exception ex) {
        	Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        	ex.printStackTrace();
        }			
	}
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void applyTheme() {
        SharedPreferences settings = getSharedPreferences("Preference",MODE_PRIVATE);
        // A missing preference counts as "0", the light theme; any other value picks the dark one,
        // and below API 13 the non-Holo themes are used.
        String theme=settings.getString("theme","0");
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB_MR2) {
        	if (theme.contentEquals("0")) {
    			setTheme(android.R.style.Theme_Light_NoTitleBar);
    			backgroundColor=Color.WHITE;
    		} else {
    			setTheme(android.R.style.Theme_Black_NoTitleBar);
    			backgroundColor=Color.BLACK;
    		}
        } else {
        	if(theme.contentEquals("0")) {
    			setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
    			backgroundColor=Color.WHITE;
        	}
        		else {
    			setTheme(android.R.style.Theme_Holo_NoActionBar);
    			backgroundColor=Color.BLACK;
        	}
 		
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
    	case 2:
    		applyTheme();
    		// The theme set here does not restyle the already inflated layout, so the computed
    		// background is painted onto the root and the list directly.
    		LinearLayout root=(LinearLayout)this.findViewById(R.id.treefile);
    		root.setBackgroundColor(backgroundColor);
            this.getListView().setBackgroundColor(backgroundColor);
            ColorDrawable divider = new ColorDrawable(this.getResources().getColor(R.color.grey6)); 
        	this.getListView().setDivider(divider); 
        	this.getListView().setDividerHeight(1);
    		break;
    	
        default:
           super.onActivityResult(requestCode, resultCode, data);
        	break;
    	}
    	this.reloadList(); 
    }
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// The theme has to be set before super.onCreate and setContentView so the layout inflates
    	// with it.
    	this.applyTheme();
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.alarm_list);
    	final TextView tv=(TextView)findViewById(R.id.tvHeader1);
    	tv.setText("Alarms");
    	db=new Database(this);
    	db.open();
    	this.reloadList();
        final ImageView btnDel=(ImageView) findViewById(R.id.btnDel);
        btnDel.setOnClickListener(new AlarmListsDeleteClickListener(this));

		final ImageView btnOverflow=(ImageView) findViewById(R.id.btnOverflow);
		btnOverflow.setOnClickListener(new AlarmListsMenuClickListener(this));

        final ImageView btnPrev=(ImageView) findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(new AlarmListsCloseListener(this));

        final ImageView btnIcon1=(ImageView) findViewById(R.id.btnIcon1);
        btnIcon1.setOnClickListener(new AlarmListsCloseListener2(this));
    	
        this.registerForContextMenu(getListView());
	}
    @Override 
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) { 
        super.onCreateContextMenu(menu, v, menuInfo);
        // Registered for the list in onCreate; id 1 is handled in onMenuItemSelected.
        menu.add(Menu.NONE,1,Menu.NONE,R.string.delete);
        
   }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE,4,Menu.NONE,R.string.help);
        menu.add(Menu.NONE,2,Menu.NONE, R.string.settings);
        return true;
    }
@Override
public boolean onMenuItemSelected(int featureID, MenuItem item) {
	switch (item.getItemId()) {
	case 1: 
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo(); 
		if (info != null) {
			int position=info.position;
			// The adapter's item id for the pressed row is used as the alarm's database id.
			long pos=this.getListView().getAdapter().getItemId(position);
			deleteAlarm(pos);
			this.reloadList();
		}
		break;
	case 2:
		Intent i = new Intent(getBaseContext(), Preferences.class);
		startActivityForResult(i, 2);
		break;	
	case 4:
		OleDates.showMessage(this, Html.fromHtml(this.getString(R.string.helpfile)));
		break;	    	
	}
	return true;
}
	@Override
	protected void onPause() {
		super.onPause();
	}

}
