/*
 * Shows a campaign's video over the lock screen, reusing the player controller owned by its
 * creative. onCreate looks up the campaign by the id in the intent and finishes unless the
 * creative is a VideoOverlayItem with a controller. It then builds a player view, hands it to that
 * controller and wires its buttons. The display type from the intent picks a layout: portrait with
 * a 16:9 video above an in-app WebView of the click URL, landscape fullscreen, or portrait
 * fullscreen. Lifecycle methods play, pause and detach the shared controller, with backEnabled
 * deciding whether leaving pauses it.
 */
package com.zenvitec.locker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenvitec.player.AdPlayerController;

public class LandingActivity extends Activity {

    static final String logTag = "com.zenvitec.locker.w";

    enum DisplayType {
        PORTRAIT_FULLSCREEN,
        LANDSCAPE_FULLSCREEN,
        PORTRAIT_WITH_LANDINGPAGE,
    }

    /**
     * A vertical template always plays portrait fullscreen whatever the URL. Otherwise a web click
     * URL selects the split layout, and anything else plays landscape.
     */
    static DisplayType resolveDisplayType(VideoOverlayItem.TemplateType templateType, boolean isWebClickUrl) {
        if(templateType == VideoOverlayItem.TemplateType.VERTICAL) {
            return DisplayType.PORTRAIT_FULLSCREEN;
        }
        else if(isWebClickUrl) {
            return DisplayType.PORTRAIT_WITH_LANDINGPAGE;
        }
        else {
            return DisplayType.LANDSCAPE_FULLSCREEN;
        }
    }

    /**
     * Set only by the split layout, where back first leaves landscape before leaving the activity.
     */
    private interface BackHandler {
        void handleBack();
    }

    private BaseCampaign campaign;
    private PlayerController controller;
    private AdPlayerController playerView;
    private DisplayType displayType;
    private BackHandler backHandler;
    private WebView webView;
    /**
     * Cleared when back leaves the activity, so onPause leaves the creative-owned player running.
     * onResume sets it again.
     */
    private boolean backEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags and requestWindowFeature must come before setContentView. These flags let
        // the activity show over the keyguard with the status bar hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int uiOption = 0;
        // Sticky immersive mode exists from API 19. Before that, hiding navigation alone lasts
        // only until the user touches the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        else{
            uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOption);
        super.onCreate(savedInstanceState);
        Logger.debug(logTag, "onCreate");
        int campaignId = getIntent().getIntExtra("KEY_CAMPAIGN_ID", -1);
        campaign = LockerManager.getInstance().getCampaignManager().getDisplayedCampaign(campaignId);
        // Each early finish happens before controller is set, so onDestroy skips detachView. A
        // finish inside onCreate goes straight to onDestroy without onResume or onPause.
        if(campaign == null) {
            finish();
            return;
        }

        BaseAdView creative = campaign.getCreative();
        if(!(creative instanceof VideoOverlayItem)) {
            finish();
            return;
        }

        controller = ((VideoOverlayItem)creative).getPlayerManager();
        if(controller == null) {
            finish();
            return;
        }

        // valueOf throws if the extra is missing or is not one of the three enum names.
        displayType = DisplayType.valueOf(getIntent().getStringExtra("KEY_DISPLAY_TYPE"));
        playerView = new AdPlayerController(this);
        playerView.setDescription(getIntent().getStringExtra("KEY_CALL_TO_ACTION"));
        playerView.setBackgroundColor(Color.parseColor("#8F000000"));
        playerView.hideShadow();
        playerView.getOverlayFrameLayout().setVisibility(View.VISIBLE);
        playerView.setUseController(true);
        playerView.setKeepScreenOn(true);
        // Attaches this view to the shared controller; onDestroy detaches it again.
        controller.switchView(playerView);
        controller.getPlayer().setVolume(1.0f);

        // The landing and goto buttons both open the same click URL through the controller.
        playerView.setLandingButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openUrl(controller.getClickUrl());
            }
        });
        playerView.setGotoButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.openUrl(controller.getClickUrl());
            }
        });
        playerView.setReplayButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.replay();
            }
        });
        playerView.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setContentView(buildContentView());
    }

    private View buildContentView() {
        switch (displayType) {
            case PORTRAIT_WITH_LANDINGPAGE: {
                // The split layout starts in portrait, with the landing control hidden and a
                // fullscreen button shown instead.
                playerView.setLandingVisible(false);
                playerView.showFullscreenButton();
                LinearLayout layout = new LinearLayout(this);
                layout.setBackgroundColor(Color.BLACK);
                layout.setOrientation(LinearLayout.VERTICAL);
                DisplayMetrics dm = DeviceUtils.getDisplayMetrics(this);
                int videoViewWidth = dm.widthPixels;
                // 0.5625 is 9/16, so the video is 16:9 at full width. Example: a width of 1080
                // gives 607.5, truncated to 607; the WebView fills the rest.
                int videoViewHeight = (int) (videoViewWidth * 0.5625f);
                LinearLayout.LayoutParams videoViewParams =
                        new LinearLayout.LayoutParams(videoViewWidth, videoViewHeight);
                layout.addView(playerView.getView(), videoViewParams);
                webView = new WebView(this);
                configureWebView(webView);
                webView.loadUrl(controller.getClickUrl());

                LinearLayout.LayoutParams webViewParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout.addView(webView, webViewParams);
                // Back while in landscape returns to the portrait split layout; back in portrait
                // leaves the activity.
                backHandler = new BackHandler() {
                    @Override
                    public void handleBack() {
                        if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            applyOrientation(false);
                        }
                        else {
                            backEnabled = false;
                            LandingActivity.super.onBackPressed();
                        }
                    }
                };
                playerView.setFullscreenButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyOrientation(true);
                    }
                });
                return layout;
            }
            // PORTRAIT_FULLSCREEN falls through without requesting an orientation. Both fullscreen
            // types then share the code below.
            case LANDSCAPE_FULLSCREEN:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }

        playerView.setLandingVisible(true);
        playerView.hideFullscreenButton();
        View contentView = playerView.getView();
        contentView.setBackgroundColor(Color.BLACK);
        return contentView;
    }

    /**
     * Used only by the split layout, where webView exists. Landscape gives the whole screen to the
     * video and pauses the hidden WebView. Portrait restores the 16:9 video and resumes the
     * WebView.
     */
    private void applyOrientation(boolean landscape) {
        if(landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            playerView.setLandingVisible(true);
            playerView.hideFullscreenButton();
            playerView.getView().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setVisibility(View.GONE);
            webView.onPause();
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playerView.setLandingVisible(false);
            playerView.showFullscreenButton();
            DisplayMetrics dm = DeviceUtils.getDisplayMetrics(this);
            int videoViewWidth = dm.widthPixels;
            int videoViewHeight = (int) (videoViewWidth * 0.5625f);
            playerView.getView().setLayoutParams(new LinearLayout.LayoutParams(videoViewWidth, videoViewHeight));
            webView.setVisibility(View.VISIBLE);
            webView.onResume();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webView.setFocusableInTouchMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // The file-URL access setters exist from API 16, hence the strict greater-than on API 15.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // Mixed content mode exists from API 21. Compatibility mode lets an https page load some
        // insecure subresources.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                // Returning false lets http and https pages load inside the WebView. Any other
                // scheme goes to openInBrowser, whose true return stops the in-page load.
                if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                    return false;
                }

                return openInBrowser(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.debug(logTag, "onReceivedError:" + description + Integer.toString(errorCode));
                // A localized toast appears for each error the WebView reports.
                Toast.makeText(LandingActivity.this, LocalizedStrings.getLocalized("network_error_retry"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.debug(logTag, "onPageFinished:" + url);
                super.onPageFinished(view, url);
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    private boolean openInBrowser(String url) {
        // The URL is handed to the locker manager along with the campaign's preferred browser.
        LockerManager.getInstance().landingWithPackage(url, campaign.getPreferredBrowser());
        return true;
    }


    @Override
    protected void onPause() {
        Logger.debug(logTag, "onPause");
        super.onPause();
        // Skipped while leaving through back, so the player is not paused on the way out.
        if(backEnabled) {
            controller.pause();
        }

        if(webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        if(backHandler != null) {
            backHandler.handleBack();
        }
        else {
            backEnabled = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        backEnabled = true;
        Logger.debug(logTag, "onResume");
        super.onResume();

        // onResume runs after every return to the foreground, so playback restarts each time the
        // activity becomes visible.
        controller.play();
        if(webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug(logTag, "onDestroy");
        if(controller != null) {
            // Detaches this activity's view from the creative-owned controller, then releases the
            // WebView before the superclass teardown.
            controller.detachView(playerView);
        }
        if(webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
