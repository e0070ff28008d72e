package todolist.hgTdlList;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Service that refreshes the widgets; the work is done on a separate thread.


public class WidgetService extends Service	
{
	
	 /**
	  * Static fields, so each call to loadTasks overwrites the list path and both texts of the
	  * previous call.
	  */
	 static String listFile;
	static String todoText="";
	static String doneText="";
	
	/**
	 * Reads the list file of the given widget and collects the tasks
	 * that are due, started or done today.
	 * @param widgetNum the widget id
	 */
	final void loadTasks(int widgetNum)
	{
		// The keys follow WidgetConfig's scheme. For example, widget 3 reads "list_3", "compl_3"
		// and "start_3". A missing list gives "", which fails the extension test below and leaves
		// both texts empty.
		WidgetConfig.prefs=getSharedPreferences("prefs", 0);
		listFile=WidgetConfig.prefs.getString("list_"+widgetNum, "");
	    String compl=WidgetConfig.prefs.getString("compl_"+widgetNum, "");
		String start=WidgetConfig.prefs.getString("start_"+widgetNum, "");
		
		   StringBuilder sBuild=new StringBuilder();
		   StringBuilder doneBuild=new StringBuilder();
		   StringBuilder startBuild=new StringBuilder();
			
	        // Both texts are cleared first, so a failed or skipped parse never leaves the previous
	        // widget's tasks in place.
	        todoText="";
			doneText="";

			try{
				DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
				DocumentBuilder docb = factory.newDocumentBuilder();
				// contains is used here rather than endsWith, so ".tdl" or ".xml" anywhere in the
				// path is accepted.
				if(listFile.contains(".tdl")||listFile.contains(".xml")) {
					// The path is parsed through its file URI string, not through a File object.
					Document doc = docb.parse(new File(""+listFile).toURI().toString());
					 
					 XPathFactory xpf=XPathFactory.newInstance();

					 XPath xp=xpf.newXPath();

					XPathExpression xpe=xp.compile("//TASK");

					NodeList nl=(NodeList) xpe.evaluate(doc, XPathConstants.NODESET);

					  if(nl!=null && nl.getLength() > 0)
					  {
						  final int length=nl.getLength();
						  int i;	
						  double doubleDate;
						  Date taskDate;
						  TimeZone tz=TimeZone.getDefault();

						  for(i=0;i<length;++i)
						  {
							  Element e=(Element) nl.item(i);

							  String title=e.getAttribute("TITLE");
							  String percent=e.getAttribute("PERCENTDONE");
							  // Today at midnight
							  Calendar calendar=new GregorianCalendar();
							  Calendar.getInstance(tz);
							  calendar.set(Calendar.HOUR_OF_DAY, 0);
							  calendar.set(Calendar.MINUTE, 0);
							  calendar.set(Calendar.SECOND, 0);
							  calendar.set(Calendar.MILLISECOND, 0);
							  Date time = calendar.getTime();
							  // Tomorrow at midnight
							  calendar.add(Calendar.DATE, 1);
							  if (e.hasAttribute("DONEDATE")&& compl.contentEquals("true"))
							  {
								  doubleDate=Double.parseDouble(e.getAttribute("DONEDATE"));
			
									  taskDate=OleDates.fromOaDate(doubleDate);
									  // A completion is counted only when it falls strictly inside
									  // today. Completions exactly at either midnight are
									  // excluded.
									  if (time.getTime() < taskDate.getTime() && taskDate.getTime() < calendar.getTime().getTime()) {
										  doneBuild.append("" + title).append("\n");
									  }
							  }
							  if (e.hasAttribute("DUEDATE")) {
    							if (OleDates.fromOaDate(Double.parseDouble(e.getAttribute("DUEDATE"))).getTime() < calendar.getTime().getTime()) {
    								// In the due branch a blank percentage counts as 0. A
    								// non-numeric percentage is logged and also left at 0, so
    								// either kind of task is listed as open.
    								int num = 0;
    								try {
    									if (!percent.contentEquals("")) {
    										num = Integer.parseInt(percent);
    									} else {
    										num = 0;
    									}
    								} catch (NumberFormatException nf) {
    									nf.printStackTrace();
    								}
    								if (num < 100) {
    									sBuild.append("-").append(title).append("\n");
    								}
    					    		} else {
    					    			if (start.contentEquals("true")) {
    					    				if (e.hasAttribute("STARTDATE")) {
    					        		             if (OleDates.fromOaDate(Double.parseDouble(e.getAttribute("STARTDATE"))).getTime() < calendar.getTime().getTime()) {
    					        			            // The started branches parse PERCENTDONE directly. A
    					        			            // blank or non-numeric value there throws, and the
    					        			            // outer catch ends the scan with the texts gathered
    					        			            // so far.
    					        			            if (Integer.parseInt(percent) < 100) {
    			        				    	            startBuild.append("-").append(title).append("\n");
    					        			            }
    					        		             }
    					    				}
    						    		}
    					    		}
    					        } else {
    					        	if (start.contentEquals("true")) {
    						        if (e.hasAttribute("STARTDATE")) {
    						        	if (OleDates.fromOaDate(Double.parseDouble(e.getAttribute("STARTDATE"))).getTime() < calendar.getTime().getTime()) {
    					        			if (Integer.parseInt(percent) < 100) {
    			    				    	    startBuild.append("-").append(title).append("\n");
    					        			}
    						        	}
    						        }
    					        }
    					    }
						  }
					  }
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// The started tasks are appended after the due ones to form the open-task text.
			sBuild.append(startBuild);
			doneText=doneBuild.toString();
			todoText=sBuild.toString(); 

			
	}
	
		
		/**
		 * Replaces the content of every instance of Widget with a freshly inflated widget_layout
		 * that has no text or click handlers set.
		 */
		private void pushWidgetUpdate() {
			RemoteViews views = new RemoteViews(this.getPackageName(),
					R.layout.widget_layout);
			
			ComponentName myWidget = new ComponentName(this, Widget.class);
			AppWidgetManager manager = null;
			if(getApplicationContext()!=null) {
				manager = AppWidgetManager.getInstance(getApplicationContext());
			}
		
			if(manager != null) {
				manager.updateAppWidget(myWidget, views);
			}
		}
		
	
	private WidgetUpdateThread updateThread;
	/**
	 * Each call replaces the field, so only the most recently started thread can be reached later.
	 */
	private void startUpdateThread() {
		updateThread=new WidgetUpdateThread(this);
		updateThread.start();

	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the thread started last is interrupted. Any thread started earlier is no longer
		// held here.
		updateThread.interrupt();
	}
	@Override	
	public int onStartCommand(Intent intent, int flags, int startId) {
		// On every start the widgets are reset first, and then new work is launched. START_STICKY
		// asks the system to recreate the service if it is killed.
		super.onStartCommand(intent, flags, startId);
		pushWidgetUpdate();

        this.startUpdateThread();
		
		return START_STICKY;
	}
	}
