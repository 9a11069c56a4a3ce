/*
 * Wraps one native ad slot: a campaign, an adapter code, expiry and reload offsets and extra text,
 * plus a BaseNativeAd adapter that load creates lazily. load asks the LockerManager item view
 * provider first, falls back to the built-in adapters, and reloads only after the reload offset
 * has passed. Until an adapter exists, the title, body, call-to-action, icon and image getters
 * return empty strings, the size getters return -1, and isAvailable and bindTo return false.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

class AdContent {
    static final String TAG = "com.zenvitec.locker.as";
    /**
     * Adapter codes that load may build itself; each is added only when the device API level
     * reaches the version checked here, so on older devices the code is absent and load returns
     * false for it unless the provider supplies an adapter.
     */
    final static Set<String> SUPPORTED_ADAPTERS = new HashSet<String>() {{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            add("du");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            add("ap");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            add("ob");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            add("mo");
        }
    }};

    private String adapterName;
    private BaseNativeAd adapter;
    private CampaignInfo adInfo;
    /**
     * expireOffset, reloadOffset and lastLoadTime share one clock: load sets lastLoadTime from
     * DeviceUtils.currentTimeSeconds, so callers of isAvailable must pass a time from that same
     * clock.
     */
    private int expireOffset =  0;
    private int reloadOffset =  0;
    private int lastLoadTime =  0;
    private String extra;

    public AdContent(String adapterName, CampaignInfo info, int expire, int reload, String extra) {
        Logger.logDebug(TAG, String.format("native ad : %s %s %s %s %d %d",
                adapterName,
                info.getId(),
                info.getPublisherId(),
                info.getReferrerUrl(),
                expire,
                reload));
        this.adapterName = adapterName;
        this.adInfo = info;
        this.expireOffset = expire;
        this.reloadOffset = reload;
        this.extra = extra;
    }

    /**
     * Takes another slot's configuration but keeps this slot's adapter and lastLoadTime, so the
     * loaded ad and its load time are not reset.
     */
    void copyFrom(AdContent other) {
        adapterName = other.adapterName;
        adInfo = other.adInfo;
        expireOffset = other.expireOffset;
        reloadOffset = other.reloadOffset;
        extra = other.extra;
    }
    
    boolean isAvailable(int currentTime) {
        if (adapter == null) {
            return false;
        }
        Logger.logDebug(TAG, String.format("isExpired %d > %d + %d %s", currentTime, lastLoadTime, expireOffset, Boolean.toString(currentTime > lastLoadTime + expireOffset)));
        // Strictly greater, so the last second still counts: with lastLoadTime 1000 and
        // expireOffset 300 the ad is available at 1300 and expired at 1301.
        if (currentTime > lastLoadTime + expireOffset) {
            return false;
        }
        return adapter.shouldShow();
    }

    String getTitle() {
        if (adapter == null) {
            return "";
        }
        return adapter.getTitle();
    }

    String getBody() {
        if (adapter == null) {
            return "";
        }
        return adapter.getBody();
    }

    String getCallToAction() {
        if (adapter == null) {
            return "";
        }
        return adapter.getCallToAction();
    }
    
    String getExtra() {
    	return extra;
    }

    String getIconUrl() {
        if (adapter == null) {
            return "";
        }
        return adapter.getIconUrl();
    }

    String getImageUrl() {
        if (adapter == null) {
            return "";
        }
        return adapter.getImageUrl();
    }

    String getAdvertiser() {
        return adapter.getAdvertiser();
    }
    
    String getPrice() {
        return adapter.getPrice();
    }
    
    int getType() {
        return adapter.getViewType();
    }

    View getPrivacyIcon() {
        if (adapter == null) {
            return null;
        }
        return adapter.createPrivacyIcon();
    }

    int getWidth() {
        if (adapter == null) {
            return -1;
        }
        return adapter.getMaxWidth();
    }

    int getHeight() {
        if (adapter == null) {
            return -1;
        }
        return adapter.getMaxHeight();
    }

    boolean load(Context context) {
        LockerManager.ItemViewProvider provider = LockerManager.getInstance().getItemViewProvider();
        // A provider-made adapter takes precedence; the built-in switch runs only if there is no
        // provider or it left adapter null.
        if (provider != null && adapter == null) {
            Logger.logDebug(TAG, String.format("create on custom factory name : %s", adapterName));
            adapter = provider.createItemView(adapterName);
        }

        if (adapter == null && SUPPORTED_ADAPTERS.contains(adapterName)) {
            // Throwable is caught, so errors as well as exceptions thrown while checking a filter
            // or constructing an adapter are logged, adapter stays null and load returns false.
            try {
                switch (adapterName) {
                case "du":
                    if (DuNativeAd.applyFilter()) {
                        adapter = new DuNativeAd(context);
                    }
                    break;
                case "ap":
                    if (AppnextNativeAd.applyFilter()) {
                        adapter = new AppnextNativeAd(context);
                    }
                    break;
                case "ob":
                    if (OutbrainNativeAd.applyFilter()) {
                        adapter = new OutbrainNativeAd(context);
                    }
                    break;
                case "mo":
                    if (MoPubNativeAd.applyFilter()) {
                        adapter = new MoPubNativeAd(context);
                    }
                    break;
                }
            } catch (Throwable e) {
                Logger.logDebug(TAG, String.format("not integrated : %s - ", adapterName) + e);
            }
        }

        if (adapter != null) {
        	int now = DeviceUtils.currentTimeSeconds();
            // Throttles reloads: with lastLoadTime 1000 and reloadOffset 60, a call at 1050 keeps
            // the current ad and still returns true, while a call at 1061 destroys it and loads
            // adInfo again. On a fresh slot lastLoadTime is 0, so the first call loads whenever
            // now exceeds reloadOffset.
            if (now > lastLoadTime + reloadOffset) {
            	lastLoadTime = now;
                adapter.destroyAd();
                adapter.loadAd(adInfo);
            }
            Logger.logDebug(TAG, String.format("supported native name : %s", adapterName));
            // True means an adapter exists, not that a fresh load happened or succeeded; the
            // outcome of loadAd is not checked here.
            return true;
        } else {
            Logger.logDebug(TAG, String.format("unsupported native name : %s", adapterName));
            return false;
        }
    }

    void destroy() {
        if (adapter != null) {
            adapter.onDisplay();
        }
    }
    
    void onShown() {
        if (adapter != null) {
            adapter.removeViews();
        }
    }

    boolean bindTo(ViewGroup parent) {
        return (adapter != null && adapter.bindTo(parent));
    }

    void pause() {
        if (adapter != null) {
            adapter.clearView();
        }
    }

    void resume() {
        if (adapter != null) {
            adapter.onDisplay();
        }
    }

    ViewGroup createView(Context ctx) {
        if (adapter != null) {
            return adapter.createContainer(ctx);
        }
        return null;
    }
}
