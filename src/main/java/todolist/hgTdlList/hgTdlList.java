/*
 * Shows the tasks of one list file in a ListActivity and lets the user filter, search, sort,
 * expand, edit, cut, copy, paste, share and export them. Tasks live in three static lists:
 * allTasks holds every task, filteredTasks holds the result of the last filter, and visibleTasks
 * holds the rows now on screen, which context-menu positions index into. Every filter, toggle and
 * menu action rebuilds visibleTasks, mostly through refreshList, which sorts with sortTasks, and
 * then notifies taskAdapter. File access goes through ItemStore, editing goes to ItemEdit through
 * startActivityForResult, and onActivityResult reloads or recomputes before refreshing. Pending
 * edits are written in onPause when changeCount is positive and the list is not read-only.
 */
package todolist.hgTdlList;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;

/**
 * Most state is held in static fields, so values set by one instance are still there for the next
 * one; that is why onDestroy resets the view flags and onCreate empties the three task lists
 * before reading a file.
 */
public class hgTdlList extends ListActivity {

	/**
	 * Base context captured in onCreate; the toasts in sortTasks, handleDrop, loadFile and the
	 * save cases use it instead of this.
	 */
	public static Context appContext=null;
	
	/**
	 * Rows in display order; the menu handlers read visibleTasks.get(info.position), so this list
	 * has to match what the ListView shows at the moment the menu opens.
	 */
	public static final ArrayList<TodoItem> visibleTasks=new ArrayList<TodoItem>();
	/**
	 * Every task of the open file; onCreate empties it before loading and onActivityResult clears
	 * it before reloading after settings.
	 */
	public static final ArrayList<TodoItem> allTasks=new ArrayList<TodoItem>();
	/**
	 * Output of the most recent filter; refreshList and clearFilter read it instead of allTasks
	 * while filterActive is true.
	 */
	final static ArrayList<TodoItem> filteredTasks=new ArrayList<TodoItem>();
	/**
	 * Maps an ancestor's getKey() key to the smallest calculated value found among its
	 * descendants; filled only by computeCalcDates.
	 */
	public static final HashMap calcValues=new HashMap();
	/**
	 * Expand/collapse menu item; case 25 calls setVisible on it, so a menu must have created it
	 * before tree view is toggled.
	 */
	static MenuItem expandCollapseItem;
	/**
	 * Read from checkTakeBackup_key; case 10 forces it to true for a single saveFile call and
	 * then restores the old value.
	 */
	public static boolean takeBackup=true;
	/**
	 * Read-only flag from preferences; it blocks adding, deleting, cutting, saving in either
	 * encoding, backing up and the write in onPause.
	 */
	static boolean readOnly=false;
	static String theme;
	/**
	 * Folder of the open list; it starts as the external storage path with a trailing slash and is
	 * replaced by the dir_key preference, the intent URI or the "list" extra.
	 */
	public static String directory=Environment.getExternalStorageDirectory().getPath()+"/";
	/**
	 * Name of the open list inside directory, set from the launching intent in onCreate.
	 */
	public static String fileName="";
	/**
	 * Labels for the two save-encoding menu items; loadFile appends the "current" marker to the
	 * one that matches ItemStore.encoding.
	 */
	private static String saveWindowsLabel;
	private static String saveUtfLabel;
	
	static TaskAdapter taskAdapter=null;

    /**
     * First visible row, saved before an action rebuilds the list and restored with setSelection
     * afterwards.
     */
    static int scrollPosition=0;
    /**
     * getKey() key of the task picked by cut or copy, waiting for a paste or a drop; it is set
     * back to null once used.
     */
    String clipboardId;
	/**
	 * Mirrors calcDate_key; loadPreferences computes the calculated values only when it turns from
	 * false to true.
	 */
	public static boolean calcDate=false;
    /**
     * Read in onActivityResult: calculated values are recomputed on return from an editor only
     * when both calcDate and this flag are true.
     */
    public static boolean needsRefresh=false;
 
    /**
     * "ASC" sorts with the chosen comparator; any other value sorts with its reverse.
     */
    static String sortOrder = "ASC";
	
    /**
     * Number of unsaved changes; any positive value makes onPause write the file.
     */
    public static int changeCount = 0;
	
	/**
	 * True lists every rank as one sorted list built in refreshList's last branch; false uses the
	 * collapsible flat view.
	 */
	static boolean treeView=false;
	/**
	 * Tells refreshList and clearFilter to draw from filteredTasks rather than allTasks; the
	 * filter menu cases set it and case 20 clears it.
	 */
	static boolean filterActive=false;
	
	/**
	 * Must equal one of the labels tested in sortTasks; "Unsorted" or any other text matches none
	 * of them and leaves the comparator null.
	 */
	public static String sortField="Unsorted";
	/**
	 * When true, tasks whose getPercentDone() reaches 100 are left out of the rows; throughout the code
	 * getPercentDone() below 100 counts as still open.
	 */
	static boolean hideDone=true;
	/**
	 * In the flat view, true lists tasks of every rank at once and false lists only rank 0 tasks;
	 * every filter sets it to true.
	 */
	static boolean expanded=false;
	
	/**
	 * Either "cut" or "copy"; passed with clipboardId to ItemStore.pasteItem and reset to "cut"
	 * after a drop.
	 */
	static String clipMode="cut";

    /**
     * Counts onCreate runs of this instance so that the initial sort happens only the first time.
     */
    private int sortCount=0;

    /**
     * Background for the list and its container, white or black according to the theme preference.
     */
    int backgroundColor=0;
    /**
     * Either "desktop" or "prio", derived in loadPreferences from txtcolor_key, where "0" means
     * desktop.
     */
    String textColorMode="desktop";
    String fieldsMode="None";  
    /**
     * Non-empty while a search is active; it decides whether the search menu item is titled search
     * or clear search.
     */
    String searchText="";
    /**
     * filterByText and both expand paths keep only tasks whose lower-cased title contains this
     * text, so any upper-case letter in it prevents every match.
     */
    String filterText="";

    /**
     * Notes toolbar now slid open, kept so toggle_notes can close it before opening another and
     * onActivityResult can hide it on return.
     */
    View openNotesView=null;
    /**
     * Row highlight used by the notes toolbar; loadPreferences sets it according to the platform
     * level.
     */
    private int highlightColor;

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
	    super.onRestoreInstanceState(savedState);
    }

	@Override
	public void onSaveInstanceState(Bundle savedState) {
	    super.onSaveInstanceState(savedState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
	    } else if (newConfig.hardKeyboardHidden ==  Configuration.HARDKEYBOARDHIDDEN_YES) {
	    }

	}

	@Override
    protected void onResume(){
        super.onResume();

    }

	
	/**
	 * Resets the static view flags so the next instance starts unfiltered, unsorted, collapsed and
	 * hiding completed tasks.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		filterActive=false;
		filterText="";
		treeView=false;
		sortField="Unsorted";
		hideDone=true;
		expanded=false;
		finish();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		 // Writes only when something changed and the file is writable, then refreshes home-screen
		 // widgets so they reflect the saved list.
		 if(changeCount>0&&!readOnly) ItemStore.saveFile(directory, fileName);
		 updateWidgets();
	
	}


	
	/**
	 * Keeps tasks whose getPerson() contains the filter text, ignoring case; addWithAncestors
	 * puts each match into filteredTasks, which then become the rows, and expanded is set so
	 * refreshList shows every rank of the result.
	 */
	final void filterByPerson(String filter){
		visibleTasks.clear();
		filteredTasks.clear();
		
		for(Iterator iter=allTasks.iterator();iter.hasNext();){
			TodoItem t=(TodoItem)iter.next();
			// An exception while testing one task is printed and the loop moves on to the next
			// task.
			try{
				if(t.getPerson().toLowerCase().contains(filter.toLowerCase())) 
					addWithAncestors(t);
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
		visibleTasks.addAll(filteredTasks);
		expanded=true;
		refreshList();
	}
	
	/**
	 * Lower-cases getCategory() and splits it on ", ", then keeps tasks with an entry exactly equal
	 * to the filter. Example: category "Ann, Bob" and filter "bob" give items "ann" and "bob", and
	 * the second one matches.
	 */
	final void filterByCategory(String filter){
		visibleTasks.clear();
		filteredTasks.clear();
		String text=filter.toLowerCase();
		
		for(Iterator iter=allTasks.iterator();iter.hasNext();){
			TodoItem t=(TodoItem)iter.next();
			try{
				
				String[]items=t.getCategory().toLowerCase().split(", ");
				for(int i=0;i<items.length;i++){
					if(items[i].contentEquals(text)) 
						addWithAncestors(t);
				}
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
		visibleTasks.addAll(filteredTasks);
		expanded=true;
		refreshList();
	}
	
  /**
   * Same flow as filterByPerson, but the text is searched for in getStatus(), ignoring case.
   */
  final void filterByStatus(String filter){
	  visibleTasks.clear();
	  filteredTasks.clear();
	  
  	for(Iterator iter=allTasks.iterator();iter.hasNext();){
  		TodoItem t=(TodoItem)iter.next();
  		try{
  			if(t.getStatus().toLowerCase().contains(filter.toLowerCase())) 
  				addWithAncestors(t);
  		} catch(Exception ex){
  			ex.printStackTrace();
  		}
  	}
  	visibleTasks.addAll(filteredTasks);
    expanded=true;
  	refreshList();
  }
	
	/**
	 * Same flow as filterByPerson, but tests the lower-cased title against filterText, which is
	 * used here as it stands.
	 */
	final void filterByText(){
		  visibleTasks.clear();
		  filteredTasks.clear();
		  
		for(Iterator iter=allTasks.iterator();iter.hasNext();){
			TodoItem t=(TodoItem)iter.next();
			if(t.getTitle().toLowerCase().contains(filterText)) 
				addWithAncestors(t);
			
		}
		visibleTasks.addAll(filteredTasks);
		expanded=true;
		refreshList();
	}
	
	/**
	 * Keeps tasks whose start date (a positive getStartDate()), converted by OleDates.fromOaDate,
	 * falls before midnight at the start of tomorrow in local time. Example: at 15:00 today the
	 * cutoff is 00:00 tomorrow, so a start of 09:00 today qualifies and a start of 08:00 tomorrow
	 * does not.
	 */
	final void filterStartBeforeTomorrow(){
		visibleTasks.clear();
		filteredTasks.clear();
		
		Calendar cal= new GregorianCalendar();
		Calendar.getInstance(TimeZone.getDefault());
		
		// Clearing hour, minute, second and millisecond gives today's midnight; adding one
		// DAY_OF_MONTH then rolls over month and year ends, so the 31st becomes the 1st of the
		// next month.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND,0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		
		
		Date tomorrow = cal.getTime();
		for(Iterator iter=allTasks.iterator();iter.hasNext();){
			TodoItem t=(TodoItem)iter.next();
			if(Double.valueOf(t.getStartDate()) > 0)
				if(OleDates.fromOaDate(Double.valueOf(t.getStartDate())).getTime() <tomorrow.getTime())
					addWithAncestors(t);
		}
		visibleTasks.addAll(filteredTasks);
		expanded=true;
		refreshList();
	}
	
	/**
	 * Same cutoff as filterStartBeforeTomorrow, on the due date (a positive getDueDate()).
	 */
	final void filterDueBeforeTomorrow(){
		visibleTasks.clear();
		filteredTasks.clear();
		
		Calendar cal= new GregorianCalendar();
		Calendar.getInstance(TimeZone.getDefault());
		
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND,0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		
		
		Date tomorrow = cal.getTime();
		for(Iterator iter=allTasks.iterator();iter.hasNext();){
			TodoItem t=(TodoItem)iter.next();
			if(Double.valueOf(t.getDueDate()) > 0)
				if(OleDates.fromOaDate(Double.valueOf(t.getDueDate())).getTime() <tomorrow.getTime())
					addWithAncestors(t);
		}
		visibleTasks.addAll(filteredTasks);
		expanded=true;
		refreshList();
	}
	
	/**
	 * Rebuilds the rows from rank 0 tasks only, drawn from filteredTasks while filterActive is
	 * true, marks them not expanded so they count as collapsed, skips done ones when hideDone is
	 * set, sorts, and notifies the adapter; it does not change filterActive.
	 */
	final void clearFilter() {
		
		visibleTasks.clear();
		if(!filterActive){
			for(Iterator iter=allTasks.iterator();iter.hasNext();){
				TodoItem t=(TodoItem)iter.next();
				if(t.getRank()==0){
					t.setExpanded(false);
					if(!hideDone) visibleTasks.add(t);
					else if(t.getPercentDone()<100) visibleTasks.add(t);
					
				}
				
			}
		} else{
			for(Iterator iter=filteredTasks.iterator();iter.hasNext();){
				TodoItem t=(TodoItem)iter.next();
				if(t.getRank()==0){
					t.setExpanded(false);
					if(!hideDone) visibleTasks.add(t);
					else if(t.getPercentDone()<100) visibleTasks.add(t);
					
				}
				
			}
		}

        sortTasks(visibleTasks);

		taskAdapter.notifyDataSetChanged();
		
	}
	
/**
 * Offers the labels in theList as single-choice items; pos ends at the index of the last entry
 * equal to sortField, and -1 leaves no item checked. SortOptionListener receives the same list.
 */
void showSortDialog(List theList){
	
	ArrayAdapter adapter=new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, theList);
	AlertDialog.Builder sortDlg = new AlertDialog.Builder(this);
	sortDlg.setInverseBackgroundForced(true);
	int pos=-1;
	try{
		int len=theList.size();
		for(int i=0;i<len;i++){
			pos=(((String)theList.get(i)).contentEquals(sortField)) ? i : pos ;
		}
	} catch(Exception ex){
		Toast.makeText(this, "Error sorting "+ex.toString(), Toast.LENGTH_LONG).show();
		ex.printStackTrace();
	}

    sortDlg.setTitle(R.string.sort);
    sortDlg.setSingleChoiceItems(adapter, pos, new SortOptionListener(this, theList));
	sortDlg.create().show();
}

	
	/**
	 * Sorts aList in place with a comparator picked by comparing sortField to fixed labels, such
	 * as "Due Date" to DueDateComparator and "Start Date" to StartDateComparator. Each comparator is
	 * built inside a try, so a toast only appears if its constructor throws. With no matching
	 * label theComparator stays null, which Collections.sort treats as natural ordering.
	 */
	void sortTasks(List aList){
		
		Comparator theComparator=null;
		
		if(sortField.contentEquals("Title")){
			try { 
				theComparator=new TitleComparator();
			}catch(Exception ex){
				Toast.makeText(appContext, ex.toString()+"\nList could not be sorted by title", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		} else if(sortField.contentEquals("Category")){
			try { 
				theComparator=new CategoryComparator();
			}catch(Exception ex){
				Toast.makeText(appContext, ex.toString()+"\nList could not be sorted by category", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		} else if(sortField.contentEquals("Due Date")){
			try { 
				theComparator=new DueDateComparator();
			}catch(Exception ex){
				Toast.makeText(appContext, ex.toString()+"\nList could not be sorted by due date", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		}else if(sortField.contentEquals("Completed")){
			try { 
				theComparator=new PercentDoneComparator();
			}catch(Exception ex){
				Toast.makeText(appContext, ex.toString()+"\nList could not be sorted by completion", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		}else if(sortField.contentEquals("Priority")){
			try { 
				theComparator=new PriorityComparator();
			}catch(Exception ex){
				Toast.makeText(appContext, ex.toString()+"\nList could not be sorted by priority", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		}else if(sortField.contentEquals("Start Date")){
			try { 
				theComparator=new StartDateComparator();
			}catch(Exception ex){
				Toast.makeText(appContext, ex.toString()+"\nList could not be sorted by start date", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		}else if(sortField.contentEquals("Risk")){
			try { 
				theComparator=new RiskComparator();
			}catch(Exception ex){
				Toast.makeText(appContext, ex.toString()+"\nList could not be sorted by risk", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		}else if(sortField.contentEquals("Status")){
			try { 
				theComparator=new StatusComparator();
			}catch(Exception ex){
				Toast.makeText(appContext, ex.toString()+"\nList could not be sorted by status", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		}else if(sortField.contentEquals("Allocated To")){
			try { 
				theComparator=new PersonComparator();
			}catch(Exception ex){
				Toast.makeText(appContext, ex.toString()+"\nList could not be sorted by Allocated To", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		}
		
		// Collections.sort is stable, so equal tasks keep their relative order; reverseOrder flips
		// the comparator for any value other than "ASC".
		if(sortOrder.contentEquals("ASC"))Collections.sort(aList, theComparator);
		else Collections.sort(aList, Collections.reverseOrder(theComparator));
	}
	
	/**
	 * Looks up the task keyed theId, marks the task found through its getParentKey() as expanded, and gives
	 * each row in visibleTasks whose getParentKey() equals theId's getKey() the next rank and a cleared
	 * expanded mark, subject to filterText and hideDone, before notifying the adapter.
	 */
	final void expandTask(String theId){
		TodoItem t=findTaskByKey(theId);
		TodoItem parent=findTaskByKey(t.getParentKey());
		parent.setExpanded(true);
		int rank=parent.getRank()+1;
		
		List children = new ArrayList();
		for(Iterator iter=visibleTasks.iterator();iter.hasNext();){
			TodoItem m=(TodoItem)iter.next();
			if(m.getParentKey().equals(t.getKey())){
				if (filterText.length() > 0) {
					if (m.getTitle().toLowerCase().contains(filterText)) {
						m.setRank(rank);
						m.setExpanded(false);
						if(!hideDone) children.add(m);
						else if(m.getPercentDone()<100) children.add(m);
					}
				} 
				else{
					m.setRank(rank);
					m.setExpanded(false);
					if(!hideDone) children.add(m);
					else if(m.getPercentDone()<100) children.add(m);
					
				}
			}
		}
		
		taskAdapter.notifyDataSetChanged();
	}
	
	

	
	/**
	 * Linear search of allTasks by getKey(); returns null when nothing matches. Callers climb one
	 * level by passing a child's getParentKey().
	 */
	private TodoItem findTaskById(String tid){
		TodoItem ret=null;
		for(Iterator iter=allTasks.iterator();iter.hasNext();){
			TodoItem t=(TodoItem)iter.next();
			if(t.getKey().contentEquals(tid)) {
				ret=t;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Scans allTasks for tasks whose getParentKey() equals pid; one with getPercentDone() below 100 sets the
	 * result to true, and so does a parent whose own children are open.
	 */
	final boolean hasOpenChildren(String pid){
		boolean ret=false;
		for(Iterator iter=allTasks.iterator();iter.hasNext();){
			TodoItem t=(TodoItem)iter.next();
			if(t.getParentKey().contentEquals(pid)){
				if(t.getPercentDone()<100) ret=true;
				if(t.hasChildren()&&hasOpenChildren(t.getKey())) ret=true;
			}
		}
		return ret;
	}
	
	/**
	 * Same getKey() lookup over allTasks as findTaskById, returning null when no task matches.
	 */
	private TodoItem findTaskByKey(String tid){
		TodoItem ret=null;
		for(Iterator iter=allTasks.iterator();iter.hasNext();){
			TodoItem t=(TodoItem)iter.next();
			if(t.getKey().contentEquals(tid)) {
				ret=t;
				break;
			}
		}

		return ret;
	}
	

	
	/**
	 * Opens or closes a row's children inside visibleTasks without rebuilding the whole list, then
	 * restores the saved scroll position.
	 */
	private void toggleTaskChildren(TodoItem task){
		
		scrollPosition=getListView().getFirstVisiblePosition();
		// A nested task that has no row yet first opens its parent, found through getParentKey(), so
		// the row index can be looked up.
		if(task.getRank()>0&&!visibleTasks.contains(task)) toggleTaskChildren(findTaskByKey(task.getParentKey()));

		int x=visibleTasks.indexOf(task);
		
		// isExpanded() true is how a row with shown children is marked: this branch clears it and
		// removes those children, while the other branch sets it and inserts them.
		if(visibleTasks.get(x).isExpanded()){
			visibleTasks.get(x).setExpanded(false);
			TodoItem t=visibleTasks.get(x);

            List children = new ArrayList();
            
            int listSize=visibleTasks.size();
            int p=x+1;

            // Descendants sit directly below the row with higher ranks, so collection stops at the
            // first row whose rank is not higher. Example: row x at rank 0 followed by ranks 1, 2,
            // 1, 0 collects three rows and stops at the fourth.
            while(p<listSize&&t.getRank() < visibleTasks.get(p).getRank()){
            	children.add(visibleTasks.get(p));
                p++;
            }   
            
            // removeAll is called after the loop, so the indexes used to collect the children stay
            // valid during the scan.
            visibleTasks.removeAll(children);
		
		} else{
				visibleTasks.get(x).setExpanded(true);
				TodoItem parent=visibleTasks.get(x);
				int rank=visibleTasks.get(x).getRank()+1;
				
				List<TodoItem> children=new ArrayList();
				// Direct children are tasks in allTasks whose getParentKey() equals the parent's
				// getKey(); each gets the parent's rank plus one and a cleared expanded mark.
				for(Iterator iter=allTasks.iterator();iter.hasNext();){
					TodoItem m=(TodoItem)iter.next();
					if(m.getParentKey().equals(parent.getKey())) 
						if(filterText.length() > 0){
							if (m.getTitle().toLowerCase().contains(filterText)) {
							m.setRank(rank);
							m.setExpanded(false);
							if(!hideDone) children.add(m);
							else if(m.getPercentDone()<100) children.add(m);
							}
						} else{
							m.setRank(rank);
							m.setExpanded(false);
							if(!hideDone) children.add(m);
							else if(m.getPercentDone()<100) children.add(m);
						}
				}
				
				// Only the siblings are sorted, so the rows around them keep their places.
				sortTasks(children); 	
				int c=1;

                for (Iterator iter = children.iterator(); iter.hasNext();) {
                    TodoItem m = (TodoItem) iter.next();
                    // Children go in right after the parent at x+1, x+2 and so on, in sorted
                    // order.
                    visibleTasks.add(x + c, m);
                    c++;
                }	
		}	

        taskAdapter.notifyDataSetChanged();
        getListView().setSelection(scrollPosition);

	}
	
	/**
	 * Builds one of five filter dialogs, keyed by "title", "priority", "status", "person" or
	 * "cat"; the EditText and spinners are final so the confirm listeners can read them when OK is
	 * pressed. An unknown key shows nothing.
	 */
	final void showFilterDialog(String filter){
		FrameLayout fl = new FrameLayout(this);
		final EditText edit=new EditText(this);
		final Spinner s1 = new Spinner(this);
		final Spinner s2 = new Spinner(this);

		if(filter.contentEquals("title")){
			fl.addView(edit, new FrameLayout.LayoutParams(
	                ViewGroup.LayoutParams.FILL_PARENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT));
			
			try{
			new AlertDialog.Builder(this)
										    .setMessage(getString(R.string.filterTitle))
										    .setView(fl)
										    .setPositiveButton(android.R.string.ok, new EditTextConfirmListener(this, edit))
										    .setNegativeButton(android.R.string.cancel, new NoOpListDialogListener6(this))
										    .setNegativeButton(getString(R.string.cancel), new DismissListDialogListener2(this))
										    .create().show();
			} catch(Exception ex){
				Toast.makeText(this, "filterDialog "+ex.toString(), Toast.LENGTH_LONG).show();
			}

		}else if(filter.contentEquals("priority")){

	    	// Eleven entries at positions 0 to 10, with the medium label at position 5, which
	    	// setSelection(5) selects by default.
	    	final String[] strArray = new String[] {
	    			getResources().getString(R.string.lowest), "1","2","3","4",getString(R.string.medium),
	    			"6", "7", "8", "9",
	    			getResources().getString(R.string.highest)
	    	};
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s2.setAdapter(adapter);
			s2.setSelection(5);
			
			// Positions 0, 1 and 2 of this list line up with cases 0, 1 and 2 in filterByPriority:
			// less than, equal to and greater than.
			final String[] strArray2 = new String[] {
	    			"Less than ", "Equal to ", "Greater than "
	    	};
			
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strArray2);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s1.setAdapter(adapter2);
			s1.setSelection(1);
			
			fl.addView(s1, new FrameLayout.LayoutParams(
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT));
			
			fl.addView(s2, new FrameLayout.LayoutParams(
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT));

			try{
			new AlertDialog.Builder(this)
										    .setMessage("Filter: Priority ")
										    .setView(fl)
										    .setPositiveButton(android.R.string.ok, new SpinnerPairConfirmListener(this, s2, s1))
										    .setNegativeButton(android.R.string.cancel, new EmptyDialogListener(this))
										    .setNegativeButton(getString(R.string.cancel), new DismissDialogListener(this))
										    .create().show();
			} catch(Exception ex){
				Toast.makeText(this, "filterDialog "+ex.toString(),	Toast.LENGTH_LONG).show();
			}
			
		} else if(filter.contentEquals("status")){
			List statusList=null;
			// A failure to read the statuses shows a toast and leaves statusList null, so the
			// spinner gets no adapter.
			try{
				statusList=ItemStore.getStatuses();
			} catch(Exception ex){
				Toast.makeText(this, "There was an error reading the status list", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
			if(statusList!=null){
	    		// Takes the blank entry and the "Add new status" entry out of the list before it
	    		// is offered, so neither can be picked as a filter.
	    		int x=statusList.indexOf("");
	    		statusList.remove(x);
	    		x=statusList.indexOf("Add new status");
	    		statusList.remove(x);	    		
	    	
	    		ArrayAdapter adapter3=new ArrayAdapter(this, android.R.layout.simple_spinner_item, statusList);
				adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, statusList);
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				s2.setAdapter(adapter3);
				s2.setSelection(0);
			}
    		
    		fl.addView(s2, new FrameLayout.LayoutParams(
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    		
    		try{
			new AlertDialog.Builder(this)
										    .setMessage("Filter: Status ")
										    .setView(fl)
										    .setPositiveButton(android.R.string.ok, new SpinnerValueConfirmListener(this, s2))
										    .setNegativeButton(android.R.string.cancel, new EmptyClickListener(this))
										    .setNegativeButton(getString(R.string.cancel), new DismissOnlyListener(this))
										    .create().show();
			} catch(Exception ex){
				Toast.makeText(this, "filterDialog "+ex.toString(), Toast.LENGTH_LONG).show();
			}
		} else if(filter.contentEquals("person")){
			List personList=null;
			try{
				personList=ItemStore.getPersons();
			} catch(Exception ex){
				Toast.makeText(this, "There was an error reading the person list", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
	    	ArrayAdapter adapter3=new ArrayAdapter(this, android.R.layout.simple_spinner_item, personList);
	    	if(personList!=null){
	    		adapter3=new ArrayAdapter(this, android.R.layout.simple_spinner_item, personList);
	    		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		s2.setAdapter(adapter3);
	    		s2.setSelection(0);
	    	}
	    			
    		fl.addView(s2, new FrameLayout.LayoutParams(
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    		
    		try{
			new AlertDialog.Builder(this)
										    .setMessage("Filter: Person ")
										    .setView(fl)
										    .setPositiveButton(android.R.string.ok, new SpinnerValueApplyListener(this, s2))
										    .setNegativeButton(android.R.string.cancel, new EmptyClickListener2(this))
										    .setNegativeButton(getString(R.string.cancel), new DismissOnlyListener2(this))
										    .create().show();
			} catch(Exception ex){
				Toast.makeText(this, "filterDialog "+ex.toString(), Toast.LENGTH_LONG).show();
			}
			
		} else if(filter.contentEquals("cat")){
			List categoryList=null;
			try{
				categoryList=ItemStore.getCategories();
			} catch(Exception ex){
				Toast.makeText(this, "There was an error reading the category list", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
	    	ArrayAdapter adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categoryList);
	    	
	    	if(categoryList!=null){
	    		adapter3 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categoryList);
	    		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		s2.setAdapter(adapter3);
	    		s2.setSelection(0);
	    	}
    		
    		fl.addView(s2, new FrameLayout.LayoutParams(
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    		
    		try{
			new AlertDialog.Builder(this)
										    .setMessage("Filter: Category ")
										    .setView(fl)
										    .setPositiveButton(android.R.string.ok, new SpinnerValueFilterListener(this, s2))
										    .setNegativeButton(android.R.string.cancel, new EmptyClickListener3(this))
										    .setNegativeButton(getString(R.string.cancel), new DismissOnlyListener3(this))
										    .create().show();
			} catch(Exception ex){
				Toast.makeText(this, "filterDialog "+ex.toString(), Toast.LENGTH_LONG).show();
			}
			
		}		
	}
	
	@TargetApi(11)
	  boolean canAcceptDrop(View v, DragEvent event) {

	    // Check the MIME type for the drag data -- this app only accepts plain text.
	    ClipDescription description = event.getClipDescription();
	    // A drag without a clip description is rejected, and so is any clip that lacks plain text.
	    return description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
	  }
	
	@TargetApi(11)
	  boolean onDragStarted(View v, DragEvent event) {
	      // Returning true to the drag-start event asks the view to keep receiving the drag events
	      // that follow.
	      return true;
	  }
	
	/**
	 * Moves the task held in clipboardId by drop zone against targetKey when a drop carries text. Returns
	 * true whenever the first clip item has text, even if clipboardId is null and only the
	 * no-paste toast is shown; returns false when the clip is missing or empty.
	 */
	@TargetApi(11)
	final boolean handleDrop(View v, DragEvent event, Integer pos, Integer zone, String targetKey){
		boolean ret=false;
		ClipData clipData=event.getClipData();
		if(clipData==null) return ret;
		int nItems=clipData.getItemCount();
		if(nItems>0){
			String str=(String) clipData.getItemAt(0).getText();
			
			if(str!=null){
				if(clipboardId!=null){
					// The task lists are rebuilt and a new adapter installed before the target is
					// toggled, so toggleTaskChildren works on the updated task data.
					ItemStore.dropTask(targetKey, clipboardId, zone);
					clipMode="cut";
					ItemStore.applyChanges(directory, fileName);
					taskAdapter=new TaskAdapter(this, this);
			    	setListAdapter(taskAdapter);
			    	taskAdapter.notifyDataSetChanged();
			    	
			    	// A drop into the target (zone 1 or 2) opens it so the moved task is in
			    	// view.
			    	if(zone>0)toggleTaskChildren(findTaskByKey(targetKey));
			    	
					changeCount++;
					clipboardId=null;
					refreshList();
				} else{
					Toast.makeText(appContext, getString(R.string.no_paste), Toast.LENGTH_LONG).show();
				}
				ret=true;
			}
		}else {
			ret=false;
		}
		return ret;
	}
	
	/**
	 * Applies the preferences to the static and instance fields. onCreate calls it before
	 * super.onCreate so setTheme takes effect before any view exists, and onActivityResult calls
	 * it again after the settings screen.
	 */
	@TargetApi(11)
	private void loadPreferences(){
		
		SharedPreferences sp = getSharedPreferences("Preference", MODE_PRIVATE);
		readOnly=sp.getBoolean("readonly_key", false);
		takeBackup=sp.getBoolean("checkTakeBackup_key", true);
		Boolean dateValue=sp.getBoolean("calcDate_key", false);
		// Calculated values are built only on the switch from off to on; leaving the setting on
		// does not rebuild them here.
		if(dateValue&&!calcDate) computeCalcDates();
		calcDate=dateValue;
		String dir=sp.getString("dir_key", "");
		// An empty dir_key falls back to the external storage path, this time without a trailing
		// slash.
		if(dir.length()>0) directory=dir;
		else directory=Environment.getExternalStorageDirectory().getPath();
		
		theme=sp.getString("theme","0");
		
		// Below HONEYCOMB_MR2 the light or black non-holo themes are used; from that level on the
		// highlight is resolved from the current theme's colorPressedHighlight before setTheme
		// swaps the theme.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			highlightColor=getResources().getColor(R.color.orange);
			 if(theme.contentEquals("0")){
				 setTheme(android.R.style.Theme_Light_NoTitleBar);
				backgroundColor=Color.WHITE;
			} else {
				setTheme(android.R.style.Theme_Black_NoTitleBar);
				backgroundColor=Color.BLACK;
			}
		} else{ 		
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(android.R.attr.colorPressedHighlight, typedValue, true); 
			highlightColor = typedValue.data;
			if(theme.contentEquals("0")){
				setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
				backgroundColor=Color.WHITE;
			} else {
				setTheme(android.R.style.Theme_Holo_NoActionBar);
				backgroundColor=Color.BLACK;
			}
			
		}
		textColorMode=sp.getString("txtcolor_key", "0");//0=desktop
		if (textColorMode.contentEquals("0")) textColorMode="desktop";
		else textColorMode="prio";
		fieldsMode=sp.getString("fields_key", getString(R.string.none));
		// Both defaults come from string resources, so sortTasks only matches them if those
		// strings equal its fixed labels.
		sortField=sp.getString("sort_key", getString(R.string.unsorted));
		ItemEdit.useInlineDatePicker=sp.getBoolean("datepicker_key", false);
		hideDone=sp.getBoolean("hidecompl_key", false);
		
	}
	
	/**
	 * Asks AppWidgetManager for the ids of every placed Widget and calls its onUpdate directly;
	 * with no application context or no placed widgets nothing happens.
	 */
	private void updateWidgets(){
		
		AppWidgetManager widgetManager = null;
		int[] ids = new int[0];
		
		if(getApplicationContext()!=null)
			widgetManager =AppWidgetManager.getInstance(getApplicationContext());
		
		if(widgetManager!=null)
			ids= widgetManager.getAppWidgetIds(new ComponentName(this, Widget.class));
		
	    if(ids.length > 0) {
	      new Widget().onUpdate(this, widgetManager, ids);
	    } 
	    
	  }
	
	/**
	 * Same single-choice pattern as showSortDialog, offering "ASC" and "DESC" with the current
	 * sortOrder checked; SortOrderOptionListener receives the same list.
	 */
	final void showSortOrderDialog(){
		
		AlertDialog.Builder sortDlg = new AlertDialog.Builder(this);
    	List viewOrderList=new ArrayList();
    	viewOrderList.add("ASC");
    	viewOrderList.add("DESC");
    	
    	ArrayAdapter viewAdapter=new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, viewOrderList);
    	sortDlg.setInverseBackgroundForced(true);
    	int pos=-1;
    	try{
    		int len=viewOrderList.size();
    		for(int i=0;i<len;i++){
    			pos=(((String)viewOrderList.get(i)).contentEquals(sortOrder)) ? i : pos ;
    		}
    	} catch(Exception ex){
			Toast.makeText(appContext, "Error in Sort Order "+ex.toString(), Toast.LENGTH_LONG).show();
		}
    	
	    sortDlg.setTitle(getString(R.string.sortOrder));
	    sortDlg.setSingleChoiceItems(viewAdapter, pos, new SortOrderOptionListener(this, viewOrderList));
	    
		sortDlg.create().show();
	}
	
	/**
	 * For each task that is not a parent and has a calculated value in ItemStore, climbs rank
	 * levels through getParentKey() and records in calcValues, under each ancestor's key, the smallest
	 * value seen. An ancestor with a positive getDueDate() only takes a value earlier than that
	 * due date. Example: value 45000 under a parent due at 45010 stores 45000; under a parent
	 * due at 44990 nothing is stored. Values are parsed with Double.parseDouble, so a
	 * non-numeric value throws.
	 */
	private void computeCalcDates(){
		
		calcValues.clear();
	
		String val="";
		for(Iterator<TodoItem> t=allTasks.iterator();t.hasNext();){
			TodoItem task=t.next();
			val="";
			// A null calculated value leaves val empty, and the empty check below skips the task.
			if(ItemStore.getCalcValue(task.getKey())!=null) 
				val=ItemStore.getCalcValue(task.getKey());
			if(val.length()>0 && !task.hasChildren()){
				int rank=task.getRank();
				// Each pass moves task one level up, so a rank 2 task visits its parent and then
				// its grandparent.
				for(int i=0;i<rank;i++){
					String tid=task.getParentKey();
					
					task=findTaskById(tid);
					
						if (!calcValues.containsKey(tid)) {
							if (task.getDueDate() > 0) {
								if (task.getDueDate() > Double.parseDouble(val))
									calcValues.put(task.getKey(), Double.parseDouble(val));
							}
							else calcValues.put(tid, Double.parseDouble(val));
						} else if ((Double) calcValues.get(task.getKey()) > Double.parseDouble(val))
								calcValues.put(task.getKey(), Double.parseDouble(val));
						
					
				}
			}
		}
		
		applyCalcValues();
    		
	}	
	
	private void applyCalcValues(){
		for(Iterator it=visibleTasks.iterator();it.hasNext();){
			TodoItem td=(TodoItem)it.next();
    		if(calcValues.containsKey(td.getKey())){
    		}
		}
	}
	
	/**
	 * Keeps the touched row in view: at the last visible row it saves the next first-visible index
	 * and posts a scroll down; at the first visible row, other than row 0, it posts a scroll up.
	 * Posting lets the scroll run after the layout that notifyDataSetChanged triggers.
	 */
	public void scrollToPosition(int pos){
		
		scrollPosition=getListView().getFirstVisiblePosition();
		if(pos==getListView().getLastVisiblePosition()&&pos<getListView().getCount()){

			taskAdapter.notifyDataSetChanged();
			scrollPosition=scrollPosition+1;
			getListView().post(new ScrollDownRunnable(this));
		} else if(pos==scrollPosition&&pos!=0){
			taskAdapter.notifyDataSetChanged();
			getListView().post(new ScrollUpRunnable(this));
	
		}
	}
	
	/**
	 * Builds a popup with the same item ids as onCreateOptionsMenu, so the clicks reach the same
	 * cases; titles reflect the current search, hide-done, view and expand state.
	 */
	@TargetApi(11)
	void showOptionsMenu(View v){
		
		PopupMenu popupMenu = new PopupMenu(this, v);
		
    	// The search title is held in a one-element array so ContextMenuItemListener receives the
    	// same holder this method filled.
    	String[] searchTitle=new String[1];
		String hideDoneTitle=(hideDone) ? getString(R.string.show_done) : getString(R.string.hide_done);
    	
    	if(searchText.length()>0) searchTitle[0]=getString(R.string.clearSearch);
    	else searchTitle[0]=getString(R.string.search);
		
    	String viewTitle=(treeView) ? getString(R.string.treeView) : getString(R.string.flatList);
    	String expandTitle=(expanded) ? getString(R.string.collapse) : getString(R.string.expand);
		
		SubMenu filterMenu=popupMenu.getMenu().addSubMenu(R.string.filter);
		filterMenu.add(0, 21, 0, getString(R.string.title));
		filterMenu.add(0, 24, 0, getString(R.string.priority));
		filterMenu.add(0, 23, 0, getString(R.string.dueToday) );
		filterMenu.add(0, 27,0, getString(R.string.startToday));
		filterMenu.add(0, 28,0, getString(R.string.status));
		filterMenu.add(0, 29,0, getString(R.string.category));
		filterMenu.add(0, 30,0, getString(R.string.person));
		filterMenu.add(0, 20, 0, getString(R.string.clear));
		popupMenu.getMenu().add(0, 9, 0, searchTitle[0]);
		popupMenu.getMenu().add(0, 14, 0, hideDoneTitle);
		popupMenu.getMenu().add(0, 25, 0, viewTitle);
		// The expand/collapse item is only added in the flat view, where expanded has an effect.
		if(!treeView) expandCollapseItem=popupMenu.getMenu().add(0, 15, 0, expandTitle);
		popupMenu.getMenu().add(0, 22, 0, R.string.share);
		popupMenu.getMenu().add(0, 12, 0, R.string.minText);
		popupMenu.getMenu().add(0, 33, 0, "Zooper Widget");
		popupMenu.getMenu().add(0, 34, 0, "Checky for Pebble");
		SubMenu saveMenu=popupMenu.getMenu().addSubMenu(R.string.save);
		saveMenu.add(0, 18, 0, saveUtfLabel);
		saveMenu.add(0, 19,0, saveWindowsLabel);

		if(!readOnly)
			popupMenu.getMenu().add(0, 10, 0, R.string.backupDB);
		popupMenu.getMenu().add(0, 6, 0, R.string.settings);
		popupMenu.getMenu().add(0, 5, 0, R.string.help);
		popupMenu.setOnMenuItemClickListener(new ContextMenuItemListener(this, searchTitle));
		  
		popupMenu.show();

	} 
	
	 /**
	  * Asks for a variable name in a blank, centred text box; OK hands the EditText together with
	  * pos and id to MinTextVarOkListener. Case 12 passes 0 and null, case 11 passes the pressed row
	  * and its key.
	  */
	 void showMinTextVarDialog(final int pos, final String id){

     	FrameLayout fl = new FrameLayout(this);
     	final EditText edit=new EditText(this);
     	edit.setGravity(Gravity.CENTER);
     	
     	fl.addView(edit, new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.FILL_PARENT,
               ViewGroup.LayoutParams.WRAP_CONTENT));
     	edit.setText("");
     	
     	new AlertDialog.Builder(this)
							    .setView(fl)
							    .setTitle(getString(R.string.minTextvar))
							    .setPositiveButton(getString(R.string.ok), new MinTextVarOkListener(this, id, pos, edit))
							    .setNegativeButton(getString(R.string.cancel), new DismissOnlyListener5(this))
							    .create().show();
	 }
	 
	 /**
	  * Collects the lines for a checklist: with an id, the title of row pos comes first and the
	  * titles of its direct children in visibleTasks follow; with a null id, the titles of rows
	  * whose getParentKey() is "0", the same parent key that paste-to-root uses.
	  */
	 final void showChecklistNameDialog(final int pos, final String id){
		 
		 StringBuilder sb=new StringBuilder();
		 String taskId="0";
		 if(id!=null){
			 sb.append( visibleTasks.get(pos).getTitle()+"\n");
			 taskId=id;
		 }
		 
		 for(Iterator it=visibleTasks.iterator();it.hasNext();){
			 TodoItem fd=(TodoItem)it.next();
			 if(fd.getParentKey().equals(taskId)){
				 sb.append(fd.getTitle()+"\n");
			 }
		 }

     	FrameLayout fl = new FrameLayout(this);
     	final EditText edit=new EditText(this);
     	edit.setGravity(Gravity.CENTER);
     	
     	fl.addView(edit, new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.FILL_PARENT,
               ViewGroup.LayoutParams.WRAP_CONTENT));
     	edit.setText("");
     	
     	new AlertDialog.Builder(this)
							    .setView(fl)
							    .setTitle("Name of Checky list")
							    .setPositiveButton(getString(R.string.ok), new ChecklistNameOkListener(this, edit, sb))
							    .setNegativeButton(getString(R.string.cancel), new DismissOnlyListener6(this))
							    .create().show();
	 }
	 
		/**
		 * Sends a broadcast addressed to one fixed receiver class in another package, carrying the
		 * variable name and text as two string extras.
		 */
		void sendMinTextVariable(String varname, String vartext) {
			final String VAR_NAME_EXTRA = "de.devmil.minimaltext.locale.extras.VAR_NAME";
			final String VAR_TEXT_EXTRA = "de.devmil.minimaltext.locale.extras.VAR_TEXT";
			
			Intent intent=new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
			intent.setClassName("de.devmil.minimaltext", "de.devmil.minimaltext.locale.LocaleFireReceiver"); 
			intent.putExtra(VAR_NAME_EXTRA, varname);
			intent.putExtra(VAR_TEXT_EXTRA, vartext);
			
			sendBroadcast(intent);
		}
		
		/**
		 * Sends a broadcast by action only, with the variable name, text and a version code of 1
		 * packed into a nested Bundle under one extra.
		 */
		void sendTaskerVariable(String varname, String vartext){

			Intent intent = new Intent("org.zooper.zw.action.TASKERVAR");

			Bundle bundl = new Bundle();
			bundl.putInt("org.zooper.zw.tasker.var.extra.INT_VERSION_CODE", 1);
			bundl.putString("org.zooper.zw.tasker.var.extra.STRING_VAR", varname);
			bundl.putString("org.zooper.zw.tasker.var.extra.STRING_TEXT", vartext);

			intent.putExtra("org.zooper.zw.tasker.var.extra.BUNDLE", bundl);
			sendBroadcast(intent);

		}
		
	 /**
	  * Same blank text box as showMinTextVarDialog, but OK goes to ZooperVarOkListener with the same
	  * pos and id.
	  */
	 void showZooperVarDialog(final int pos, final String id){

	     	FrameLayout fl = new FrameLayout(this);
	     	final EditText edit=new EditText(this);
	     	edit.setGravity(Gravity.CENTER);
	     	
	     	fl.addView(edit, new FrameLayout.LayoutParams(
	               ViewGroup.LayoutParams.FILL_PARENT,
	               ViewGroup.LayoutParams.WRAP_CONTENT));
	     	edit.setText("");
	     	
	     	new AlertDialog.Builder(this)
								    .setView(fl)
								    .setTitle("Zooper Widget variable name")
								    .setPositiveButton(getString(R.string.ok), new ZooperVarOkListener(this, id, pos, edit))
								    .setNegativeButton(getString(R.string.cancel), new DismissOnlyListener4(this))
								    .create().show();
		 }
	  
	 /**
	  * Adds a task to filteredTasks; a subtask in the flat view is added together with its
	  * ancestor chain, ancestors first and all marked expanded, skipping any already present.
	  * Example: a rank 2 task gives the list task, parent, grandparent, reversed to
	  * grandparent, parent, task. Top-level tasks, or any task in tree view, are added
	  * alone.
	  */
	 private void addWithAncestors(TodoItem task){
		 ArrayList children = new ArrayList();
		 if(task.isSubtask()&&!treeView){
			 children.clear();
			 children.add(task);
			 int rank=task.getRank();
			 int p=0;
			 while(p<rank){
				 task=findTaskById(task.getParentKey());
				 children.add(task);
				 p++;
			 }
			
			 Collections.reverse(children);
			 
			 for(Iterator itc=children.iterator();itc.hasNext();){
				 TodoItem ddt=(TodoItem)itc.next();
				 ddt.setExpanded(true);
				 
				 if(!filteredTasks.contains(ddt)) 
					 filteredTasks.add(ddt);
			 }
		 }
		 else filteredTasks.add(task);

	 }
	 
	 /**
	  * Keeps tasks whose getPriority(), parsed as an int with 0 for an empty key, is below, equal
	  * to or above filter for type 0, 1 or 2; any other type keeps nothing. A non-numeric key
	  * throws NumberFormatException.
	  */
	 void filterByPriority(int filter, int type){

		visibleTasks.clear();
		filteredTasks.clear();
		int priority;
		
 		for(Iterator iter=allTasks.iterator();iter.hasNext();){
			TodoItem t=(TodoItem)iter.next();
			priority=0;
			if(t.getPriority().length()>0 && t.getPriority()!=null) priority=Integer.parseInt(t.getPriority());
			switch(type){
			
			case 0:
				if(priority<filter) addWithAncestors(t);
				break;
			case 1:
				if(priority==filter) addWithAncestors(t);
				break;
			case 2:
				if(priority>filter) addWithAncestors(t);
				break;
			}
			
		}
		visibleTasks.addAll(filteredTasks);
 		expanded=true;
		refreshList();
	}
	 
	/**
	 * Rebuilds visibleTasks from scratch in one of three modes: flat and expanded keeps the source
	 * order with all ranks, flat and collapsed keeps sorted rank 0 tasks, and tree view keeps
	 * sorted tasks of every rank. The source is filteredTasks while filterActive is true, else
	 * allTasks, and the adapter is notified at the end.
	 */
	final void refreshList(){
		List<TodoItem> results=new ArrayList<TodoItem>();
		visibleTasks.clear();
		
		if (!treeView) {
					
			if(expanded){

				if(!filterActive){
					visibleTasks.addAll(allTasks);
					for(Iterator it=visibleTasks.iterator();it.hasNext();){
						TodoItem t=(TodoItem)it.next();
						// Every child is already in the list here, so parent tasks are marked
						// expanded, the same mark toggleTaskChildren uses for an opened row.
						if(t.hasChildren()) t.setExpanded(true);
					}
				} else{
					visibleTasks.addAll(filteredTasks);
					for(Iterator it=visibleTasks.iterator();it.hasNext();){
						TodoItem t=(TodoItem)it.next();
						if(t.hasChildren()) t.setExpanded(true);
					}
				}
				
				
				List<TodoItem> children = new ArrayList();
				// Tasks with getPercentDone() equal to 100 are dropped, but a parent stays while
				// hasOpenChildren reports an open child, so open subtasks keep their parent row.
				if (hideDone) {
					for(Iterator iter=visibleTasks.iterator();iter.hasNext();){
						TodoItem t=(TodoItem)iter.next();
						if(t.getPercentDone()==100) 
							if(t.hasChildren()){
								if(!hasOpenChildren(t.getKey())) children.add(t);
							}else {
								children.add(t);
							}
					}
					
					// Removal happens after the loop; removing inside the iterator loop would
					// throw ConcurrentModificationException.
					visibleTasks.removeAll(children);
				}
				
			} else {	
				// top-level tasks only
				if (!filterActive) {
					for (Iterator iter = allTasks.iterator();iter.hasNext();) {
						TodoItem t = (TodoItem) iter.next();
						// Rank 0 rows start with a cleared expanded mark, so toggleTaskChildren
						// treats them as closed.
						if (t.getRank() == 0) {
							t.setExpanded(false);
							if (!hideDone)	visibleTasks.add(t);
							else if (t.getPercentDone() < 100) 	visibleTasks.add(t);
						}
					}
				} else {
					for (Iterator iter = filteredTasks.iterator(); iter.hasNext();) {
						TodoItem t = (TodoItem) iter.next();
						if (t.getRank() == 0) {
							t.setExpanded(false);
							if (!hideDone)									
								visibleTasks.add(t);
							else if (t.getPercentDone() < 100) 									
								visibleTasks.add(t);
							
						}
					}
				}

                sortTasks(visibleTasks);

			}
		} else {

			if(!filterActive){
				for (Iterator iter = allTasks.iterator(); iter.hasNext();) {
					TodoItem t = (TodoItem) iter.next();

					// Tree view keeps tasks of every rank, dropping done ones only when hideDone
					// is set.
					if(!hideDone)									
						results.add(t);
					else if (t.getPercentDone() < 100) 
						results.add(t);

				}
			}else{
				for (Iterator iter = filteredTasks.iterator(); iter.hasNext();) {
					TodoItem t = (TodoItem) iter.next();

					if(!hideDone)									
						results.add(t);
					else if (t.getPercentDone() < 100) 
						results.add(t);

				}
			}
			sortTasks(results);
			visibleTasks.addAll(results);
			
		}
		
		taskAdapter.notifyDataSetChanged();

	}		
	
	 /**
	  * Handles every menu id from the options menu, the popup and the context menu. Context-menu
	  * cases read AdapterContextMenuInfo.position as an index into visibleTasks; options cases get
	  * no menu info. Always returns true except when the pre-ICE_CREAM_SANDWICH calendar intent
	  * fails to start.
	  */
	 @TargetApi(14)
	 @Override
     public boolean onMenuItemSelected (int featureId, MenuItem item) { 
		
	 	// Saved first so the rebuilds below can restore the scroll position.
	 	scrollPosition=getListView().getFirstVisiblePosition();
        
	 	switch (item.getItemId()) {
	 		
	 		case 1:
	 			if(!readOnly){
		            Intent intent=new Intent(this, ItemEdit.class);
		            intent.putExtra("type", "newParent");
	            	// Request code 0 for a new top-level task; onActivityResult treats every code
	            	// except 6 alike.
	            	startActivityForResult(intent,0);
	 			} else{
					Toast.makeText(this, "File is set to read-only", Toast.LENGTH_LONG).show();
				}
	 			break;
	 		
	 		case 21:
				filterActive=true;
				searchText="";
				showFilterDialog("title");
			
			break;
			
        	case 18:
	 				if(!readOnly){
						// Sets the encoding before the write, so this save and later ones use
						// UTF-16.
						ItemStore.encoding="utf-16";
						ItemStore.saveFile(directory, fileName);
					} else
						Toast.makeText(appContext, "File is set to read-only", Toast.LENGTH_LONG).show();
				break;
	 				
	 		case 2:
	 			if(!readOnly){	
		            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		            Intent intent=new Intent(this, ItemEdit.class);
		            if(info!=null){
		            	// The parent is the pressed row's getKey() key; ItemEdit also gets the
		            	// row position.
		            	String pid=visibleTasks.get(info.position).getKey();
		            	intent.putExtra("type", "newChild");
		            	intent.putExtra("position", info.position);
		            	intent.putExtra("parent", pid);
		            	startActivityForResult(intent,0);
		            	
		            }
	 			} else{
					Toast.makeText(this, "File is set to read-only", Toast.LENGTH_LONG).show();
				}
	 				break;
	 			
	 		case 6:
	 			// Request code 6 makes onActivityResult reload preferences and the file.
	 			startActivityForResult(new Intent(getBaseContext(), Preferences.class), 6);
	 			break;
	 			
	 		case 3:
	 			if(!readOnly){
		            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		            String tid;
		            if(info!=null){
		                tid=visibleTasks.get(info.position).getKey();
		        		// Parent tasks cannot be deleted here; only an info dialog is shown.
		        		if(visibleTasks.get(info.position).hasChildren()){
		        			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        			builder.setTitle(getString(R.string.info));
		        			builder.setMessage(getString(R.string.has_childnodes));
		        			builder.setPositiveButton(getString(R.string.ok), new NoOpListDialogListener2(this));

		        			builder.show();
		        		}	else {
			            	// The rows are rebuilt from the changed document, and changeCount
			            	// is raised so onPause writes the file.
			            	ItemStore.deleteItem(tid);
		        			ItemStore.applyChanges(directory, fileName);
			  	    		sortTasks(visibleTasks);
			  	    		taskAdapter.notifyDataSetChanged();
			  	    		refreshList();
		        			changeCount++;
		        		}
		            }
	 			}else{
					Toast.makeText(this, "File is set to read-only", Toast.LENGTH_LONG).show();
				}
	 				break;
	 		
	 		case 12:
	 			showMinTextVarDialog(0, null);
	 			break;
	 			
	 		case 33:

	 			showZooperVarDialog(0, null);
	 			break;
	 			
	 		case 34:
	 			showChecklistNameDialog(0, null);
	 			break;
	 			
	 		case 4:
	            AdapterView.AdapterContextMenuInfo info1 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	            Intent intent1=new Intent(this, ItemEdit.class);
	            
	            if(info1!=null) {
	            	intent1.putExtra("id", visibleTasks.get(info1.position).getKey());
	            	intent1.putExtra("position", info1.position);
	            }
	            
	    		
	            // Writable lists open the editor in "edit" mode with code 1, read-only lists in
	            // "view" mode with code 2.
	            if (!readOnly) {
		            intent1.putExtra("type", "edit");
	            	startActivityForResult(intent1, 1);
	    		} else {
		            intent1.putExtra("type", "view");
	            	startActivityForResult(intent1, 2);
	    		}

				
				break;
				
	 		case 5:
	 			OleDates.showMessage(this, Html.fromHtml(getString(R.string.helplist)));
				break;
			
	 		case 7:
	 			if(!readOnly){
		            AdapterView.AdapterContextMenuInfo info2 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		            if(info2!=null){
		            	// Cutting is refused for parent tasks, so only leaf tasks reach the
		            	// clipboard.
		            	if(visibleTasks.get(info2.position).hasChildren()){
		        			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        			builder.setTitle(getString(R.string.info));
		        			builder.setMessage(getString(R.string.has_childnodes_delete));
		        			builder.setPositiveButton(getString(R.string.ok), new NoOpListDialogListener3(this));

		        			builder.show();
		        			
		        		} else{
			 	            clipboardId=visibleTasks.get(info2.position).getKey();
			 	            clipMode="cut";
		        		}
		            }
	 			} else {
	 				Toast.makeText(this, "File is set to read-only", Toast.LENGTH_LONG).show();
	 			}
	 				break;
	 			
	 		case 8:

	 			if(clipboardId!=null){
		            AdapterView.AdapterContextMenuInfo info5 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		            if(info5!=null){
			            String text=visibleTasks.get(info5.position).getKey();

						// Pastes under the pressed row's key, using clipMode to decide between
						// move and copy, and passes the row position along.
						ItemStore.pasteItem(clipMode, clipboardId, text, info5.position);
		            }
		            // The clipboard is cleared even when no menu info came with the item and
		            // nothing was pasted.
		            clipboardId=null;
					ItemStore.applyChanges(directory, fileName);
		    		sortTasks(visibleTasks);
		    		taskAdapter.notifyDataSetChanged();

					changeCount++;
	 			} else
					Toast.makeText(this, getString(R.string.no_paste), Toast.LENGTH_LONG).show();
	 				break;
	 				
	 			case 13:
	 				if(clipboardId!=null){
		            AdapterView.AdapterContextMenuInfo info6 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		            if(info6!=null){
						// "0" as the parent key pastes at the top level.
						ItemStore.pasteItem(clipMode, clipboardId, "0", info6.position);
		            }
		            clipboardId=null;

					ItemStore.applyChanges(directory, fileName);
		    		sortTasks(visibleTasks);
		    		taskAdapter.notifyDataSetChanged();

					changeCount++;
	 			} else 
					Toast.makeText(this, getString(R.string.no_paste), Toast.LENGTH_LONG).show();
	 				break;
	 				
	 				
	 			case 11:
			            AdapterView.AdapterContextMenuInfo info7 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			            
			            if(info7!=null){
				            String text=visibleTasks.get(info7.position).getKey();
				            showMinTextVarDialog(info7.position, text);
			            }

	 				break;
	           
	 		case 9:
	 			try
	 			{
	 			// The item's current title tells which state the search is in: clear-search resets
	 			// the text and the filter, otherwise the search dialog opens.
	 			if(item.getTitle().toString().contentEquals(getString(R.string.clearSearch))){
	 				item.setTitle((getString(R.string.search)));
	 				searchText="";
	 				clearFilter();
	    			taskAdapter.notifyDataSetChanged();

	 				
	 			} else {
	 				item.setTitle(getString(R.string.clearSearch));
	 				showSearchDialog();
	 				taskAdapter.notifyDataSetChanged();

	 			}
	 			}
	 			catch (Exception ex){
					Toast.makeText(this, "Error doing search "+ex.toString(), Toast.LENGTH_LONG).show();
				}
				break;
	 				
	 				case 10:
	 					if(!readOnly){
	 				// Forces a backup for this one write and then restores the user's setting.
	 				boolean take=takeBackup;
	 				takeBackup=true;
	 				ItemStore.saveFile(directory, fileName);
	 				takeBackup=take;
	 					} else
							Toast.makeText(appContext, "File is set to read-only", Toast.LENGTH_LONG).show();
	 			break;
	 			
	 				case 14:
		 				// The title shows the action the next tap performs, so it is read to flip
		 				// hideDone and is swapped to the opposite label.
		 				if(item.getTitle().toString().contentEquals(getString(R.string.hide_done))){
		 						item.setTitle(getString(R.string.show_done));
		 						hideDone=true;
		 				} else {
		 						item.setTitle(getString(R.string.hide_done));
		 						hideDone=false;
		 				}

		 				refreshList();
							
		 				
						break;
		 				
	 				
	 				case 15:
	 				if(item.getTitle().toString().contentEquals(getString(R.string.expand))){
	 						item.setTitle(getString(R.string.collapse));
	 						expanded=true;
	 				} else {
	 						item.setTitle(getString(R.string.expand));
	 						expanded=false;
	 				}

		    		refreshList();
					
	 				break;
	 				
	 				case 16:
			            AdapterView.AdapterContextMenuInfo info3 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			            if(info3!=null){
			            	if(visibleTasks.get(info3.position).hasChildren()){
			        			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			        			builder.setTitle(getString(R.string.info));
			        			// Copy is refused for parent tasks, like cut.
			        			builder.setMessage("Task has subtasks and cannot be copied.");
			        			builder.setPositiveButton(getString(R.string.ok), new NoOpListDialogListener4(this));

			        			builder.show();
			        			
			        		}	else{
			        			clipboardId=visibleTasks.get(info3.position).getKey();
				 				clipMode="copy";
			        		}
			            }
	 				break;
	 				
					case 19:
	 					if(!readOnly){
						// Sets the encoding before the write, so this save and later ones use
						// windows-1252.
						ItemStore.encoding="windows-1252";
						ItemStore.saveFile(directory, fileName);
	 					} else
							Toast.makeText(appContext, "File is set to read-only", Toast.LENGTH_LONG).show();
					break;
					
					case 20:
						// Clears the filter state and rebuilds from allTasks.
						filterActive=false;
						filterText="";
						
						refreshList();
						
	 				break;
	 				
						
						case 22:
				Intent sharingIntent=new Intent(android.content.Intent.ACTION_SEND);
				
				File fileIn=new File(directory, fileName);
                
				// Shares the list file itself as a stream with MIME type "text/tdl" through the
				// system chooser.
				sharingIntent.setType("text/tdl");
			        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(fileIn));
			        startActivity(Intent.createChooser(sharingIntent, getText(R.string.share)));
				break;
				
						case 23:
							filterActive=true;
							searchText="";
							// The item titled dueToday runs the due-before-tomorrow filter.
							filterDueBeforeTomorrow();
						break;
					
						case 24:
							filterActive=true;
							searchText="";
							
							showFilterDialog("priority");
						
							break;
							
						case 25: // treeview
						 	// The title shows the current view; switching to tree view hides the
						 	// expand/collapse item because expanded has no effect there.
						 	if(item.getTitle().toString().contentEquals(getString(R.string.flatList))){	
		 						item.setTitle(getString(R.string.treeView));
		 						treeView=true;
		 						expandCollapseItem.setVisible(false);
							} else {
								item.setTitle(getString(R.string.flatList));
								treeView=false;
								expandCollapseItem.setVisible(true);

							} 

		 				refreshList();
	 				
	 				break;
	 				
						case 26:
							// Builds a calendar insert intent from the pressed task: begin prefers
							// the start time and end prefers the due time, each falling back to
							// the other when zero. Example: due 0 and start S give begin S and end
							// S.
							final int version = Build.VERSION.SDK_INT;
							long startTime=0;
			 				long dueTime=0;
							
							AdapterView.AdapterContextMenuInfo info4 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
							if(info4!=null){
					 			
					 			if(visibleTasks.get(info4.position).getStartDate()>0)
					 				startTime=OleDates.oaDateToMillis(visibleTasks.get(info4.position).getStartDate());
					 			
					 			if(visibleTasks.get(info4.position).getDueDate()>0)
					 				dueTime=OleDates.oaDateToMillis(visibleTasks.get(info4.position).getDueDate());
							}
							
							// Before ICE_CREAM_SANDWICH plain "title", "beginTime" and "endTime"
							// extras are used; later the CalendarContract keys are used with
							// private access and the default time zone.
							if (version < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							      Intent intent2 = new Intent(Intent.ACTION_EDIT);
							      intent2.setType("vnd.android.cursor.item/event");
							      if(info4!=null)
							    	  intent2.putExtra("title", visibleTasks.get(info4.position).getTitle());
							      if (dueTime > 0 )intent2.putExtra("endTime", dueTime);
							      else intent2.putExtra("endTime", startTime);
							      if (startTime > 0 )intent2.putExtra("beginTime", startTime);
							      else intent2.putExtra("beginTime", dueTime);
							      
							      if(info4!=null){
							    	  try{
							    		  // Notes are added as the description; a failure to read
							    		  // them is printed and the intent is still sent.
							    		  String itemId=visibleTasks.get(info4.position).getKey();
							    		  String notes=ItemStore.getNotes(itemId);
							    		  intent2.putExtra("description", notes);
							    	  } catch(Exception ex){
							    		  ex.printStackTrace();
							    	  }
							      }
							      try{
								      startActivity(intent2);
								} catch(Exception e){
									return false;
								}
							    } else{ 
								      Intent intent2 = new Intent(Intent.ACTION_EDIT);
								      intent2.setType("vnd.android.cursor.item/event");
								      if(info4!=null){
								    	  intent2.putExtra(CalendarContract.Events.TITLE, visibleTasks.get(info4.position).getTitle());
								    	  intent2.putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);
					 					  intent2.putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
					 					if (startTime > 0 )intent2.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
					 					else intent2.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dueTime);
 
					 					if (dueTime > 0 )intent2.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dueTime);
					 					else intent2.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime);
								    	  
								    	  try{
								    		  String itemId=visibleTasks.get(info4.position).getKey();
								    		  String notes=ItemStore.getNotes(itemId);
								    		  intent2.putExtra(CalendarContract.Events.DESCRIPTION, notes);
								    	  } catch(Exception ex){
								    		  ex.printStackTrace();
								    	  }
								      }

									try{
									      startActivity(intent2);
									} catch(Exception e){
										Toast.makeText(this, "Event could not be added to the calendar "+e.toString(), Toast.LENGTH_LONG).show();
									}
		

							    }	
						break;
						
						case 27:
							// The item titled startToday runs filterStartBeforeTomorrow, on the start date.
							filterActive=true;
							searchText="";
							filterStartBeforeTomorrow();
							break;
							
						case 28:
							filterActive=true;
							searchText="";
							showFilterDialog("status");
							break;
							
						case 29:
							filterActive=true;
							searchText="";
							showFilterDialog("cat");
							break;
							
						case 30:
							filterActive=true;
							searchText="";
							showFilterDialog("person");
							break;
							
					}	

		return true;
	}

	 
	/**
	 * Clears filterActive before asking for text, so the search result is not mixed with an
	 * earlier filter; OK hands the EditText to SearchDialogOkListener.
	 */
	final void showSearchDialog(){
		filterActive=false;
		FrameLayout fl = new FrameLayout(this);
		final EditText edit=new EditText(this);
		fl.addView(edit, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		
		new AlertDialog.Builder(this)
									    .setMessage("Search:")
									    .setView(fl)
									    .setPositiveButton(android.R.string.ok, new SearchDialogOkListener(this, edit))
									    .setNegativeButton(android.R.string.cancel, new DismissListDialogListener(this))
									    .setNegativeButton(getString(R.string.cancel), new NoOpListDialogListener5(this))
									    .create().show();
	}
	
	

	/**
	 * Item titles are built from the current state, because the handlers for ids 9, 14, 15 and 25
	 * read the title to decide which way to switch; the tree-view item always starts with the
	 * flat-list title.
	 */
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		String hideDoneTitle=(hideDone) ? getString(R.string.show_done) : getString(R.string.hide_done);
    	String searchTitle;
    	String expandTitle=(expanded) ? getString(R.string.collapse) : getString(R.string.expand);

    	if(searchText.length()>0) searchTitle=getString(R.string.clearSearch);
    	else searchTitle=getString(R.string.search);
		
		SubMenu filterMenu=menu.addSubMenu(R.string.filter);
		filterMenu.add(0, 21, 0, getString(R.string.title));
		filterMenu.add(0, 24, 0, getString(R.string.priority));
		filterMenu.add(0, 23, 0, getString(R.string.dueToday) );
		filterMenu.add(0, 27,0, getString(R.string.startToday));
		filterMenu.add(0, 28,0, getString(R.string.status));
		filterMenu.add(0, 29,0, getString(R.string.category));
		filterMenu.add(0, 30,0, getString(R.string.person));
		filterMenu.add(0, 20, 0, getString(R.string.clear));
		menu.add(0, 9, 0, searchTitle);
		menu.add(0, 14, 0, hideDoneTitle);
		menu.add(0, 25, 0, getString(R.string.flatList));
		expandCollapseItem=menu.add(0, 15, 0, expandTitle);
		menu.add(0, 22, 0, R.string.share);
		menu.add(0, 12, 0, R.string.minText);
		menu.add(0, 33, 0, "Zooper Widget");
		menu.add(0, 34, 0, "Checky for Pebble");
		SubMenu saveMenu=menu.addSubMenu(R.string.save);
		saveMenu.add(0, 18, 0, saveUtfLabel);
		saveMenu.add(0, 19,0, saveWindowsLabel);

		if(!readOnly)
			menu.add(0, 10, 0, R.string.backupDB);
		menu.add(0, 6, 0, R.string.settings);
		menu.add(0, 5, 0, getString(R.string.help));
		
		
		return true;
	}
	

	
	
	/**
	 * Parses the list through ItemStore and then runs ItemStore.applyChanges on it; onActivityResult
	 * calls that same method right after clearing allTasks and then tests allTasks for emptiness.
	 * A parse failure finishes the activity; a missing document with no tasks shows a format hint.
	 * The encoding labels are set last in every case.
	 */
	private void loadFile(){
		Document doc=null;
        
        try {
        	doc=ItemStore.parseFile(directory, fileName);
        } catch(Exception ex){
            Toast.makeText(appContext, "Error parsing file to dom "+ex.toString(), Toast.LENGTH_LONG).show();
        	ex.printStackTrace();
        	finish();
        }
        
        if(doc!=null){
        	try{
	    		ItemStore.applyChanges(directory, fileName);
	    	} catch(Exception ex){
				Toast.makeText(this, "This might not be a proper todolist file.\n "
						+ "Error reading dom "+ex.toString(), Toast.LENGTH_LONG).show();
				ex.printStackTrace();
				finish();
	    	}
        } else{
        	if(allTasks.size()==0){
	        	AlertDialog alertDialog = new AlertDialog.Builder(this)
				    .setMessage("If file is not read correctly, "
		    		+ "make sure the desktop file has been saved as " +
				    	"TaskList and not as Unicode TaskList, or that both have been saved in" +
				    	"the same format.(1)")
		    
				    .setPositiveButton(android.R.string.ok, new NoOpListDialogListener1(this)).show();
	        		
        	}
        }
        
        
    	// The label matching the current encoding gets the "current" suffix so the save submenu
    	// shows which one is active.
    	if(ItemStore.encoding.contentEquals("windows-1252")){
    		saveWindowsLabel=getResources().getText(R.string.saveWindows)
    				+getString(R.string.current);
    		saveUtfLabel=getResources().getText(R.string.saveUTF).toString();
    	}	
    	else {
    		saveUtfLabel=getResources().getText(R.string.saveUTF)
    				+getString(R.string.current);
    		saveWindowsLabel=getResources().getText(R.string.saveWindows).toString();
    	}
    
	}
	
	/**
	 * Refreshes after any child activity returns. Code 6, the settings screen, reapplies
	 * preferences and colours and reloads the file, returning early with a hint if no tasks were
	 * read; every other code only recomputes calculated values when calcDate and needsRefresh are
	 * both set.
	 */
	@Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getListView().invalidate();
		
		// The open notes toolbar is hidden, since the list is rebuilt below.
		if(openNotesView!=null)
			openNotesView.setVisibility(View.GONE);

		 if(requestCode==6){
		    loadPreferences();
		    
		    LinearLayout ll=(LinearLayout)findViewById(R.id.treelist);
		    ll.setBackgroundColor(backgroundColor);
		    getListView().setBackgroundColor(backgroundColor);
		    
		    // A one-pixel grey divider is set again after the background colour changes.
		    ColorDrawable colorDrawable= new ColorDrawable(getResources().getColor(R.color.grey6));
		    getListView().setDivider(colorDrawable);
		    getListView().setDividerHeight(1);

			 allTasks.clear();
			 
			 ItemStore.applyChanges(directory, fileName);

			 if(allTasks.size()==0){
		        	AlertDialog alertDialog = new AlertDialog.Builder(this)
					    .setMessage("If file is not read correctly, "
			    		+ "make sure the desktop file has been saved as " +
					    	"TaskList and not as Unicode TaskList. (2)")
			    
					    .setPositiveButton(android.R.string.ok, new EmptyClickListener4(this)).show();
		        	return;
	        	}
		 	
		} else{
			
			if(calcDate)if(needsRefresh) computeCalcDates();
		}
		 
		    try{
		    	// Rebuilds the rows and returns to the saved scroll position; an exception here is
		    	// shown as a toast instead of ending the activity.
		    	refreshList();
		    	taskAdapter.notifyDataSetChanged();
				setSelection(scrollPosition);
		    } catch(Exception ex){
			Toast.makeText(this, "Error setting list adapter "+ex.toString(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
			}

	}
	
	/**
	 * Click handler for a row's notes control: the row position comes from getPositionForView.
	 * With no notes the row is highlighted and the editor opens with code 1; otherwise the row's
	 * toolbar slides open or shut, and only one toolbar stays open at a time through
	 * openNotesView.
	 */
	public void toggle_notes(View v) {

		View vi = (View) v.getParent();
		final ListView lv=getListView();
		int position=lv.getPositionForView(v);
       
		final String id=visibleTasks.get(position).getKey();
		final View toolbar = vi.findViewById(R.id.toolbar);
        final TextView tv = (TextView) toolbar.findViewById(R.id.notes);
        final Button el=(Button) toolbar.findViewById(R.id.bEdit);
        

		toolbar.setOnClickListener(new HideViewListener(this, toolbar, vi));
	
		el.setOnClickListener(new EditItemClickListener(this, position, toolbar, vi));
		
		if(ItemStore.getNotes(id)==null){
			
			vi.setBackgroundColor(highlightColor);
			// An alpha of 75 out of 255 keeps the highlight faint so the row text stays readable.
			vi.getBackground().setAlpha(75);

            if (openNotesView != null) {
            	openNotesView.setVisibility(View.GONE);
                ((View) openNotesView.getParent()).setBackgroundColor(Color.TRANSPARENT);
            }
			
			String pid=visibleTasks.get(position).getKey();
            Intent intent=new Intent(this, ItemEdit.class);
            intent.putExtra("type", "edit");
            intent.putExtra("id", pid);
        	intent.putExtra("position", position);

        	startActivityForResult(intent, 1);	
            
		} else{
			if (toolbar.isShown()) {
    			OleDates.slideUp(this, toolbar);
    			toolbar.setVisibility(View.GONE);			
			} else{
				String notes=ItemStore.getNotes(id).trim();
				tv.setText(notes);

				// On the last row, selecting position+1 scrolls the list so the opened toolbar is
				// not cut off at the bottom.
				if(position==(lv.getAdapter().getCount()-1)){
					lv.setSelection(position+1);
				}
				
				if(openNotesView!=null){
					openNotesView.setVisibility(View.GONE);
	                ((View) openNotesView.getParent()).setBackgroundColor(Color.TRANSPARENT);
				}
					
				toolbar.setVisibility(View.VISIBLE);
				OleDates.slideDown(this, toolbar, highlightColor);
				openNotesView=toolbar; 
			}
		}	
		
}
	

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Preferences are read before super.onCreate so the chosen theme is set before the content
    	// view is inflated.
    	try{
    		loadPreferences();
    	}catch(Exception ex){
    		Toast.makeText(this, "Error reading Settings "+ex.toString(), Toast.LENGTH_LONG).show();
    		ex.printStackTrace();
    	}
    	
    	super.onCreate(savedInstanceState); 
        
    	setContentView(R.layout.treeview);
    	
    	try{
        	appContext = getBaseContext();
    	}catch(Exception ex){
    		Toast.makeText(this, "Error getting context "+ex.toString(), Toast.LENGTH_LONG).show();
    		ex.printStackTrace();
    	}
    	
    	// The task lists are static, so tasks left from a previous instance are cleared before any
    	// file is read.
    	visibleTasks.clear();
    	allTasks.clear();
    	filteredTasks.clear();
    	calcValues.clear();
    	
    	Intent intent = getIntent();


    	try{
        	
            Bundle extras = getIntent().getExtras();
            Uri uri = intent.getData();
            if (uri != null){
            	// A file URI supplies both parts. Example: path "/sdcard/lists/a.tdl" gives
            	// fileName "a.tdl", and removing that name plus one slash leaves directory
            	// "/sdcard/lists".
            	fileName = uri.getLastPathSegment();
            	String uristring = uri.getPath();
            	if (uristring != null){
            		directory = uristring.substring(0,
            			uristring.length() - fileName.length() - 1);

            	}
            	
            	// A URI containing that text gets an extra help message before the file is read.
            	if(uri.toString().contains("google")){
            		OleDates.showMessage(this, Html.fromHtml(getString(R.string.google_drive)));
            	}
            	
            	
            	// An empty header means an old format: a writable list gets the notes and recur
            	// columns added, a read-only one is refused and the activity finishes. Otherwise
            	// only the missing columns are added.
            	String header=ItemStore.readHeader(directory, fileName);
            	if(header.length()==0&&!readOnly) {
            		ItemStore.addNotesColumn(directory, fileName);
            		ItemStore.addRecurColumn(directory, fileName);
            	} else if(header.length()==0){
            		Toast.makeText(this, "This tdl list is in an old format and needs to be converted either on the desktop or by unchecking read-only in settings.", Toast.LENGTH_LONG).show();
            		finish();
            	} else{
            		if(!header.contains("notes")) ItemStore.addNotesColumn(directory, fileName);
            		if(!header.contains("recur")) ItemStore.addRecurColumn(directory, fileName);
                
            	}
            loadFile();
          
            } else if (extras != null) {
            	
            	String listStr=extras.getString("list");
    			
            	// The "list" extra is split at its last slash; with no slash, or a slash only at
            	// index 0, the whole string becomes fileName and directory keeps its old value.
            	int pos=(listStr!=null) ? listStr.lastIndexOf('/') : 0;
            	if(pos>0){
            		fileName=listStr.substring(pos+1);
            		directory=listStr.substring(0, pos);
            	}
            	else  fileName=extras.getString("list");
            	
				SharedPreferences sp=getSharedPreferences("Preference", MODE_PRIVATE);
				SharedPreferences.Editor ed=sp.edit();
				// Remembers the opened file under "lastFile" in the same preferences file.
				ed.putString("lastFile", fileName);
				ed.commit();
				
				String edit=extras.getString("edit");
				
                String share=extras.getString("type");
                // An "edit" value opens an existing list; any other non-null value creates the
                // file, writes it and registers its absolute path in Database, but only for a
                // writable list.
                if(edit!=null) {
                	if(edit.contentEquals("edit")){
                		String header=ItemStore.readHeader(directory, fileName);
 
                		if(header.length()==0&&!readOnly) {
                			ItemStore.addNotesColumn(directory, fileName);
                			ItemStore.addRecurColumn(directory, fileName);
                		} else if(header.length()==0){
                			Toast.makeText(this, "This tdl list is in an old format and needs to be converted either on the desktop or by unchecking read-only in settings.", Toast.LENGTH_LONG).show();
                			finish();
                		} else{
                			if(!header.contains("notes")) ItemStore.addNotesColumn(directory, fileName);
                			if(!header.contains("recur")) ItemStore.addRecurColumn(directory, fileName);
                		}
                        
                		loadFile();
						// A "type" extra together with a "title" opens ItemEdit in share mode with
						// that title right after the list loads.
						if(share!=null){
							String subject=extras.getString("title");
							if(subject!=null){
								Intent iShare=new Intent(this, ItemEdit.class);
								iShare.putExtra("type", "share");
								iShare.putExtra("title", subject);
								startActivityForResult(iShare, 1);
							}
						}
                	} else{
                		if(!readOnly){
                			try{
                			ItemStore.createFile(directory, fileName);
                			ItemStore.saveFile(directory, fileName);
                			
                			Database rdb = new Database(appContext);
                			rdb.open();

                			rdb.insertFile(new File(directory, fileName).getAbsolutePath(), "true", "true", null, null, null);

                			rdb.close();
                			} catch(Exception ex){
            					Toast.makeText(this, "Error creating new file "+ex.toString(), Toast.LENGTH_LONG).show();
            					ex.printStackTrace();
                			}
                			loadFile();
                			
                		}
                		
                	}
                }
            } 
    	}catch(Exception ex){
    		Toast.makeText(this, "Error reading bundle info "+ex.toString(), Toast.LENGTH_LONG).show();
    		ex.printStackTrace();
    	}
		
        
        final TextView tvHdr = (TextView) findViewById(R.id.tvHeader);   
         
		try{
			// Titles longer than 15 characters are shown at 13dip so they fit in the header; an
			// empty title falls back to the file name.
			if (ItemStore.listTitle.length() > 15) {
				tvHdr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				tvHdr.setText(ItemStore.listTitle);
			}
			else if (ItemStore.listTitle.length() > 0) tvHdr.setText(ItemStore.listTitle);
			else tvHdr.setText(fileName);
		} catch(Exception ex){
			Toast.makeText(this, "Error reading title "+ex.toString(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
		
		try{
			
        	// Only the first onCreate of this instance sorts here; refreshList sorts again when it
        	// builds the rows.
        	if(sortCount==0) sortTasks(visibleTasks);
        	sortCount++;

    	} catch(Exception ex){
			Toast.makeText(this, "Error sorting tasks "+ex.toString(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
    	
    	
    				try{

                    	taskAdapter=new TaskAdapter(this, this);

                    	// The adapter must be in place before refreshList, which ends by notifying
                    	// it.
                    	setListAdapter(taskAdapter);
                    	registerForContextMenu(getListView());
                	} catch(Exception ex){
                		Toast.makeText(this, "Error setting list adapter "+ex.toString(), Toast.LENGTH_LONG).show();
                		ex.printStackTrace();
                	}
    				
    				// With calculated dates enabled and nothing computed yet, values are built
    				// once the file is loaded.
    				if(calcDate){
    	    			if(calcValues.size()==0)
    	    				computeCalcDates();
    	    		}

		ImageView btn_new = (ImageView)findViewById(R.id.fab);
		ImageView btn_sort = (ImageView)findViewById(R.id.btnSort);
		ImageView btn_reload = (ImageView)findViewById(R.id.btnPrev);
		ImageView btn_icon = (ImageView)findViewById(R.id.btnIcon);
		ImageView btn_overflow = (ImageView)findViewById(R.id.btnOverflow);
		
		  btn_new.setOnClickListener(new NewParentClickListener(this));
		  btn_sort.setOnClickListener(new SortOptionsClickListener(this));
		  // Both the back control and the icon finish the activity through their own listeners.
		  btn_reload.setOnClickListener(new FinishOnClickListener(this));
		  btn_icon.setOnClickListener(new FinishOnClickListener2(this));
		  
		  btn_overflow.setOnClickListener(new OptionsMenuClickListener(this));
		  
		  // Builds the first set of rows now that tasks, sorting and adapter are ready.
		  refreshList();
		  
		  ListView lv=getListView(); 
		  // Scroll and focus listeners are attached last, once the list holds its rows.
		  lv.setOnScrollListener(new ScrollHideListener(this));

		  lv.setOnFocusChangeListener(new FocusHideListener(this));
    
    }
    
    /**
     * Ids added here share the switch in onMenuItemSelected with the options menu, and the menu
     * info they carry holds the pressed row's position.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, 4, 0, R.string.edit);
        menu.add(0, 1, 0, R.string.addNode);
        menu.add(0, 2, 0, R.string.addChild);
		menu.add(0, 3, 0, R.string.deleteNode);
		menu.add(0, 16, 0, "Copy Task");
		menu.add(0, 7, 0, R.string.cut);
		menu.add(0, 8, 0, R.string.paste);
		menu.add(0, 13, 0, R.string.pasteroot);
		menu.add(0, 26, 0, getString(R.string.addToCal));
    }
    
}
