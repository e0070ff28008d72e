/*
 * Static helpers for OLE Automation dates, which store a date as a double count of days since a
 * fixed base built with GregorianCalendar in each method. The file also has small UI helpers: a
 * one-button message dialog, and slide-up and slide-down animations that clear or tint the
 * animated view's parent background. The base uses the default time zone, so conversions are
 * relative to local midnight of the base day.
 */
package todolist.hgTdlList;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class OleDates
{
	
	// given a GregorianCalendar return the Date as OLE Automation date
	public static double toOaDate(GregorianCalendar date)
	{
		GregorianCalendar oleDate = new GregorianCalendar(1899, Calendar.DECEMBER, 30);
		// Example: a date one and a half days after the base gives 1.5; the fraction carries the
		// time of day.
		double diffInMillis = 
			date.getTimeInMillis() - oleDate.getTimeInMillis();
		return(diffInMillis / DateUtils.DAY_IN_MILLIS);
	}
	
	// return Date from OLE Automation date
	public static Date fromOaDate(Double dateValue)
	{
		// Math.round turns fractional days into whole milliseconds, so 1.5 becomes 129,600,000 ms
		// before the base's epoch millis are added.
		long adjustValue = Math.round(dateValue * DateUtils.DAY_IN_MILLIS);
		GregorianCalendar oleBase = new GregorianCalendar(1899, Calendar.DECEMBER, 30);
		adjustValue += oleBase.getTimeInMillis();
		Date d = new Date(adjustValue);
		return(d);
	}

	/**
	 * Shows a message-only dialog whose OK button uses DialogDismissListener, so pressing it only
	 * closes the dialog.
	 */
	static public void showMessage(Context context, Spanned message)
	{
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, 
						new DialogDismissListener()).show();
	}

	static public void slideUp(Context context, View sharedView)
	{
		Animation aniUp = AnimationUtils.loadAnimation(context,
				R.anim.slide_up);
		if(aniUp != null)
		{
			aniUp.reset();
			// If either the animation or the view is null, the method does nothing.
			if(sharedView != null)
			{
				// clearAnimation cancels any running animation so the new one starts from its
				// beginning.
				sharedView.clearAnimation();
				sharedView.startAnimation(aniUp);
				((View) sharedView.getParent()).setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	static public void slideDown(Context context, View sharedView,
			int backgroundColor)
	{
		Animation aniDown = AnimationUtils.loadAnimation(context,
				R.anim.slide_down);
		
		View parentView = (View) sharedView.getParent();
		// The listener sets the parent background back to transparent when the slide ends,
		// removing the tint applied below.
		aniDown.setAnimationListener(new BackgroundResetListener(
				parentView));
		aniDown.reset();
		if(sharedView != null)
		{
			sharedView.clearAnimation();
			sharedView.startAnimation(aniDown);
			parentView.setBackgroundColor(backgroundColor);
			// Drawable alpha runs from 0 to 255, so 75 leaves the tint mostly transparent.
			parentView.getBackground().setAlpha(75);
		}
	}

	/**
	 * Uses the same arithmetic as fromOaDate but returns the boxed epoch milliseconds instead of a
	 * Date; a null argument throws on unboxing.
	 */
	static public Long oaDateToMillis(Double dateValue)
	{
		long adjustValue = Math.round(dateValue * DateUtils.DAY_IN_MILLIS);
		GregorianCalendar oleBase = new GregorianCalendar(1899, Calendar.DECEMBER, 30);
		adjustValue += oleBase.getTimeInMillis();
		return(adjustValue);
	}
};//OleDates
