/*
 * ViewPager whose touch paging is switched by two flags. With swiping off, it ignores touch
 * entirely. With touch off, which is the starting value, it still feeds events to the pager but
 * reports them as neither handled nor intercepted.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerWrapper extends ViewPager {
	private boolean touchEnabled = false;
	private boolean swipeEnabled = true;
	
	public ViewPagerWrapper(Context context) {
	    super(context);
	}
	
	public ViewPagerWrapper(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Exceptions the pager throws while handling a touch are printed, and the event is
	    // reported as unhandled.
	    try {
		    if(!swipeEnabled) {
		        return false;    
		    }
	
		    if(touchEnabled) {
			    return super.onTouchEvent(event);
		    } else {
		        super.onTouchEvent(event);
		        return false;
		    }
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!swipeEnabled) {
	        return false;    
	    }
	
	    if(touchEnabled) {
	    	return super.onInterceptTouchEvent(event);
	    } else {
	    	super.onInterceptTouchEvent(event);
	        return false;
	    }
	}
	
	public void setTouchEnabled(boolean enabled) {
	    touchEnabled = enabled;
	}
	
	public void setSwipeEnabled(boolean enabled) {
	    swipeEnabled = enabled;
	}
}
