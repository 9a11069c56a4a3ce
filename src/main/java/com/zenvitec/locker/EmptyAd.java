/*
 * Builds a white RelativeLayout holding one ImageView that fills it and stretches its image with
 * FIT_XY; the rest of the BaseAdView contract returns fixed values or does nothing.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * The placeholder shown for an empty pool: a full-size image. load and canDisplayNow always
 * succeed, most lifecycle hooks do nothing, and it is reusable but not filterable.
 */
class EmptyAd extends BaseAdView {

	@Override
	boolean load(Context context) {
		return true;
	}

	@Override
	View createView(Activity activity, BaseCampaign campaign, boolean isStart) {
	    RelativeLayout layout = new RelativeLayout(activity);
	    layout.setBackgroundColor(Color.parseColor("#ffffff"));
	    
	    ImageView imageView = new ImageView(activity);
	    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    layout.addView(imageView, param);
        // The loader is kept in the inherited imageLoader field, and the placeholder is set before
        // load() starts.
        imageLoader = new ImageViewLoader("", imageView, isStart);
        // The placeholder is the app's no-ad image.
        imageLoader.setPlaceholder(LockerManager.getInstance().getNoAdImageResId());
        imageLoader.load();
	    
	    return layout;
	}

	@Override
    void onResume() {
    }

	@Override
    void onPause() {
	}

	@Override
    void onStop() {
	}

	@Override
	void onStart(Activity activity) {
	}

	@Override
	void onClick(Activity activity, BaseCampaign campaign) {
	}

	@Override
	String getBackground() {
		return null;
	}

	@Override
	String getAdchoiceUrl() {
		return "";
	}

	/**
	 * Returns null rather than an empty map, so callers of getParams must handle null for this
	 * view; getBackground likewise returns null.
	 */
	@Override
	Map<String, String> getParams() {
		return null;
	}

	@Override
	boolean isReusable() {
		return true;
	}

	@Override
	void reset() {
	}

	/**
	 * This class keeps no fields of its own to copy.
	 */
	@Override
	void copyFrom(BaseAdView other) {
	}

	@Override
	boolean canDisplayNow(int start) {
		return true;
	}

	@Override
	boolean isFilterable() {
		return false;
	}

}
