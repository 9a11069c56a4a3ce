/*
 * Shows an ad from HTML or a URL in a WebView, either fullscreen or scaled into a centred box over
 * a background image. Static ads get their content when activated. JavaScript ads are preloaded in
 * load at most once per period, and report back through AdAvailabilityBridge, whose callbacks set
 * loadedHtml and may replace clickUrl. canDisplayNow requires a network connection and, for
 * JavaScript ads, a load within lifetime seconds plus HTML received from the page. A click either
 * opens a landing URL or, without a click URL, asks LockerManager for landing and replays a tap
 * inside the WebView when its listener fires.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class HtmlAd extends BaseAdView implements AdAvailabilityBridge.AdAvailabilityListener {
    private static final String TAG = "ad";
    private String html;
    private int width;
    private int height;
    private String background;
    private String clickUrl;
    private String landingType;
    private String adchoiceUrl;
    private DisplayType sizeType;
    private boolean filterable;
    private WeakReference<Context> contextRef;

    private int lastLoadTime = 0;
    private int period = 0;
    private int lifetime = 0;
    private boolean isJavascript;
    private String loadedHtml;
    private boolean clickPending;
    /**
     * Starts as an empty reference so get() returns null before any WebView exists.
     */
    private WeakReference<AdWebView> webViewRef = new WeakReference<AdWebView>(null);

    HtmlAd(JSONObject jsonObject, boolean isJavascript) throws JSONException {
        this.isJavascript = isJavascript;
        html = jsonObject.getString("html");
        width = jsonObject.getInt("width");
        height = jsonObject.getInt("height");
        // fromString falls back to INTERSTITIAL for missing or unknown values.
        sizeType = DisplayType.fromString(jsonObject.optString("size_type"));
        background = jsonObject.optString("background");
        clickUrl = jsonObject.optString("click_url");
        landingType = jsonObject.optString("landing_type");
        adchoiceUrl = jsonObject.optString("adchoice_url");
        // Defaults: filterable true, reload period 0 seconds, lifetime 3600 seconds.
        filterable = jsonObject.optBoolean("filterable", true);
        period = jsonObject.optInt("period", 0);
        lifetime = jsonObject.optInt("lifetime", 3600);
    }

    @Override
    boolean load(Context context) {
        contextRef = new WeakReference<Context>(context);

        // If WebView is exist, and view is processing, we skip next load
        if (webViewRef.get() != null && clickPending) {
            Logger.log(TAG, String.format("skip: javascript-ad is loading"));
            return true;
        }

        if (isJavascript) {
            clickPending = false;
            int currTime = DeviceUtils.currentTimeSeconds();

            // For example, with lastLoadTime 100 and period 60, a reload happens only once the
            // current time exceeds 160; with period 0, any later second reloads.
            if (currTime > (lastLoadTime + period)) {
                lastLoadTime = currTime;
                // The new WebView replaces the tracked one, and clearing loadedHtml makes
                // canDisplayNow reject the ad until the bridge reports success.
                AdWebView webView = createWebView(context);
                loadedHtml = null;
                loadContent(webView, html);
                Logger.log(TAG, String.format("javascript-ad is loading"));
            }
        }
        // Always true; whether the ad can actually be shown is decided later in canDisplayNow.
        return true;
    }

    @Override
    void copyFrom(BaseAdView adView) {
        // Copies configuration only; loadedHtml, lastLoadTime, clickPending and the tracked
        // WebView stay with this instance.
        if (!(adView instanceof HtmlAd)) return;
        HtmlAd data = (HtmlAd) adView;
        isJavascript = data.isJavascript;
        html = data.html;
        width = data.width;
        height = data.height;
        sizeType = data.sizeType;
        background = data.background;
        clickUrl = data.clickUrl;
        landingType = data.landingType;
        adchoiceUrl = data.adchoiceUrl;
        filterable = data.filterable;
        period = data.period;
        lifetime = data.lifetime;
    }

    @Override
    View createView(Activity activity, BaseCampaign target, boolean isStart) {
        // A new WebView is made for each view and becomes the one that activate, deactivate and
        // the bridge callbacks load into.
        final AdWebView webView = createWebView(activity);
        RelativeLayout container = new RelativeLayout(activity);

        if (sizeType.equals(DisplayType.FULLSCREEN)) {
            container.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            // The overlay built from adchoiceUrl, if any, is pinned to the top-right of the
            // fullscreen container.
            View link = createOverlayView(activity, target, adchoiceUrl);
            if (link != null) {
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                container.addView(link, rlp);
            }
        } else {
            ImageView bgView = new ImageView(activity);
            bgView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(bgView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int deviceWidth = dm.widthPixels;
            // The page may use the full screen width and 60% of the screen height.
            int deviceHeight = (int)(0.6*dm.heightPixels);
            int webViewWidth;
            int webViewHeight;

            // Calculate WebView size
            double deviceRatio = (double)deviceHeight / deviceWidth;
            // Example: a 1080x1920 screen gives a 1080x1152 box (ratio 1.067); a 300x250 page
            // (ratio 0.833) is width-limited to 1080x900, while a 320x480 page (ratio 1.5) is
            // height-limited to 768x1152.
            double webPageRatio = (double)height / width;

            if (deviceRatio < webPageRatio) {
                Logger.log(TAG, "deviceRatio < webPageRatio");
                webViewWidth = (int)(deviceHeight / webPageRatio);
                webViewHeight = deviceHeight;
            } else {
                Logger.log(TAG, "deviceRatio >= webPageRatio");
                webViewWidth = deviceWidth;
                webViewHeight = (int)(deviceWidth * webPageRatio);
            }

            Logger.log(TAG, String.format("Webview size : %dpx x %dpx", webViewWidth, webViewHeight));

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(webViewWidth, webViewHeight);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            View overlayView = createOverlayView(activity, target, adchoiceUrl);

            // Without an overlay the WebView sits directly in the centred box; otherwise a
            // FrameLayout of that size holds the WebView with the overlay in its top-right corner.
            if (overlayView == null)
                container.addView(webView, rlp);
            else {
                FrameLayout frameLayout = new FrameLayout(activity);
                container.addView(frameLayout, rlp);

                frameLayout.addView(webView);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                flp.gravity = Gravity.RIGHT | Gravity.TOP;
                frameLayout.addView(overlayView, flp);
            }

            // The background image loads through the inherited imageLoader into the full-size
            // ImageView behind the WebView, using the manager's no-ad image as placeholder.
            if (!background.isEmpty()) {
                imageLoader = new ImageViewLoader(background, bgView, isStart);
                imageLoader.setPlaceholder(LockerManager.getInstance().getNoAdImageResId());
                imageLoader.load();
            }
        }

        return container;
    }

    private AdWebView createWebView(final Context context) {
        AdWebView webView = new AdWebView(context);
        webViewRef = new WeakReference<AdWebView>(webView);

        // Without a click URL the view is not focusable, and AdWebView then ignores touches;
        // clicks happen only through the simulated tap in onClick.
        if (clickUrl.isEmpty()) {
            webView.setFocusable(false);
        }

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundColor(0);

        // The page's JavaScript can call back onAdAvailable and onAdUnavailable on this ad through
        // this interface.
        webView.addJavascriptInterface(new AdAvailabilityBridge(this), "BuzzWebInterface");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Remote debugging of WebView contents is on only when logging is enabled and the device
        // runs KitKat or later.
        if (Logger.enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true);

        Logger.log(TAG, "loadWeb:initWebView");
        return webView;
    }

    void loadContent(AdWebView webView, String content) {
        if (webView == null)
            return;

        // A null content is passed on to AdWebView, which then loads about:blank.
        webView.loadContent(content);
    }

    @Override
    boolean canDisplayNow(int nowSec) {

        // contextRef is set only in load, so canDisplayNow needs an earlier load call.
        if (!DeviceUtils.isNetworkConnected(contextRef.get())) {
            Logger.log(TAG, "[canDisplayNow] Network is not connected");
            return false;
        }

        // For example, with lastLoadTime 1000 and lifetime 3600, a JavaScript ad counts as expired
        // from second 4601 until a later load refreshes it.
        if (isJavascript && nowSec > lastLoadTime+lifetime) {
            Logger.log(TAG, String.format("[canDisplayNow] %d > %d + %d : expired", nowSec, lastLoadTime, lifetime));
            return false;
        }

        // loadedHtml is set only by onAdAvailable, and is cleared by reset, onAdUnavailable and
        // each reload.
        if (isJavascript && loadedHtml == null) {
            Logger.log(TAG, "[canDisplayNow] Javascript can't load Ad");
            return false;
        }

        return true;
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
        // do nothing
    }

    @Override
    void onStop() {
        // do nothing
    }

    @Override
    void onClick(Activity activity, BaseCampaign target) {

        if (!clickUrl.isEmpty()) {
            final int calculatedLandingPoint = target.getLandingPointsWithoutActionPoints();
            final int calculatedBaseReward = target.getCalculatedBaseReward();
            final ClickUrlProvider clickUrlProvider = LockerManager.getInstance().getClickUrlProvider();
            // The landing URL is built by the manager's ClickUrlProvider from the raw click URL
            // plus the campaign's landing points and base reward.
            String landingUrl = clickUrlProvider.getClickUrl(clickUrl, target, calculatedLandingPoint, calculatedBaseReward);

            // "overlay" landings open the manager's locker activity with the URL as the "url"
            // extra; if no such activity is registered, the code falls back to the same external
            // landing used for other types.
            if (landingType.equals("overlay")) {
                try {
                    Intent intent = new Intent(activity, LockerManager.getInstance().getLockerActivityClass());
                    intent.putExtra("url", landingUrl);
                    activity.startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    Logger.log(TAG, "ActivityNotFoundException LandingOverlayActivity");
                    LockerManager.getInstance().landingWithPackage(landingUrl, target.getPreferredBrowser());
                }
            }
            else
                LockerManager.getInstance().landingWithPackage(landingUrl, target.getPreferredBrowser());

        } else {
            // For on-page ads, the click is simulated inside the WebView once the ad is shown.
            clickPending = true;
            // The WebView is captured now, so the later tap goes to the view that was shown at
            // click time even if load has since made a new one.
            final AdWebView webView = webViewRef.get();
            LockerManager.getInstance().requestLanding(new AdShowManager.AdShownListener() {
                @Override
                public void onUnlocked() {
                    if (webView != null) {
                        // AdWebView ignores touches while it is not focusable, so focus is enabled
                        // just for the simulated tap and then cleared again.
                        webView.setFocusable(true);
                        DeviceUtils.simulateTap(webView);
                        webView.setFocusable(false);
                    }
                    clickPending = false;
                }
            });
        }
    }

    @Override
    void reset() {
        loadedHtml = null;
    }

    @Override
    public String getBackground() {
        return background.isEmpty() ? null : background;
    }

    @Override
    void activate() {
        // HTML received from the bridge wins over the configured html; AdWebView skips the load
        // when the same content is already showing.
        String useHtml = !TextUtils.isEmpty(loadedHtml) ? loadedHtml : html;
        loadContent(webViewRef.get(), useHtml);
        super.activate();
    }

    @Override
    void deactivate(boolean onCurrentActivity) {
        // Leaving the current activity blanks the WebView with about:blank; staying on it keeps
        // the content loaded.
        if (!onCurrentActivity)
            loadContent(webViewRef.get(), null);

        super.deactivate(onCurrentActivity);
    }

    @Override
    String getClickUrlOrEmpty() {
        // Joins html, width, height, size type and background without separators, e.g.
        // "<p>x</p>300250INTERSTITIAL".
        return html + width + height + sizeType + background;
    }

    String getHtml() {
        return html;
    }

    @Override
    String getAdchoiceUrl() {
        return adchoiceUrl;
    }

    @Override
    Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // When the bridge has supplied HTML, it is reported as html and the configured HTML as
        // originHtml.
        if (TextUtils.isEmpty(loadedHtml)) {
            params.put("html", html);
        } else {
            params.put("html", loadedHtml);
            params.put("originHtml", html);
        }

        params.put("width", Integer.toString(width));
        params.put("height", Integer.toString(height));
        params.put("size_type", sizeType.toString());
        params.put("landing_type", landingType);
        params.put("background", background);
        params.put("adchoice_url", adchoiceUrl);
        return params;
    }

    @Override
    public void onAdUnavailable() {
        Logger.log(TAG, "onLoadFailure");
        this.loadedHtml = null;
        loadContent(webViewRef.get(), null);
    }

    @Override
    public void onAdAvailable(String relativeUrl, String html) {
        Logger.log(TAG, "onLoadSuccess:" + relativeUrl + "," + html);
        // A non-empty URL from the bridge replaces clickUrl, switching onClick from simulated tap
        // to landing.
        if (!TextUtils.isEmpty(relativeUrl))
            this.clickUrl = relativeUrl;

        this.loadedHtml = html;
        // The WebView is blanked here too; the next activate loads the received HTML, because
        // loadedHtml now takes precedence.
        loadContent(webViewRef.get(), null);
    }

    @Override
    boolean isFilterable() {
        return filterable;
    }


    private enum DisplayType {
        INTERSTITIAL,
        FULLSCREEN;

        static DisplayType fromString(String text) {
            try {
                // Names are upper-cased in the US locale, so matching ignores case; any failure,
                // including an unknown name, yields INTERSTITIAL.
                return DisplayType.valueOf(text.toUpperCase(Locale.US));
            } catch (Exception e) {
                return INTERSTITIAL;
            }
        }
    }

    class AdWebView extends WebView {
        private String loadedContent;

        public AdWebView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touches reach the WebView only while it is focusable; createWebView clears
            // focusability when there is no click URL.
            if (isFocusable())
                return super.onTouchEvent(event);
            else
                return false;
        }

        public void loadContent(String content) {
            if (DeviceUtils.equalsSafe(loadedContent, content))
                return;

            // Strings that start with "http" load as URLs, anything else as inline HTML with no
            // base URL, and null loads about:blank.
            if (content!= null && !content.startsWith("http")) {
                Logger.log(TAG, "loadDataWithBaseURL");
                loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            } else {
                Logger.log(TAG, "loadUrl:" + content);
                loadUrl(content == null ? "about:blank" : content);
            }
            loadedContent = content;
        }
    }
}
