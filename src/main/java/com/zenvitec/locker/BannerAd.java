/*
 * Wraps a banner produced by an externally supplied view factory as a BaseAdView. The constructor
 * keeps only background, id and name, and load asks the LockerManager's factory provider for a
 * LockerView by campaign name. createView dereferences that banner, so a successful load must come
 * first. It puts the banner view in a container and, when that view has layout params, stacks a
 * same-sized overlay that blocks touches outside a top-right square. activate and deactivate show
 * and hide the banner, onPause destroys it, and onClick replays a tap on the weakly held banner
 * view.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class BannerAd extends BaseAdView {

    private LockerView banner;
    private WeakReference<View> viewRef;
    private String background;
    private String adId;
    private String campaignName;

    /**
     * optString never throws; absent keys become "".
     */
    BannerAd(JSONObject jsonObject) throws JSONException {
        background = jsonObject.optString("background");
        adId = jsonObject.optString("id");
        campaignName = jsonObject.optString("name");
    }

    @Override
    boolean load(Context context) {
        // Without a factory provider, or when the factory returns null, load reports false.
        LockerManager.ContentFactoryProvider factoryProvider = LockerManager.getInstance().getViewFactory();
        if (factoryProvider != null)
            banner = factoryProvider.createViewFactory(campaignName);

        return banner != null;
    }

    @Override
    void copyFrom(BaseAdView other) {
        if (!(other instanceof BannerAd)) return;
        BannerAd data = (BannerAd) other;
        background = data.background;
        adId = data.adId;
        campaignName = data.campaignName;
    }

    @Override
    View createView(final Activity activity, BaseCampaign target, boolean isStart) {
        RelativeLayout container = new RelativeLayout(activity);

        // The container colour comes from the banner's title, which Color.parseColor must accept
        // as a colour string such as "#FFFFFF"; any other value makes it throw
        // IllegalArgumentException.
        container.setBackgroundColor(Color.parseColor(banner.getTitle()));

        View view = banner.createView(activity, adId);
        container.addView(view);

        // The overlay copies the banner's layout params so it covers the same area; when the
        // banner view has none, no overlay is added and touches reach the banner directly.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            FrameLayout v = new FrameLayout(activity);
            v.setLayoutParams(lp);
            // The pass-through corner is 20dp converted to pixels for this screen.
            final int touchSize = DeviceUtils.dpToPx(activity, 20.0F);
            // Swallow touches everywhere except the top-right corner
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Rect r = new Rect(v.getWidth() - touchSize, 0, v.getWidth(), touchSize);
                    // Returning true consumes the touch; touches inside the top-right touchSize
                    // square return false and reach the banner beneath.
                    return !r.contains((int)event.getX(), (int)event.getY());
                }
            });
            container.addView(v);
        }

        // Held weakly so this ad object does not keep the activity's views alive; onClick checks
        // both the reference and the view.
        viewRef = new WeakReference<View>(view);

        return container;
    }

    @Override
    String getAdchoiceUrl() {
        return "";
    }

    @Override
    void activate() {
        super.activate();
        if (banner != null)
            banner.show();
    }

    @Override
    void deactivate(boolean onCurrentActivity) {
        super.deactivate(onCurrentActivity);
        if (banner != null)
            banner.hide();
    }

    @Override
    void onStart(Activity activity) {
        // do nothing
    }

    @Override
    void onResume() {
        // do nothing
    }

    @Override
    boolean isReusable() {
        return true;
    }

    @Override
    void onPause() {
        if (banner != null)
            banner.destroy();
    }

    @Override
    boolean canDisplayNow(int nowSec) {
        return true;
    }

    @Override
    void onStop() {
        // do nothing
    }

    @Override
    void reset() {
        // do nothing
    }

    @Override
    Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("background", background);
        return params;
    }

    @Override
    public String getBackground() {
        // An empty background from the JSON is reported as null.
        return background.isEmpty() ? null : background;
    }

    @Override
    boolean isFilterable() {
        return false;
    }

    @Override
    void onClick(Activity activity, BaseCampaign target) {
        // Simulates a tap on the banner view
        if (viewRef == null)
            return;
        // Nothing happens if createView never ran or the view has been collected.
        View view = viewRef.get();
        if (view != null)
            DeviceUtils.simulateTap(view);
    }
}
