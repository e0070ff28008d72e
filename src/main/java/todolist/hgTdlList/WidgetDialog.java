/*
 * Shows one list's tasks in a small dialog. The file path comes from the launching intent's data
 * Uri, and the widget options come from the extras' widget ID. parseTasks reads every TASK element
 * and builds two texts: open tasks that are due, or (when enabled) started, before tomorrow, and
 * tasks completed today, which are shown struck through. The edit button receives the same path.
 */
package todolist.hgTdlList;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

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

public class WidgetDialog extends Activity
{
	/**
	 * Filled by parseTasks before onCreate puts it into the views. It stays empty when no Uri is
	 * given or when parsing fails.
	 */
	private String todoText="";
	private String doneText="";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.widget_dialog);

		Intent intent = getIntent();
		String fileName = "";
		Uri uri=null;
		String pathName="";

		if (intent != null) {
			uri = intent.getData();
		}
		
		// Without a data Uri nothing is parsed, and the title and both task texts stay empty.
		if (uri != null) {
			fileName = uri.getLastPathSegment();
			pathName=uri.getPath();

			parseTasks(uri.getPath());
		}
		
		TextView todos=(TextView)findViewById(R.id.wtodo);
		TextView completed=(TextView)findViewById(R.id.wdone);
		
		Button dBut=(Button)findViewById(R.id.w_dismiss_btn);
		Button eBut=(Button)findViewById(R.id.w_edit_btn);
		TextView title=(TextView)findViewById(R.id.wtitle);
		// The last extension is dropped from the title, so "work.tdl" shows as "work". A name
		// whose only dot is at index 0, such as ".tdl", is shown unchanged.
		if (fileName != null && fileName.lastIndexOf(".") > 0) {
			title.setText(fileName.substring(0, fileName.lastIndexOf(".")));
		} else {
			title.setText(fileName);
		}
		todos.setText(todoText);
		completed.setPaintFlags(completed.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		completed.setText(doneText);

		
		

		dBut.setOnClickListener(new WidgetDialogOkListener(this));
		
		eBut.setOnClickListener(new WidgetOpenClickListener(this, pathName));
	}

	
	
	private void parseTasks(String filePath)
    {
		StringBuilder sBuild=new StringBuilder();
		StringBuilder doneBuild=new StringBuilder();
		StringBuilder startBuild=new StringBuilder();
		String startPrefName="";
		String complPrefName="";
		

		    int widgetId =  AppWidgetManager.INVALID_APPWIDGET_ID;
		    Bundle extras = getIntent().getExtras();
		    if (extras != null) {
		        widgetId = extras.getInt(
		                AppWidgetManager.EXTRA_APPWIDGET_ID, 
		                AppWidgetManager.INVALID_APPWIDGET_ID);
		    }
		    // These keys must match the ones WidgetConfig writes, such as "compl_7" for widget 7.
		    complPrefName="compl_"+widgetId;
		    startPrefName="start_"+widgetId;
			
			WidgetConfig.prefs=getSharedPreferences("prefs", 0);
		    String compl=WidgetConfig.prefs.getString(complPrefName, "");
			String start=WidgetConfig.prefs.getString(startPrefName, "");

        DocumentBuilderFactory factory;
      
     
        try{
        	factory=DocumentBuilderFactory.newInstance();
        	DocumentBuilder local_dbb = factory.newDocumentBuilder();

        	String local_path="";
        	Document local_doc = local_dbb.parse(new File(local_path+filePath));
        	XPathFactory xpf=XPathFactory.newInstance();

        	XPath xp=xpf.newXPath();

        	// Selects TASK elements at any depth, so subtasks are included.
        	XPathExpression xpe=xp.compile("//TASK");

        	NodeList nl=(NodeList) xpe.evaluate(local_doc, XPathConstants.NODESET);
                    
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

        			// Today at midnight
        			Calendar calendar=new GregorianCalendar();
        			Calendar.getInstance(tz);
        			calendar.set(Calendar.HOUR_OF_DAY, 0);
        			calendar.set(Calendar.MINUTE, 0);
        			calendar.set(Calendar.SECOND, 0);
        			calendar.set(Calendar.MILLISECOND, 0);
        			Date time = calendar.getTime();

        			String title=e.getAttribute("TITLE");
        			String percent=e.getAttribute("PERCENTDONE");
        			
    	        	taskDate=null;
    	        	
    		        	// Tomorrow at midnight
    		        	calendar.add(Calendar.DATE, 1);
    		        	

    	        	// A completion date is counted only when the completed option is on. It is
    	        	// listed when it falls strictly between today's midnight and tomorrow's
    	        	// midnight, for example today at 14:00.
    	        	if (e.hasAttribute("DONEDATE")&& compl.contentEquals("true"))
    	        	{
    	        		doubleDate=Double.parseDouble(e.getAttribute("DONEDATE"));

    	        		taskDate=OleDates.fromOaDate(doubleDate);
    	        	
    		        		if (time.getTime() < taskDate.getTime() && taskDate.getTime() < calendar.getTime().getTime()) {
    		        			doneBuild.append("" + title).append("\n");
    		        		}
    	        	}
    	        	if (e.hasAttribute("DUEDATE")) {
    	        		// A due date before tomorrow's midnight, which includes overdue tasks, is
    	        		// listed with a "-" prefix when PERCENTDONE is below 100. An empty or
    	        		// non-numeric percentage throws here and ends the scan.
    	        		if (OleDates.fromOaDate(Double.parseDouble(e.getAttribute("DUEDATE"))).getTime() < calendar.getTime().getTime()) {
    	        			if (Integer.parseInt(percent) < 100) {
    	        				sBuild.append("-").append(title).append("\n");
    	        			}
    	        		} else {
    	        			// A task that is due later can still appear as started when the start
    	        			// option is on and its start date is before tomorrow.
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
    		        } else {
    			        // A task with no due date goes through the same started check.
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
        		} //end for
        	}
        }catch(Exception e)
        {
               e.printStackTrace();
        }
        // Due tasks come first, then started ones. For example, an overdue task "A" and a started
        // task "B" give "-A\n-B\n".
        sBuild.append(startBuild);
        doneText=doneBuild.toString();
        todoText=sBuild.toString();
    }
	
}
