/*
 * Edits one to-do item on an Android screen: it fills text fields, date and time buttons,
 * spinners, a seek bar and check boxes from hgTdlList.visibleTasks and ItemStore, and onPause
 * calls saveTask to write them back through ItemStore. Due and start moments are held twice, in
 * GregorianCalendars that the pickers change according to dateMode or timeMode, and as OLE doubles
 * in the date and time buttons' tags, which saveTask reads. An alarm is stored as a Database row
 * keyed by the list file's absolute path and the task id, and scheduled with AlarmManager as a
 * broadcast to OnAlarmReceiver. onCreate has to run applyTheme before super.onCreate, and
 * setContentView before any findViewById. Saving happens only while dataLoaded is 0, pickingFlag
 * is 0 and the file is not read-only.
 */
package todolist.hgTdlList;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Listener classes built with this activity in their constructors sit in the same package, where
 * they can reach the package-private fields and the final helper methods below.
 */
public class ItemEdit extends Activity {
	
	/**
	 * Static, so every instance shares one choice. When it is false, pickCalendarDate opens the
	 * CalendarPick activity; when it is true, it opens the DatePickerDialog built in
	 * onCreateDialog.
	 */
	public static boolean useInlineDatePicker = false;
	/**
	 * onResume calls loadTask only while this is non-null, and each branch of onCreate that
	 * touches it sets it to null.
	 */
	private Long pendingTaskId=null;  //TODO: why is this always null?
	/**
	 * Holds the _id of this task's alarm row in the Database. When it is non-null, saveTask
	 * updates that row instead of inserting one, and unchecking the alarm box deletes the row and
	 * cancels the broadcast. The same id, cast to int, is the PendingIntent request code.
	 */
	private Long alarmRowId=null;
	
	private EditText titleEdit, notesEdit;
	private Button alarmDateButton,alarmTimeButton,recurButton;
	Button categoryButton, personButton;	
	Button dueDateButton, dueTimeButton, startDateButton, startTimeButton;
	private Spinner prioritySpinner, riskSpinner;
	Spinner statusSpinner;
	CheckBox doneCheck;	
	SeekBar percentSeekBar;
    TextView percentText; 
    private LinearLayout datesLayout;
	private CheckBox alarmCheck;
	
	/**
	 * Holds the due date button's text right after loadTask. saveTask compares the current text
	 * with it to decide hgTdlList.needsRefresh.
	 */
	private String savedDueDate="";
	private String titleValue="";
	private String notesValue=null;
	/**
	 * Text snapshots that loadTask captures and populateFields writes back. populateFields treats
	 * a date text of five characters or fewer as unset.
	 */
	private String dueDateText,dueTimeText,startDateText,startTimeText,categoryText,personText;
	/**
	 * Raw stored values as loaded. A stored number n maps to spinner position n+1, because
	 * position 0 is the blank entry.
	 */
	private String savedPriority="";
	private String savedRisk="";
	private String savedStatus="";
	/**
	 * The recurrence as it was when the task was loaded or last saved. It is restored when the
	 * recurrence picker is cancelled, and saveTask uses it to choose between update, insert and
	 * delete.
	 */
	private Recurrence savedRecurrence=null;
	private int savedPercentDone;
	/**
	 * Alarm time in epoch milliseconds, read from the alarm row's nextDate. populateFields uses it
	 * to restore alarmCalendar and the alarm buttons.
	 */
	private Long alarmTimeMillis=null;
	
	/**
	 * The locale's short date format, set in onCreate to the default time zone. populateFields
	 * uses it for the alarm date text.
	 */
	private DateFormat dateFormat;
	/**
	 * These are the working moments for the alarm, due and start fields. applyPickedDate and
	 * applyPickedTime change only the fields they set, so a picked date keeps the calendar's
	 * existing time of day and a picked time keeps its existing date.
	 */
	private GregorianCalendar alarmCalendar;
	private GregorianCalendar dueCalendar;
	private GregorianCalendar startCalendar;
	/**
	 * Raw ArrayAdapter over the status strings. Status text is turned into a spinner position
	 * through it. It stays null if loadStatusList could not read the statuses.
	 */
	ArrayAdapter statusAdapter;

	/**
	 * Parent of a new item. saveTask turns null or empty into "0", which marks a top-level item.
	 */
	String parentId="";
    /**
     * Stays null for a new item until saveTask stores the id returned by insertItem. Every later
     * pause then updates that row instead of inserting another.
     */
    String taskId=null;
    /**
     * Index into hgTdlList.visibleTasks. loadTask reads the task at this index, and insertItem
     * receives it when a new item is stored.
     */
    int position=0;
	/**
	 * Chooses which date a picked date goes to. In applyPickedDate, 0 is due, 1 is start and 2 is
	 * alarm; any other value changes nothing. onCreateDialog gives the alarm caption to every
	 * value other than 0 and 1.
	 */
	int dateMode=0;
	/**
	 * Chooses which time a picked time goes to, with the same 0 due, 1 start, 2 alarm scheme as
	 * dateMode.
	 */
	int timeMode=0;
	int pickingFlag=0; //flags if system is picking a date
	/**
	 * The percentage saveTask writes. It is set from the loaded task or from savedPercentDone.
	 */
	int percentDone=0;
	/**
	 * onPause saves only while this is 0. populateFields is the only method shown that sets it to
	 * 1.
	 */
	private int dataLoaded=0;
	/**
	 * Counts the onPause calls that actually ran saveTask. onDestroy adds it to
	 * hgTdlList.changeCount.
	 */
	private int pauseCount=0;
	
	/**
	 * Created either in loadTask or, for a new task, in saveTask. onCheckboxClicked uses it only
	 * when alarmRowId is non-null, and both places that set that id create this object first.
	 */
	private Database alarmDb=null;
	
	/**
	 * Value of the intent extra "type". onCreate recognises "edit", "newParent", "newChild" and
	 * "share"; a null value attaches no field listeners.
	 */
	private String editMode ="";
	/**
	 * Starts as true, and applyTheme replaces it with the "readonly_key" preference, which
	 * defaults to false. If reading the preferences throws first, the screen stays read-only.
	 */
	Boolean readOnly=true;	

	/**
	 * Static, so it outlives this instance. onActivityResult reads it back after request code 2 to
	 * set the Recur button text, and onDestroy clears it so the next screen does not inherit it.
	 */
	public static Recurrence recurrence=null;
	
	/**
	 * Request codes and dialog ids are separate namespaces, so DATE_SELECTED can share the value 0
	 * with no dialog. The recurrence picker's result arrives as request code 2, apart from
	 * TIME_DIALOG_ID.
	 */
	static final int DATE_SELECTED = 0;  //request code for the CalendarPick activity
	static final private int DATE_DIALOG_ID = 1;
	static final int TIME_DIALOG_ID = 2;
	
	/**
	 * The dialog path leaves pickingFlag at 0, because a dialog shown over the activity does not
	 * trigger onPause. Launching CalendarPick pauses this activity, and onPause would otherwise
	 * run saveTask in the middle of picking.
	 */
	final void pickCalendarDate(){
		// pick a date with the inline dialog or the CalendarPick activity
		if (useInlineDatePicker) {
		showDialog(DATE_DIALOG_ID); }
		else {
			Intent intent = new Intent(ItemEdit.this,CalendarPick.class);
			pickingFlag = 1; //blocks saving while the picker is open
			startActivityForResult(intent, DATE_SELECTED);
		}
	}
	
	/**
	 * Applies a picked hour and minute to the calendar chosen by timeMode. For due and start, the
	 * recomputed OLE value is written to both the date and time button tags, so the date button's
	 * tag, which saveTask reads, carries the full date and time. The alarm has no tag; saveTask
	 * reads alarmCalendar directly.
	 */
	final void applyPickedTime(int hour,int minute){
    	if(timeMode == 0){
    		dueCalendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
    		dueCalendar.set(GregorianCalendar.MINUTE, minute);
    		// The whole part of the OLE value is the day and the fraction is the time of day.
    		// saveTask depends on this when it truncates the value to drop an unchosen time.
    		double dueOaDate = OleDates.toOaDate(dueCalendar);

    		dueTimeButton.setText(android.text.format.DateFormat.getTimeFormat(this).format(dueCalendar.getTime()));   //format time '10:00 am' or '10:00'

    		dueTimeButton.setTag(dueOaDate);
    		dueDateButton.setTag(dueOaDate);
    	}else if(timeMode == 1){
    		startCalendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
    		startCalendar.set(GregorianCalendar.MINUTE, minute);
    		double startOaDate = OleDates.toOaDate(startCalendar);
    		
    		startTimeButton.setText(android.text.format.DateFormat.getTimeFormat(this).format(startCalendar.getTime()));  //format time '10:00 am' or '10:00'
    		startTimeButton.setTag(startOaDate);
    		startDateButton.setTag(startOaDate);
    	}else if(timeMode == 2){
    		alarmCalendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
    		alarmCalendar.set(GregorianCalendar.MINUTE, minute);
    		alarmTimeButton.setText(android.text.format.DateFormat.getTimeFormat(this).format(alarmCalendar.getTime()));  //format time '10:00 am' or '10:00'
    	}
    }
	
	/**
	 * Month is zero-based, as Calendar expects. The year>0 guard makes a result with a missing
	 * "Year" extra, which onActivityResult reads as 0, leave every field unchanged.
	 */
	final void applyPickedDate(int year,int month,int day){
		if(year>0){
 
    		DateFormat df = android.text.format.DateFormat.getDateFormat(this);
 
    		// A new calendar starts at the current moment, and set() replaces only its year, month
    		// and day. It is used only to format the button text, so its time of day never shows.
    		GregorianCalendar sysCal = new GregorianCalendar();
    		
    		sysCal.set(year, month, day);
    		Date date = sysCal.getTime();	  

    		//fill calendar instance with date
    		if(dateMode == 0){
    				dueCalendar.set(GregorianCalendar.YEAR,year);
    				dueCalendar.set(GregorianCalendar.MONTH,month);
    				dueCalendar.set(GregorianCalendar.DATE,day);
    				// saveTask reads this tag as the stored date.
    				double dueOaDate = OleDates.toOaDate(dueCalendar);
    				dueDateButton.setTag(dueOaDate);
    				dueTimeButton.setTag(dueOaDate);
    		    	
    				//set date text based on actual gregorian date calendar
    				dueDateButton.setText(df.format(date));
    			}
    		//fill calendar instance with date    
    		if(dateMode == 1){
    				startCalendar.set(GregorianCalendar.YEAR,year);
    				startCalendar.set(GregorianCalendar.MONTH,month);
    				startCalendar.set(GregorianCalendar.DATE,day);
    				double startOaDate = OleDates.toOaDate(startCalendar);
    				
    				startDateButton.setText(df.format(date));	
    				
    				startDateButton.setTag(startOaDate);
    				startTimeButton.setTag(startOaDate);
    			}    
    		//fill calendar instance with date    
    		if(dateMode == 2){
    				// The alarm date gets no tag; saveTask later takes the alarm moment from
    				// alarmCalendar and compares the button text against its placeholder.
    				alarmCalendar.set(GregorianCalendar.YEAR,year);
    				alarmCalendar.set(GregorianCalendar.MONTH,month);
    				alarmCalendar.set(GregorianCalendar.DATE,day); 				
    				alarmDateButton.setText(df.format(date));	
    			}
		}
	}
	
	/**
	 * Builds the broadcast for OnAlarmReceiver with the title, the list file path, the alarm row
	 * id and a cancel flag of "false". alarmId doubles as the request code, so each alarm row maps
	 * to its own PendingIntent, and onCheckboxClicked rebuilds the same one to cancel it.
	 */
	private void scheduleAlarm(long alarmId){
		 Intent intent = new Intent(hgTdlList.appContext, OnAlarmReceiver.class);
		if(titleEdit.getText()!=null) {
			 intent.putExtra("msg", titleEdit.getText().toString()); }
		 intent.putExtra("dbList", new File(hgTdlList.directory+"/"+hgTdlList.fileName).getAbsolutePath());
		 intent.putExtra("alarmId", alarmId);
		 intent.putExtra("cancel", "false");
			
		// Schedule the alarm!
		PendingIntent sender = PendingIntent.getBroadcast(hgTdlList.appContext, (int)alarmId, intent, 0);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// AlarmManager.set replaces any alarm already scheduled for an equal PendingIntent, so
		// saving again reschedules rather than adding a second alarm. RTC_WAKEUP fires at
		// wall-clock time and wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), sender);
			
		//show feedback that alarm set
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(hgTdlList.appContext); //set date format object
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(hgTdlList.appContext); //set time format object
		// Confirms the scheduled moment to the user, formatted by the locale's date and time
		// formats.
		if(getApplicationContext()!=null){
		Toast.makeText(getApplicationContext(),
		"Alarm set for "+ dateFormat.format(Long.valueOf(alarmCalendar.getTimeInMillis()))+ " "+
		timeFormat.format(Long.valueOf(alarmCalendar.getTimeInMillis())), Toast.LENGTH_LONG).show(); }
	}
	
	/**
	 * Runs when Done is checked on an existing task. Reuse setting 0 reuses the task by resetting
	 * progress and dates to the recurrence. Setting 1 moves the recurrence to a copy under parentId
	 * and completes the original. Any other setting asks the user.
	 */
	final void applyTaskLink(){
	        TimeZone tz = TimeZone.getDefault();
	    	DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(hgTdlList.appContext); //set date format object
			dateFormat.setTimeZone(tz);
			
            Recurrence existingRecur=ItemStore.getRecurrence(taskId);
            //check if linked task has auto-recurrence set
            if(existingRecur!=null && Integer.parseInt(existingRecur.getType())>0){
            	int reuse=Integer.parseInt(existingRecur.getReuse());
            	if(reuse==0){ //reuse task
	            	// These widget resets leave the checkbox unticked and the bar at zero, so the
	            	// reused task goes back to being open.
	            	percentSeekBar.setProgress(0);
	              	doneCheck.setChecked(false);
	              	//move the task on to its next occurrence
	              	ItemStore.saveRecurrence(taskId,existingRecur);
	              	// Re-reads the recurrence after saveRecurrence so the static copy matches what
	              	// is now stored.
	              	recurrence=ItemStore.getRecurrence(taskId);
	              	
	              	//reset start and due dates to match recurrence task
	            	String dueDate = ItemStore.getDueDate(taskId);    //gets the original task's date to display in edit screen
	        		String startDate = ItemStore.getStartDate(taskId);
	        		// A null date means nothing is stored, so the button keeps its current text
	        		// and tag. Otherwise the stored string is parsed as an OLE double, shown in
	        		// the default time zone, and tagged as a Double for saveTask.
	        		if(dueDate != null){
	        			Double oaDate = Double.parseDouble(dueDate);
	        			String cal = dateFormat.format(OleDates.fromOaDate(oaDate));
	        			dueDateButton.setText(cal);
	        			dueDateButton.setTag(oaDate);
	        		 }
	        		if(startDate != null){
	        			Double oaDate = Double.parseDouble(startDate);
	        			String cal = dateFormat.format(OleDates.fromOaDate(oaDate));
	        			startDateButton.setText(cal);
	        			startDateButton.setTag(oaDate);
	        		 }
            	}else if(reuse==1){ //move from one task to another
            		// A parent item (per the has_childnodes_recur message) is not moved; only an
            		// information dialog is shown.
            		if(hgTdlList.visibleTasks.get(position).hasChildren()){
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
						alertDialog.setTitle(getString(R.string.info));
						alertDialog.setMessage(getString(R.string.has_childnodes_recur));
						alertDialog.setPositiveButton(getString(R.string.ok), new ItemEditDismissListener(this));
						alertDialog.show();       			
            		}else{
						// The next occurrence is created under parentId and the visible task at
						// position is moved on. Only then is the original item, addressed by its
						// key, set to 100 percent, and the static recurrence refreshed from the
						// store.
						ItemStore.scheduleNextRecurrence(taskId,existingRecur,parentId);
						ItemStore.applyNextRecurrence(hgTdlList.visibleTasks.get(position),position,parentId);
						
						ItemStore.setPercentDone(hgTdlList.visibleTasks.get(position).getKey(),100);
						recurrence=ItemStore.getRecurrence(taskId);
            		}
            	}else{ //the linked task has a recurrence so ask whether to reuse existing task or create a new task 
					// Both listeners receive existingRecur, so either answer works from the
					// recurrence as it was read here.
					new AlertDialog.Builder(this)
					.setMessage("Reuse existing task or\n create new task?")
					.setPositiveButton("New task", (new ItemEditNewTaskListener(this,existingRecur)))
					.setNegativeButton("Reuse task", new ItemEditReuseTaskListener(this,existingRecur)).show();
            	}
            }else{  //mark task as done
                	// Writes 100 percent straight to the store for a task without a repeating
                	// recurrence.
                	ItemStore.setPercentDone(taskId,100);
            }
	}
	
	/**
	 * Puts the saved* snapshots back into the widgets. Everything is skipped when titleValue is
	 * empty; only dataLoaded is then set. Each widget has its own try, so one unreadable value
	 * shows a toast without stopping the rest.
	 */
	final void populateFields() {
		if (titleValue.length()>0) {
			  try {
				  titleEdit.setText(titleValue); 					
			  }
			  catch (Exception e) {
				  Toast.makeText(this, "Title could not be read " + e.toString(), Toast.LENGTH_LONG).show();
				  e.printStackTrace(); }
			  try {
				  notesEdit.setText(notesValue);
			  }
			  catch (Exception e) {
				  Toast.makeText(this, "Notes could not be read " + e.toString(), Toast.LENGTH_LONG).show();
				  e.printStackTrace(); }			
			  try {
				  if (dueDateText != null) {
					  // Example: a due date text of 6 or more characters is shown. A due time is
					  // shown only when it is longer than 5 characters, so "10:00 am" (8) is
					  // written while "10:00" (5) leaves the time button's text as it was.
					  if (dueDateText.length() > 5) {
						  dueDateButton.setText(dueDateText);
						  if (dueTimeText.length() > 5) {
							  dueTimeButton.setText(dueTimeText);
						  }
					  } else {
						  dueDateButton.setText(R.string.date);
						  dueTimeButton.setText(R.string.time);
					  }
			      } else { 
					  dueDateButton.setText(R.string.date);
					  dueTimeButton.setText(R.string.time);
			      }
			  }
		  	     catch (Exception e) {
			  		Toast.makeText(this, "Date could not be read " + e.toString(), Toast.LENGTH_LONG).show();
			  		e.printStackTrace(); }
			  
			  // Restores alarmCalendar from the stored milliseconds as well as the texts, so a
			  // later saveTask schedules the same moment.
			  if(alarmTimeMillis!=null){
				  
				 //restore alarm date and time
				 alarmCalendar.setTimeInMillis(alarmTimeMillis);			  
				 Date d = new Date(alarmTimeMillis);
				 alarmDateButton.setText(dateFormat.format(Long.valueOf(d.getTime())));
				 alarmTimeButton.setText(android.text.format.DateFormat.getTimeFormat(this).format(Long.valueOf(d.getTime())));
			  }
			  
			  
			  	try {
			  		if (startDateText != null){
			  			if (startDateText.length() > 5) {
			  				startDateButton.setText(startDateText);
			  				// The start time needs more than 6 characters, one more than the due
			  				// time check at 280.
			  				if (startTimeText.length() > 6) {
			  					startTimeButton.setText(startTimeText);
			  				}
			  			} else {
			  				startDateButton.setText(R.string.date);
			  				startTimeButton.setText(R.string.time);
			  			}
			  	   } else {
			  		   startDateButton.setText(R.string.date);
			  		   startTimeButton.setText(R.string.time);
			  	   }
			  	}catch (Exception e) {
		  		Toast.makeText(this, "Date could not be read " + e.toString(), Toast.LENGTH_LONG).show();
		  		e.printStackTrace();	  			 
			  }
			 			  
			  try {
				  categoryButton.setText(categoryText);
					 }
		  		 catch (Exception e) {
						Toast.makeText(this, "Category could not be read " + e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace(); }
		  		 
			  try {
				  personButton.setText(personText);
			  				 }
			  	 catch (Exception e) {
			  			Toast.makeText(this, "Allocated To could not be read " + e.toString(), Toast.LENGTH_LONG).show();
			  			e.printStackTrace(); }			  
			  
			  try {
				  // Example: stored "5" selects position 6, the medium label; "0" selects 1,
				  // lowest; "10" selects 11, highest. "-1", which saveTask writes for the blank
				  // entry, selects 0 again.
				  String s = savedPriority;
				  if (savedPriority == null || s.contentEquals("")) {
					  prioritySpinner.setSelection(0);
				  } else {
					  prioritySpinner.setSelection(Integer.parseInt(s) + 1);
				  }
			  } catch (NumberFormatException e) {
				  Toast.makeText(this, "Priority could not be read " + e.toString(), Toast.LENGTH_LONG).show();
				  e.printStackTrace();  		 
			  }
	         
			  try {
				  percentDone = savedPercentDone;
				  percentSeekBar.setProgress(percentDone);		    
				  percentText.setText(getString(R.string.percDone)+": "+percentDone+"%");
		    	   // Done is ticked exactly when the percentage is 100 or more.
		    	   if(percentDone<100){
		    		  this.doneCheck.setChecked(false); }
		    	   else{
		    		 this.doneCheck.setChecked(true);}
			  } catch (NumberFormatException e) {
				  Toast.makeText(this, "Percent Done could not be read " + e.toString(), Toast.LENGTH_LONG).show();
				  e.printStackTrace();
			  }
			  
			  try {
			  String s = savedRisk;
			  if(s != null){
				  if(s.contentEquals("")){
					  riskSpinner.setSelection(0);
				  }else{
					  riskSpinner.setSelection(Integer.parseInt(s) + 1);}}
		  	  } catch (NumberFormatException e) {
					Toast.makeText(this, "Risk could not be read " + e.toString(), Toast.LENGTH_LONG).show();
					e.printStackTrace();  		 
			  }  
			  try {
				  String s = savedStatus;
				  if(s != null){
					  // If loadStatusList failed, statusAdapter is null. The resulting exception
					  // is caught by this inner catch, so no toast appears and the spinner keeps
					  // position 0.
					  try {
						  if(!s.equals("")){
							  int pos= statusAdapter.getPosition(s);
							  statusSpinner.setSelection(pos);
						  }
					  } catch (Exception e) {
							e.printStackTrace(); } 
				}
			  } catch (NumberFormatException e) {
					Toast.makeText(this, "Status could not be read " + e.toString(), Toast.LENGTH_LONG).show();
					e.printStackTrace();  		 
			  }
			  
			  // Types 0 to 4 set a label here. Any other type leaves the Recur button text as it
			  // was, unlike the longer mappings in loadTask and onActivityResult.
			  recurrence=savedRecurrence;
			  //get correct button text for recurrence
		      if (recurrence != null){
		    	   		int recurType=Integer.parseInt(recurrence.getType());
		    	   		if (recurType==0){
		    	   			recurButton.setText(getString(R.string.once));}
		    	   		else if(recurType==1){
		    	   			recurButton.setText (getString(R.string.daily));}
		    	   		else if(recurType==2){
		    	   			recurButton.setText (getString(R.string.weekly));}
		    	   		else if(recurType==3){
		    	   			recurButton.setText(getString(R.string.monthly));}
		    	   		else if(recurType==4){
							recurButton.setText (getString(R.string.yearly));}
		      }else{
		    	   			recurButton.setText (getString(R.string.once)); }
    
		}
		dataLoaded=1;  //sets flag so that onPause does not save
	}
	
    //------------ custom methods --------------	
	final void showStatusDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this); 
		alert.setTitle(R.string.status); 
		alert.setMessage(getString(R.string.newStatus)); 
	
	    // Set an EditText view to get user input  
	    final EditText input = new EditText(this);  
	    alert.setView(input); 
	    alert.setPositiveButton(getString(R.string.ok), new StatusOkListener(this,input)); 
	    alert.setNegativeButton(getString(R.string.cancel), new StatusCancelListener(this)); 
	    alert.show();  
	}
	
	final void showPersonDialog(){
		final ArrayList<String> items;
		try {
			items = ItemStore.getPersons();
		} catch (Exception e) {
			Toast.makeText(this, "There was an error reading the Allocated list", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return; }
		// One selectable row per stored name. The arrays are index-aligned with items, so the OK
		// listener can pair each checked flag with its name.
		if (items != null){
			CharSequence[] itemsList = new CharSequence[items.size()];
			boolean [] itemsSelected = new boolean[items.size()];
		  
			String currentPersons = "";
			if (personButton.getText() != null) {
				currentPersons=personButton.getText().toString();
			}
			for (int i=0;i<itemsList.length;i++){
				itemsList [i]=items.get(i);
				// Pre-selection is a substring test on the button text. Example: if the button
				// shows "Team Lead", both "Team" and "Team Lead" start ticked.
				if (currentPersons.contains(items.get(i))) {
					itemsSelected[i]=true;
				}
			}
			// The picker is always built on a dark theme with an inverted background, whatever
			// theme applyTheme picked.
			Context mContext = new ContextThemeWrapper(this, android.R.style.Theme_Black);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setInverseBackgroundForced(true);
			builder.setTitle(R.string.person); 	       	        
			builder.setMultiChoiceItems(itemsList,itemsSelected,new PersonClickListener(this));	 
			builder.setPositiveButton(getString(R.string.ok), new PersonOkListener(this,itemsSelected,itemsList));
			builder.setNegativeButton(getString(R.string.cancel), new PersonCancelListener(this));
			builder.setNeutralButton(R.string.newperson,new NewPersonListener(this));
		   	AlertDialog alert = builder.create();
		   	alert.show();
		}
	}

	/**
	 * On a read error the toast is shown and the spinner keeps its previous adapter, or none.
	 * statusAdapter then stays null, which loadTask and populateFields tolerate.
	 */
	final void loadStatusList(){
	      ArrayList<String> s=null;
		try{	    	  
		  s = ItemStore.getStatuses();
		} catch (Exception e) {
			Toast.makeText(this, "There was an error reading the status list", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	    if((s != null)) {
		  statusAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, s);
		  statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  statusSpinner.setAdapter(statusAdapter);
		  statusSpinner.setSelection(0);
	    }
	}

	/**
	 * Has to run before super.onCreate and setContentView, because a theme set later does not
	 * reach the inflated views. Theme "0" is light and any other value is dark; below SDK 13 the
	 * pre-Holo themes are used. It also loads readOnly.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void applyTheme(){
    	SharedPreferences settings = getSharedPreferences("Preference",MODE_PRIVATE);
		String theme =settings.getString("theme", "0");
		readOnly=settings.getBoolean("readonly_key",false);
		
    	if (android.os.Build.VERSION.SDK_INT<13){  
    		if (theme.contentEquals("0")){
    				setTheme(android.R.style.Theme_Light_NoTitleBar);
    		}else{
    				setTheme(android.R.style.Theme_Black_NoTitleBar);		
    		}
    	}else{
    		if (theme.contentEquals("0")){
				setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
    		}else{
				setTheme(android.R.style.Theme_Holo_NoActionBar);		
    		}    		
    	}
	}
    	
	/**
	 * Twelve entries: a blank at position 0, then values 0 to 10 at positions 1 to 11, with labels
	 * for 0, 5 and 10. The default position 6 is saved by saveTask as "5".
	 */
	private void setupPrioritySpinner() {
	String[] arr = {"", getString(R.string.lowest), "1", "2", "3", "4",
			getString(R.string.medium), "6", "7", "8", "9", getString(R.string.highest)};

	ArrayAdapter<String> priorityAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arr);
	priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	prioritySpinner.setAdapter(priorityAdapter);
	prioritySpinner.setSelection(6);
	
	}

	
	/**
	 * Same twelve entries as priority, but the default is the blank entry, which saveTask stores
	 * as "-1".
	 */
	private void setupRiskSpinner() {
		String[] arr = {"", getString(R.string.lowest), "1", "2", "3", "4",
				getString(R.string.medium), "6", "7", "8", "9", getString(R.string.highest)};

		ArrayAdapter<String> riskAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arr);
		riskAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		riskSpinner.setAdapter(riskAdapter);
		riskSpinner.setSelection(0);
	} 
    
    /**
     * Works like showPersonDialog with the category list. The same substring test applies: "Home
     * Office" in the button pre-ticks both "Home" and "Home Office".
     */
    final void showCategoryDialog(){
    	    
		final ArrayList<String> items;
		try {
			items = ItemStore.getCategories();
		} catch (Exception e) {
			Toast.makeText(this, "There was an error reading the category list", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return; }
		if (items != null){
			CharSequence[] itemsList = new CharSequence[items.size()];
			boolean [] itemsSelected = new boolean[items.size()];
		  
			String currentCats = "";
			if (categoryButton.getText() != null) {
				currentCats=categoryButton.getText().toString();
			}
			for (int i=0;i<itemsList.length;i++){
				itemsList [i]=items.get(i);
				if (currentCats.contains(items.get(i))) {
					itemsSelected[i]=true;
				}
			}
			Context mContext = new ContextThemeWrapper(this, android.R.style.Theme_Black);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setInverseBackgroundForced(true);
			builder.setTitle(R.string.categories); 	       	        
			builder.setMultiChoiceItems(itemsList,itemsSelected,new CategoryClickListener(this));	 
			builder.setPositiveButton("Ok", new CategoryOkListener(this,itemsSelected,itemsList));
			builder.setNegativeButton("Cancel", new CategoryCancelListener(this));
			builder.setNeutralButton(R.string.newCat,new NewCategoryListener(this));
		   	AlertDialog alert = builder.create();
		   	alert.show();
		}
	}       
    
	/**
	 * Loads the existing task. The alarm comes from the Database, queried by list file path and
	 * taskId, and the remaining fields come from hgTdlList.visibleTasks at position and from
	 * ItemStore by taskId. It records the saved* snapshots that populateFields and saveTask
	 * compare against. The spinners must already have their adapters, which onCreate ensures.
	 */
	private void loadTask(){
		//get alarm if exists
		alarmDb = new Database(hgTdlList.appContext);
		alarmDb.open();
		File f=new File(hgTdlList.directory,hgTdlList.fileName);
		Cursor c= alarmDb.queryAlarmsInList(f.getAbsolutePath(),taskId);
		int count=c.getCount();
		// Only the first matching alarm row is used. When there is none, the alarm box stays
		// unchecked and alarmRowId stays null, so saveTask inserts a new row.
		if(count>0){
			c.moveToFirst();
			alarmCheck.setChecked(true);
			alarmDateButton.setVisibility(View.VISIBLE);
			alarmTimeButton.setVisibility(View.VISIBLE);
			alarmRowId=Long.valueOf(c.getLong(c.getColumnIndexOrThrow("_id")));
			Long d=c.getLong(c.getColumnIndexOrThrow("nextDate"));
	    	   alarmCalendar.setTimeInMillis(d);
	    	 
	    	// A nextDate below 10 ms is treated as no date. The date button then shows the
	    	// placeholder and the time button is not updated.
	    	if (d<10) {
	    		 alarmDateButton.setText(R.string.date);
	      }else{ 
	    	 alarmDateButton.setText(android.text.format.DateFormat.getDateFormat(this).format(alarmCalendar.getTime()));   //format date
	    	 alarmTimeButton.setText(android.text.format.DateFormat.getTimeFormat(this).format(alarmCalendar.getTime()));   //format time '10:00 am' or '10:00'
	      } 
			alarmTimeMillis=c.getLong(c.getColumnIndexOrThrow("nextDate"));
		}
		c.close();
		alarmDb.close();	
			  //-----------------------------------------------
	        try { 
		      titleValue =hgTdlList.visibleTasks.get(position).getTitle();
		      titleEdit.setText(titleValue); }
			   catch (Exception e) {
					Toast.makeText(this, "Title could not be read " + e.toString(), Toast.LENGTH_LONG).show();
					e.printStackTrace(); }
			  try {
				  if(ItemStore.getNotes(taskId)!=null){
					  	notesValue = ItemStore.getNotes(taskId);  //TODO: inefficient to call method twice here, unnecessary overhead
					  notesEdit.setText(notesValue); }
			  }
			  catch (Exception e) {
				  Toast.makeText(this, "Notes could not be read " + e.toString(), Toast.LENGTH_LONG).show();
				  e.printStackTrace(); }			
		      try {
		    	  //lookup recurrence and store in global Recurrence object called recurrence
		    	  recurrence=ItemStore.getRecurrence(taskId);
		    	  savedRecurrence=recurrence;
			      if (recurrence != null){
			    	   		// Types 5, 8, 10, 12, 13 and 14 share the labels of the basic daily,
			    	   		// weekly, monthly and yearly kinds. Any other value leaves the button
			    	   		// text as it was.
			    	   		switch (Integer.parseInt(recurrence.getType())){  //get correct button text for recurrence
			    	   			case 0: recurButton.setText("Once"); break;
			    	   			case 1: recurButton.setText ("Daily"); break;
			    	   			case 2: recurButton.setText ("Weekly"); break;
			    	   			case 3: recurButton.setText("Monthly"); break;
								case 4: recurButton.setText ("Yearly"); break;
								case 5: recurButton.setText ("Daily"); break;									
			    	   			case 8: recurButton.setText("Monthly"); break;
								case 10: recurButton.setText ("Yearly"); break;									
								case 12: recurButton.setText ("Weekly"); break;									
								case 13: recurButton.setText("Monthly"); break;
								case 14: recurButton.setText ("Yearly"); break;
								default:break;
			    	   		}
			      }else{
			    	   			recurButton.setText ("Once"); }}
			      catch (Exception e) {
						Toast.makeText(this, "Recurrence could not be read " + e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace(); }
			      
			      //retrieve time, date and set calendars for doing comparison

			      try { 
			      		// The tags keep the raw stored OLE value for saveTask.
			      		if(hgTdlList.visibleTasks.get(position).getDueDate()>0) {
			      			//get due date text
			      			
			      			Date dueDate= OleDates.fromOaDate(hgTdlList.visibleTasks.get(position).getDueDate());		    		    
			      			dueDateButton.setText(android.text.format.DateFormat.getDateFormat(this).format(Long.valueOf(dueDate.getTime())));
			      		
			      			dueCalendar.setTime(dueDate);
			      			dueCalendar.setTimeInMillis(dueDate.getTime());			      			
			      			dueDateText=dueDateButton.getText().toString();
			      			dueTimeButton.setText(android.text.format.DateFormat.getTimeFormat(this).format(dueCalendar.getTime()));
			      			// The tags keep the stored value with its time fraction, and saveTask
			      			// decides from the time button text whether to keep that fraction.
			      			dueDateButton.setTag(hgTdlList.visibleTasks.get(position).getDueDate());
			      			dueTimeButton.setTag(hgTdlList.visibleTasks.get(position).getDueDate());
			      			if (dueTimeButton.getText() !=null){
			      				dueTimeText=dueTimeButton.getText().toString();}
		    	}else{
		    		dueDateButton.setText(R.string.date);
		    		dueTimeButton.setText(R.string.time);
		    	}}
			      	catch (Exception e) {
		  		Toast.makeText(this, "Date could not be read " + e.toString(), Toast.LENGTH_LONG).show();
		  		e.printStackTrace(); }
					// This holds either the formatted date or the placeholder, so needsRefresh in
					// saveTask is set whenever the user sets, changes or clears the due date.
					if (dueDateButton.getText() !=null){
						savedDueDate=dueDateButton.getText().toString();}
			
		      try{
		    	  if(hgTdlList.visibleTasks.get(position).getStartDate() > 0){
		    		  	Date startDate= OleDates.fromOaDate(hgTdlList.visibleTasks.get(position).getStartDate());		    		    
		    		  	startDateButton.setText(android.text.format.DateFormat.getDateFormat(this).format(Long.valueOf(startDate.getTime())));
		    		  	startCalendar.setTime(startDate);
		    		  	startCalendar.setTimeInMillis(startDate.getTime());
		    		  	startDateText=startDateButton.getText().toString();
		    		  	startTimeButton.setText(android.text.format.DateFormat.getTimeFormat(this).format(startCalendar.getTime()));
		    		  	if (startTimeButton.getText() !=null){
		    		  		startTimeText=startTimeButton.getText().toString();}  
		    		  	startDateButton.setTag(hgTdlList.visibleTasks.get(position).getStartDate());
		    		  	startTimeButton.setTag(hgTdlList.visibleTasks.get(position).getStartDate());
		    	  }else{
		    		  startDateButton.setText(R.string.date);
		    		  startTimeButton.setText(R.string.time);
		    	  }}
		          catch (Exception e) {
		        		Toast.makeText(this, "Date could not be read " + e.toString(), Toast.LENGTH_LONG).show();
		        		e.printStackTrace(); }
			      
		    	  try {
					categoryText =hgTdlList.visibleTasks.get(position).getCategory();
				  	categoryButton.setText(categoryText);	
				  }
				   catch (Exception e) {
					Toast.makeText(this, "Category could not be read " + e.toString(), Toast.LENGTH_LONG).show();
					e.printStackTrace(); }	
		    	  
		    	  try {
						personText =hgTdlList.visibleTasks.get(position).getPerson();
						personButton.setText(personText);							 
					  }
					   catch (Exception e) {
						Toast.makeText(this, "Allocated To could not be read " + e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace(); }	
			      
				  try {
		        		String s =hgTdlList.visibleTasks.get(position).getPriority();
		      		  // An empty or null stored priority selects the blank entry. savedPriority
		      		  // keeps the raw string either way, for populateFields.
		      		  if (s != null && s.length() >0){
		      			  prioritySpinner.setSelection(Integer.parseInt(s)+1);
		      		  }else{
		      			  this.prioritySpinner.setSelection(0);
					  }
		      		savedPriority = s;
				  } catch (NumberFormatException e) {
					Toast.makeText(this, "Priority could not be read " + e.toString(), Toast.LENGTH_LONG).show();
					e.printStackTrace();  		 
				  }
		      	  
		      	  try {
		      		   // savedPercentDone keeps the loaded value, so populateFields can restore it
		      		   // even after percentDone changes.
		      		   percentDone = hgTdlList.visibleTasks.get(position).getPercentDone();
		      		   savedPercentDone = percentDone;
		      		   percentSeekBar.setProgress(percentDone);		    
		      		   percentText.setText(getString(R.string.percDone)+": "+percentDone+"%");
		      		   if(percentDone<100){
		      			   this.doneCheck.setChecked(false);}
		      		   else{
		      			 this.doneCheck.setChecked(true);}
		      	  } catch (NumberFormatException e) {
		      			Toast.makeText(this, "Percent Done could not be read " + e.toString(), Toast.LENGTH_LONG).show();
		      			e.printStackTrace();
		      	  } 
				  try {
					  String s =hgTdlList.visibleTasks.get(position).getRisk();
					  savedRisk = s;
					  if(s != null){
						  if(s.contentEquals("")){
							  riskSpinner.setSelection(0);
						  }else{
							  riskSpinner.setSelection(Integer.parseInt(s) + 1);}}
			  	  } catch (NumberFormatException e) {
						Toast.makeText(this, "Risk could not be read " + e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();  		 
				  }
				  try {
					  String s =hgTdlList.visibleTasks.get(position).getStatus();
					  savedStatus =s;
					  if(s != null){
						  try {
							  if(s.length()>0){
								  int pos= statusAdapter.getPosition(s);
								  statusSpinner.setSelection(pos);
							  }
						  } catch (Exception e) {
								e.printStackTrace(); } 
					  }	   			    
				  } catch (NumberFormatException e) {
						Toast.makeText(this, "Priority could not be read " + e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();  		 
				  } 				
		      	  }
	
    /**
     * Writes the screen back to ItemStore. A blank title saves nothing, and while pickingFlag is 1
     * the whole save is skipped. Then the item is updated or inserted, the recurrence row is
     * updated, inserted or deleted, and, when the alarm fully checks out, the alarm row is written
     * and scheduled.
     */
    private void saveTask() {
    	int validatedDate=0;
    	String title=null;
      	String status ="";
    	double dueValue=0;
    	double startValue=0;	
    	//string,double check box vars are initialised so data can be passed to Db
    	String notes, category,person,priority, risk;
    	//check date and block if blank
    	if (alarmCheck.isChecked()) {
    		if(!alarmDateButton.getText().toString().contentEquals(getString(R.string.alarmDate))){
    			validatedDate=1;}
    		if(!alarmTimeButton.getText().toString().contentEquals(getString(R.string.alarmTime))){
    			//double check set time is in the future
    			Date tdy=new Date();
    			Long now=tdy.getTime();
    			if (Long.valueOf(alarmCalendar.getTimeInMillis())-now > 60000){
    			validatedDate++;}}
    	} try {
        	title = titleEdit.getText().toString();}
   		catch (Exception e) {
   			Toast.makeText(this, "Title could not be read " + e.toString(), Toast.LENGTH_LONG).show();
   			e.printStackTrace();}
    	if (title.contentEquals("")) {  //if title is blank dont save record
    	}else if(pickingFlag==0){  //if one of the 2 calendar picking apps is busy, ignore
    		category = categoryButton.getText().toString(); 
    		person = this.personButton.getText().toString(); 
    		// Converts the spinner position back to the stored number. Example: position 6 gives
    		// "5", and the blank position 0 gives "-1".
    		priority = Integer.toString(prioritySpinner.getSelectedItemPosition()-1);
    		risk = Integer.toString(riskSpinner.getSelectedItemPosition()-1);
    		if(this.statusSpinner.getSelectedItem() != null){
    			status = this.statusSpinner.getSelectedItem().toString(); }
    		
 		    notes =notesEdit.getText().toString();
 		    String dueDate=dueDateButton.getText().toString();
 		   // The list is marked for refresh only when the due date text differs from the text
 		   // captured at load.
 		   hgTdlList.needsRefresh=dueDate.contentEquals(savedDueDate)? false:true;

		  	//only save time and date if selected
  		  	try {
	    		// With a date but no chosen time, the OLE value is truncated to whole days.
	    		// Example: 45000.75 becomes 45000, dropping the time. With no date, dueValue stays
	    		// 0. A missing tag throws inside this try and also leaves 0.
	    		if (!dueDateButton.getText().toString().equalsIgnoreCase(getString(R.string.date))) {
		    		if (dueTimeButton.getText().toString().contentEquals(getString(R.string.time))){
		    			dueValue=(long)(int)((Double) dueDateButton.getTag()).doubleValue();  //drop time from time button
		    		}else{
		    			dueValue =((Double) dueDateButton.getTag()).doubleValue();
		    		}}}
  		  	catch (Exception e) {
				Toast.makeText(this, "Error getting due date " + e.toString(), Toast.LENGTH_LONG).show();
				e.printStackTrace(); }    	  
			try {
				if (!startDateButton.getText().toString().equalsIgnoreCase(getString(R.string.date))) { 
		    		if (startTimeButton.getText().toString().contentEquals(getString(R.string.time))){
		    			startValue=(long)(int)((Double) startDateButton.getTag()).doubleValue();  //drop time from time button
		    		}else{
		    			startValue =((Double) startDateButton.getTag()).doubleValue();
		    		}}}
	    	catch (Exception e) {
				Toast.makeText(this, "Error getting start date " + e.toString(), Toast.LENGTH_LONG).show();
				e.printStackTrace(); }
        if (parentId==null || parentId.equals("")) {
			parentId = "0";
		}
    	boolean hasAlarm=false;
        if(validatedDate >1){
        	hasAlarm=true;
        }
		try {
			// An existing id means the row is updated. Otherwise the new id is kept, so later
			// pauses update the same row instead of inserting duplicates.
			if (taskId != null && !taskId.contentEquals("")) {
				ItemStore.updateItem(taskId,title,priority,risk,
						dueValue, startValue, percentDone, notes,  category, status, person,hasAlarm);
		
			} else {
				taskId = ItemStore.insertItem(position,parentId,title,priority,risk,dueValue,
						 startValue, percentDone, notes,category, status, person,hasAlarm);
			} 
		} catch (Exception e) {
			Toast.makeText(this, "Error saving item " + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace(); }
        
		// savedRecurrence tells whether a recurrence row already existed when the task was loaded
		// or last saved, which decides between update, insert and delete.
		if (recurrence != null) {
			if(savedRecurrence != null){
				//update existing record 
				ItemStore.updateRecurrence(taskId,recurrence);
			}else{
				//save new record
				ItemStore.insertRecurrence(taskId,recurrence);
				savedRecurrence=recurrence;}
		} else {
			// The stored row is deleted when the user has removed a recurrence that existed at
			// load or at the last save.
			if(savedRecurrence != null && recurrence ==null) {
				//delete existing recurrence
				ItemStore.deleteRecurrence(taskId,recurrence);}}
		
		//if alarm is on and has a set date and time
		if(validatedDate > 1){
			
			String start = String.valueOf(alarmCalendar.getTimeInMillis());
			String end = String.valueOf(alarmCalendar.getTimeInMillis());
			// Alarm rows are keyed by the list file's absolute path together with taskId, the same
			// pair loadTask queries.
			File f=new File(hgTdlList.directory,hgTdlList.fileName);
			// For a new task loadTask never ran, so the Database helper is created here on first
			// use.
			if(alarmDb == null) {
				alarmDb = new Database(this); }
			alarmDb.open();
			String recur;
			// An item without a recurrence is stored with recurrence type "0".
			if(recurrence == null){
				recur ="0";
			}else{
				recur=recurrence.getType();}
			//the alarm date and time are saved as the same value in both db fields
			if(alarmRowId!=null){
				alarmDb.updateAlarm(alarmRowId, title, f.getAbsolutePath(), taskId, recur, start,end);
			}else{			
				alarmRowId=alarmDb.insertAlarm(title, f.getAbsolutePath(), taskId, recur, start,end); }
			alarmDb.close();	
			// Uses the row id, either kept from loadTask or returned by insertAlarm, so the
			// PendingIntent request code matches the row.
			scheduleAlarm(alarmRowId);
		}
    }  
    }
  
  /**
   * pickingFlag is cleared before the request code is checked, so any return, including a
   * cancelled CalendarPick, lets saving resume. The result arrives before onResume.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      pickingFlag=0;
      if(requestCode == 2){  // result of the recurrence picker
          if (resultCode == RESULT_CANCELED) {
        	  // A cancelled recurrence picker puts the static recurrence back to the stored one,
        	  // discarding whatever the picker left in it.
        	  recurrence=savedRecurrence; }
          else{
        	  pickingFlag=0;
        	  if(recurrence!=null){  //activates the Recur button text if a recurrence was selected
	        	  int recurType=Integer.parseInt(recurrence.getType());
	        	  if (recurType==0){recurButton.setText(getString(R.string.once));}
	        	  else if(recurType==1){recurButton.setText(getString(R.string.daily));}
	        	  else if(recurType==2){recurButton.setText(getString(R.string.weekly));}
	        	  else if(recurType==3) {recurButton.setText(getString(R.string.monthly));}
				  else if(recurType==4) {recurButton.setText(getString(R.string.yearly));}
	        	  else if(recurType==5){recurButton.setText(getString(R.string.daily));}
				  else if(recurType==8) {recurButton.setText(getString(R.string.monthly));}
				  else if(recurType==10){recurButton.setText(getString(R.string.yearly));}
				  else if(recurType==12){recurButton.setText(getString(R.string.weekly));}
				  else if(recurType==13){recurButton.setText(getString(R.string.monthly));}
				  else if(recurType==14){recurButton.setText(getString(R.string.yearly));}}
        	 	else{
        	 		recurButton.setText(getString(R.string.once)); }} 	  
      } else if (requestCode == DATE_SELECTED && resultCode == RESULT_OK) {  // call back after external calendar picks a date  
    	    // Missing extras read as 0, and applyPickedDate ignores a year of 0.
    	    int day=data.getIntExtra("Date", 0);
    		int month=data.getIntExtra("Month", 0);
    		int year=data.getIntExtra("Year", 0);
    		applyPickedDate(year,month,day);
    		pickingFlag=0;
      }  
  }
  
  
  /**
   * Ignored entirely in read-only mode. Ticking Done moves the seek bar to 100 and unticking moves
   * it to 0.
   */
  public void onCheckboxClicked(View view) {
      if(!readOnly){	  
		  switch (view.getId()) {
		  case R.id.installed:
		      if (doneCheck.isChecked()){ 
		    		percentSeekBar.setProgress(100);
		      }else{
		    	  	percentSeekBar.setProgress(0);
			  	}
		      break;
		      
		  case R.id.alarmChk:	
			    if (alarmCheck.isChecked()){
			    	alarmDateButton.setVisibility(View.VISIBLE);
			    	alarmTimeButton.setVisibility(View.VISIBLE); }
			    else{
			    	// Only an alarm that already has a stored row is deleted and cancelled here;
			    	// the buttons are hidden only in this branch.
			    	if(alarmRowId != null){
			    		alarmDb.open();
			    		try {
							alarmDb.deleteAlarm(alarmRowId);
						} catch (Exception e) {
							e.printStackTrace();
						}
			    		//cancel the scheduled alarm
			    		Intent intent = new Intent(ItemEdit.this, OnAlarmReceiver.class);
				 		 intent.putExtra("alarmId", alarmRowId);
				 		 intent.putExtra("cancel", "true");
			    		PendingIntent displayIntent = PendingIntent.getBroadcast(ItemEdit.this, (int)alarmRowId.intValue(), intent, 0);		    	
			    		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
					    am.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), displayIntent);
					    am.cancel(displayIntent);
			    		alarmDateButton.setVisibility(View.GONE);
			    		alarmTimeButton.setVisibility(View.GONE);
			    		alarmDb.close();
			    		alarmRowId=null;}
			    }
		      break;
		      
		  
		  }	  
      }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
      // Only the superclass handling has an effect; neither keyboard branch does anything.
      super.onConfigurationChanged(newConfig);
      // Checks whether a hardware keyboard is available
      if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
      } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
      }
  }
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {

		// The date format and the three calendars are created before anything else, because
		// loadTask and the pickers use them.
		dateFormat = android.text.format.DateFormat.getDateFormat(this); //set date format object
		TimeZone tz = TimeZone.getDefault();
    	dateFormat.setTimeZone(tz);
    	
 		
    	//create the calendar instances
    	alarmCalendar = new GregorianCalendar();    
    	dueCalendar = new GregorianCalendar();  
    	startCalendar = new GregorianCalendar();

		
    	try {applyTheme();  //theme must be set before the layout is loaded
    	}catch (Exception e) {
				Toast.makeText(this, "Preferences could not be read" ,Toast.LENGTH_LONG).show();
				e.printStackTrace(); }
       	super.onCreate(savedInstanceState);
        try {
	        setContentView(R.layout.edit); //this must be set before any objects on screen can be accessed
        } catch (Exception e) {
			Toast.makeText(this, "Error loading layout", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		   	}
         
         //initialise widgets on screen
		try {
	        titleEdit =  (EditText) findViewById(R.id.title);
	        notesEdit = (EditText) findViewById(R.id.body);
			doneCheck = (CheckBox) findViewById(R.id.installed);
			recurButton = (Button) findViewById(R.id.recur);
			alarmCheck =(CheckBox) findViewById(R.id.alarmChk);
			alarmDateButton = (Button) findViewById(R.id.alarmDtBtn);
			alarmTimeButton = (Button) findViewById(R.id.alarmTimeBtn);
			categoryButton = (Button)findViewById(R.id.catbtn);
			personButton = (Button)findViewById(R.id.personbtn);
			dueDateButton = (Button) findViewById(R.id.dueDatebtn);		
	        dueTimeButton = (Button) findViewById(R.id.dueTimebtn);		
	        startDateButton = (Button) findViewById(R.id.startDatebtn);	
	        startTimeButton = (Button) findViewById(R.id.startTimebtn);		
	        prioritySpinner = (Spinner) findViewById(R.id.spinner);
	        riskSpinner = (Spinner) findViewById(R.id.riskspn);
	        statusSpinner = (Spinner) findViewById(R.id.statusspn);
	        percentText = (TextView) findViewById(R.id.percDone);
	        percentSeekBar = (SeekBar) findViewById(R.id.seekbar);
	        datesLayout =(LinearLayout) findViewById(R.id.dates);
	        // The date section starts hidden; toggle_dates shows and hides it.
	        datesLayout.setVisibility(View.GONE);
    } catch (Exception e) {
		Toast.makeText(this, "Error loading layout items", Toast.LENGTH_LONG).show();
		e.printStackTrace();
	   	}
        
        //initialise spinners
        try {
        	// The spinners get their adapters before any task is loaded, because loadTask selects
        	// positions in them and looks up the status through statusAdapter.
        	setupPrioritySpinner();       	
        } catch (Exception e) {
			Toast.makeText(this, "Priority spinner error", Toast.LENGTH_LONG).show();
			e.printStackTrace(); 
		   	}
        
        try {
        	setupRiskSpinner();
        } catch (Exception e) {
			Toast.makeText(this, "Risk spinner error", Toast.LENGTH_LONG).show();
			e.printStackTrace(); 
		   	}
        
        try {
        	this.loadStatusList(); //load status items into the spinner
        } catch (Exception e) {
			Toast.makeText(this, "Status spinner error could not be read", Toast.LENGTH_LONG).show();
			e.printStackTrace(); 
		   	}
        Bundle extras = null;
		Button confirmButton = (Button) findViewById(R.id.confirm);

		try {
    	extras = getIntent().getExtras();
    	if(extras !=null){
    		editMode = extras.getString("type");}
		} catch (Exception e) {
			Toast.makeText(this, "Error getting extras", Toast.LENGTH_LONG).show();
			e.printStackTrace(); 
		   	}

		// The field listeners are attached only in editable mode. Read-only mode loads the task and
		// disables the inputs, though the date, category and person buttons stay enabled.
		if(!readOnly){
    	// A null editMode loads nothing and attaches no field listeners, leaving an empty editable
    	// screen.
    	if(editMode !=null){	
    		   	
            // figure out what type of edit mode is being called    	
    		if(editMode.contentEquals("edit")){// Coming to edit, means user has clicked on existing item
    		    if (extras != null) {
	    			   taskId = extras.getString("id");
	    			   position = extras.getInt("position");
    		   	}
		   		// populate items
		   		loadTask();
    		
    		}else if(editMode.contentEquals("newParent")) {
    			// A new top-level item gets parent "0" and keeps taskId null, so the first save
    			// inserts.
    			pendingTaskId =null;
    			parentId = "0";
    			
    		}else if(editMode.contentEquals("newChild")) {
    		   	Bundle extras2 = getIntent().getExtras();
    		   	// A new child takes its list position and, when the "parent" extra is present,
    		   	// that parent id; without it parentId stays "" and saveTask stores "0".
    		   	position = extras2.getInt("position");
    			pendingTaskId =null;
    			//Deal with parent if there is one
    			if (extras2.getString("parent") !=null){
    				parentId = extras2.getString("parent"); }
    			
    		}else if(editMode.contentEquals("share")) {
    				//load title and notes if they exists
    				if (extras != null) {
    					String title = extras.getString("title");
    					// Splits the shared text at the first newline. Example: "Buy milk\nfrom
    					// store" gives title "Buy milk" and notes "from store"; text with no
    					// newline becomes the title with empty notes.
    					int nl = title.indexOf('\n');
    					titleEdit.setText(nl < 0 ? title : title.substring(0, nl));
    					notesEdit.setText(nl < 0 ? "" : title.substring(nl + 1));
    			}
    			if (titleEdit.getText() !=null){
    				
    				 // These values feed populateFields, which restores fields only when
    				 // titleValue is non-empty.
    				 titleValue = titleEdit.getText().toString();
    				 if (notesEdit.getText() !=null){
    					 notesValue = notesEdit.getText().toString();
    				 }
    			}
    		}
    		//set up listeners
    		statusSpinner.setOnItemSelectedListener(new StatusSelectedListener(this));
	   	    dueDateButton.setOnClickListener(new DueDateClickListener(this));
	   	    dueDateButton.setOnLongClickListener(new DueDateLongClickListener(this));
	        dueTimeButton.setOnClickListener(new DueTimeClickListener(this));
	        dueTimeButton.setOnLongClickListener(new DueTimeLongClickListener(this));
	        startDateButton.setOnClickListener(new StartDateClickListener(this));
	        startDateButton.setOnLongClickListener(new StartDateLongClickListener(this));
	        startTimeButton.setOnClickListener(new StartTimeClickListener(this));
	        startTimeButton.setOnLongClickListener(new StartTimeLongClickListener(this));
	        alarmDateButton.setOnClickListener(new AlarmDateClickListener(this));
	        alarmTimeButton.setOnClickListener(new AlarmTimeClickListener(this));
	        percentSeekBar.setOnSeekBarChangeListener(new PercentSeekListener(this));
	        categoryButton.setOnClickListener(new CategoryButtonListener(this));
	        personButton.setOnClickListener(new PersonButtonListener(this));
	        } 
		  }else{
		    	// Coming to edit, means user has clicked on existing item
		    	if (extras != null) {
			    		// Read-only mode always loads the task named in the extras, whatever
			    		// editMode says.
			    		taskId = extras.getString("id");
			    		position = extras.getInt("position");
		    	}
			   	// populate items
			   	loadTask();
			   	// The confirm button stays clickable and only its label changes. onPause shows a
			   	// read-only toast instead of saving.
			   	confirmButton.setText("FILE IS READ-ONLY");
			   	statusSpinner.setEnabled(false);
			   	percentSeekBar.setEnabled(false);
			   	doneCheck.setEnabled(false);
			   	datesLayout.setEnabled(false);
			   	alarmCheck.setEnabled(false);
			   	riskSpinner.setEnabled(false);
			   	prioritySpinner.setEnabled(false);
			   	notesEdit.setEnabled(false);
			   	titleEdit.setEnabled(false);
		  }
        // Confirm, discard and recurrence listeners are attached in both modes.
        confirmButton.setOnClickListener(new ConfirmListener(this));
	 
        Button discardButton = (Button) findViewById(R.id.discard);
        discardButton.setOnClickListener(new DiscardListener(this));
 	 
        recurButton.setOnClickListener(new RecurButtonListener(this));
    }
  
	/**
	 * Builds the date or time picker. Both start at the current date or time, not at the field's
	 * value. The caption follows dateMode or timeMode at the moment the dialog is built.
	 * DatePickerDialog and TimePickerDialog both extend AlertDialog, hence the shared variable.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dia;
	    switch (id) {
	    case DATE_DIALOG_ID:		
	    	Calendar cal = Calendar.getInstance();
	    	dia = new DatePickerDialog(this,
	        new DateSetListener(this), 
	    	cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));	
	    	if(dateMode == 0){dia.setMessage(getString(R.string.dueDate));}
			else if(dateMode == 1){dia.setMessage(getString(R.string.startDate));}
	    	else{dia.setMessage(getString(R.string.alarmDate));}
	    	break;
	    case TIME_DIALOG_ID:
	    	GregorianCalendar timeCal = new GregorianCalendar();
	    	dia = new TimePickerDialog(this, new TimeSetListener(this), 
	    	timeCal.get(GregorianCalendar.HOUR_OF_DAY), timeCal.get(GregorianCalendar.MINUTE), android.text.format.DateFormat.is24HourFormat(this));
	    	if(timeMode == 0){dia.setMessage("Time Due");}
			else if(timeMode == 1){dia.setMessage("Planned Start Time");}
	    	else{dia.setMessage(getString(R.string.alarmTime));}
	    	break;
	    default:
	    	// Unknown ids return null, which leaves the activity with no dialog to show.
	    	dia = null;	  
	    }	    
	    return dia;
	}
  
  // -----------------Android activity housekeeping - shutdown or pause ---------------

  @Override
  public void onDestroy() {
	  super.onDestroy();
	  // dataLoaded is set to 1 only by populateFields, so this counts saves only for screens that
	  // never ran it. pauseCount holds one per onPause save, so three pauses add 3 to changeCount.
	  if(dataLoaded==0){
		  hgTdlList.changeCount=hgTdlList.changeCount+pauseCount; }
	  // Clearing the static recurrence keeps the next edit screen from starting with this item's
	  // recurrence.
	  recurrence=null;
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // Saves on every pause while nothing has set dataLoaded, so leaving the screen by any route
    // stores the edits. Each save adds one to pauseCount.
    if(dataLoaded==0){
    	if(!readOnly){
    		saveTask();
    		pauseCount++;
    	}else{
    		Toast.makeText(this, "File is read-only, no changes are saved.", Toast.LENGTH_LONG).show();}
    }
  }

  @Override
protected void onResume() {
    // Reloads before the superclass resume only when pendingTaskId is set.
    if(pendingTaskId != null){
      loadTask(); }
    super.onResume();
  }
  
  //show/hide dates  
  public void toggle_dates(View v){
		// isShown is false when the layout or any ancestor is not visible. Either way the layout
		// is made visible first and then slid down.
		if (datesLayout.isShown()){
			// The slide-up animation starts before the visibility change takes effect.
			OleDates.slideUp(this, datesLayout);
			datesLayout.setVisibility(View.GONE);
	
		} else{
			datesLayout.setVisibility(View.VISIBLE);
			OleDates.slideDown(this, datesLayout,-1);  
		}
	}
}
