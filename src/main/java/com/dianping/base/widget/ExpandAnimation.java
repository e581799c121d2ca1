/*
 * Slides a LinearLayout child open or shut by animating its bottom margin. The constructor reads
 * the current margin. At 0 the view collapses to minus its height and is hidden at the end;
 * otherwise it expands back to 0. The view is made visible first either way. Each frame sets the
 * margin, requests layout and passes the parent to an optional layout listener, and an optional
 * expand listener hears the start and end.
 */
package com.dianping.base.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandAnimation extends Animation {
	private View target;
	private LinearLayout.LayoutParams params;
	private int startMargin;
	private int endMargin;
	private boolean hideOnEnd = false;
	private boolean ended = false;
	
	private LayoutListener layoutListener;
	public interface LayoutListener
	{
		void onLayoutChanged(View v);
	};
	
	ExpandListener listener;
	
	public interface ExpandListener
	{
		void onExpandStart();
		void onExpandEnd();
	}

	public ExpandAnimation(View t, int ms) {
		setDuration(ms);
		target = t;
		this.params = (LinearLayout.LayoutParams) t.getLayoutParams();
		this.hideOnEnd = params.bottomMargin == 0;
		this.startMargin = params.bottomMargin;
		// The height is read once, here, so the view needs to be laid out already. Example: a
		// 120-pixel view collapses from 0 to -120.
		this.endMargin = startMargin == 0 ? 0 - t.getHeight() : 0;
		t.setVisibility(View.VISIBLE);
		
		setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if(listener!=null)
					listener.onExpandStart();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(listener!=null)
					listener.onExpandEnd();
			}
		});
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		// Intermediate frames interpolate the margin. Example: collapsing a 120-pixel view, time
		// 0.5 gives 0 + (int)(-120 * 0.5) = -60.
		if (interpolatedTime < 1.0f) {
			// Calculating the new bottom margin, and setting it
			params.bottomMargin = startMargin
					+ (int) ((endMargin - startMargin) * interpolatedTime);
			// Invalidating the layout, making us seeing the changes we made
			target.requestLayout();
			if(layoutListener!=null)
				layoutListener.onLayoutChanged((View) target.getParent());
			// Making sure we didn't run the ending before
		} else if(!ended) {
			// Setting the final bottom margin
			params.bottomMargin = endMargin;
			target.requestLayout();
			if(layoutListener!=null)
				layoutListener.onLayoutChanged((View) target.getParent());
			// Only a collapse hides the view; an expand ends at margin 0 with the view still
			// shown.
			if(hideOnEnd)
				target.setVisibility(View.GONE);
			// The flag is never reset, so an instance runs its final step once.
			ended = true;
		}
	}
	
	public void setLayoutListener(LayoutListener layoutListener)
	{
		this.layoutListener = layoutListener;
	}
	
	public void setExpandListener(ExpandListener expandListener)
	{
		this.listener = expandListener;
	}
}
