/*
 * Animation listener that sets the given view's background to transparent when the animation ends;
 * OleDates.slideDown attaches it to remove the tint it puts on the parent view.
 */
package todolist.hgTdlList;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;

// run when animation has stopped
final class BackgroundResetListener implements Animation.AnimationListener
{
	final View parentView;

	BackgroundResetListener(View parentView)
	{
		this.parentView = parentView;
	}
  
	public void onAnimationEnd(Animation arg0)
	{
		this.parentView.setBackgroundColor(Color.TRANSPARENT);			
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	public void onAnimationStart(Animation animation)
	{
	}
}
