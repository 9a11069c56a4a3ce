/*
 * Describes a video ad item parsed from JSON that shows its video through a PlayerController and
 * an AdPlayerController view. createView builds the view and a muted player. onStart then takes
 * one of three paths: it defers until a view exists, moves an existing player onto this item's
 * view, or requests playback under the item's autoplay policy. A click loads click info when
 * needed and then opens the unlock activity with a display type. reset releases the player and
 * drops both references.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zenvitec.player.AdPlayerController;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

abstract class VideoOverlayItem extends BaseAdView {
    private static final String TAG = "z";

    private PlayerController playerManager;
    protected AdPlayerController playerView;

    private TemplateType templateType;
    private String overlayImageUrl;
    private String streamingVideoUrl;
    private String clickUrl;
    private String callToAction;
    protected String description;
    protected String title;
    private int autoplay;
    protected String iconUrl;
    private boolean filterable;

    /**
     * pendingShow records an onStart that arrived before createView; createView replays it once
     * the player exists.
     */
    private boolean isStart;
    private boolean pendingShow;

    /**
     * optString yields "" and optInt yields 0 for missing keys, so a missing autoplay becomes 0,
     * which PlayerController treats as Wi-Fi-only; filterable defaults to true.
     */
    VideoOverlayItem(JSONObject json) throws JSONException {
        super();
        clickUrl = json.optString("click_url");
        streamingVideoUrl = json.optString("streaming_video_url");
        String templateTypeString = json.optString("template_type");
        // Unknown or empty template names fall back to LANDSCAPE.
        templateType = TemplateType.fromString(templateTypeString);
        overlayImageUrl = json.optString("overlay_image_url");
        title = json.optString("icon_name");
        description = json.optString("description");
        callToAction = json.optString("call_to_action");
        iconUrl = json.optString("icon");
        autoplay = json.optInt("autoplay");
        filterable = json.optBoolean("filterable", true);
    }

    @Override
    void activate() {
        super.activate();
    }

    @Override
    void deactivate(boolean activated) {
        if (playerManager != null) {
            playerManager.pause();
        }
        if (playerView != null) {
            playerView.hideLoading();
        }
        super.deactivate(activated);
    }

    @Override
    boolean load(Context context) {
        try {
            getPlayerClass();
            Logger.d(TAG, "Exoplayer library exists.");
            return true;

        } catch (NoClassDefFoundError e) {
            Logger.e(TAG, "Exoplayer library doesn't exist.");
            return false;
        }
    }

    private Class getPlayerClass() {
        return AdPlayerController.class;
    }

    @Override
    void copyFrom(BaseAdView baseItem) {
        if (baseItem instanceof VideoOverlayItem) {
            VideoOverlayItem item = (VideoOverlayItem) baseItem;
            streamingVideoUrl = item.streamingVideoUrl;
            templateType = item.templateType;
            overlayImageUrl = item.overlayImageUrl;
            iconUrl = item.iconUrl;
            title = item.title;
            description = item.description;
            callToAction = item.callToAction;
            clickUrl = item.clickUrl;
            autoplay = item.autoplay;
            filterable = item.filterable;
        }
    }

    PlayerController getPlayerManager() {
        return playerManager;
    }

    @Override
    View createView(final Activity activity, BaseCampaign campaign, boolean isStart) {
        this.isStart = isStart;
        Logger.d(TAG, "getItemView");
        playerManager = new PlayerController(campaign);
        final FrameLayout layout = createLayout(activity);
        final View itemView = createItemView(activity, layout);

        playerManager.preparePlayer(activity, streamingVideoUrl, true);

        // Replays an onStart that came before the player existed.
        if (pendingShow) {
            onStart(activity);
            pendingShow = false;
        }
        return itemView;
    }

    abstract View createItemView(Activity activity, FrameLayout containerLayout);

    private FrameLayout createLayout(final Activity activity) {
        FrameLayout layout = new FrameLayout(activity);
        playerView = new AdPlayerController(activity);
        playerView.setKeepScreenOn(true);
        playerView.setDescription(callToAction);
        playerManager.setView(playerView);

        layout.addView(playerView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        imageLoader = new ImageViewLoader(overlayImageUrl, playerView.getThumbnailView(), isStart);
        imageLoader.setPlaceholder(LockerManager.getInstance().getNoAdImageResId());
        imageLoader.load();

        return layout;
    }

    @Override
    void reset() {
        Logger.d(TAG, "destroyItemView");
        if (playerManager != null) {
            playerManager.release();
            playerManager.detachView(playerView);
            playerManager = null;
        }
        playerView = null;
    }

    @Override
    boolean isReusable() {
        return !clickUrl.isEmpty();
    }

    @Override
    void onClick(final Activity activity, final BaseCampaign campaign) {
        playerManager.pause();
        if (!playerManager.canPlay(activity)) {
            playerManager.showPlaybackError(activity);
        } else {
            if (playerManager.isLoaded()) {
                launchOverlayActivity(activity, campaign);
            } else {
                playerView.showLoading();
                playerManager.loadAd(activity, false, new AdClickHandler.ClickCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // reset may have run during the request, and then nothing is opened.
                        if (playerView == null) {
                            return;
                        }
                        launchOverlayActivity(activity, campaign);
                    }

                    @Override
                    public void onError(int code, String message) {
                        String errorMessage = DeviceUtils.isNullOrEmpty(message) ? LocalizedStrings.getLocalized("network_error_cannot_play_retry") : message;
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {
                        if (playerView != null) {
                            playerView.hideLoading();
                        }
                    }
                });
            }
        }
    }

    private void launchOverlayActivity(Activity activity, BaseCampaign campaign) {
        if (playerManager == null) return;

        try {
            // The display type depends on the template and on whether the ad is ready.
            LandingActivity.DisplayType displayType = LandingActivity.resolveDisplayType(templateType, playerManager.isReady());
            Intent intent = new Intent(activity, LockerManager.getInstance().getUnlockActivityClass());
            intent.putExtra("KEY_DISPLAY_TYPE", displayType.toString());
            intent.putExtra("KEY_CAMPAIGN_ID", campaign.getId());
            intent.putExtra("KEY_CALL_TO_ACTION", callToAction);
            activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Logger.d(TAG, "ActivityNotFoundException VideoOverlayActivity");
        }
    }

    @Override
    void onStart(Activity activity) {
        Logger.d(TAG, "onShow");
        if (playerManager == null) {
            pendingShow = true;
        } else if (playerManager.getView() != playerView) {
            playerManager.switchView(playerView);
            playerManager.getPlayer().setVolume(0f);//음소거
        } else {
            playerManager.requestPlayback(activity, autoplay);
        }
    }

    @Override
    void onResume() {

    }

    @Override
    void onPause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    @Override
    void onStop() {

    }

    @Override
    public String getBackground() {
        return null;
    }

    @Override
    Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("video_url", streamingVideoUrl);
        map.put("image_url", overlayImageUrl);
        map.put("icon_url", iconUrl);
        map.put("title", title);
        map.put("description", description);
        map.put("layout_type", templateType.toString());
        return map;
    }

    @Override
    String getTrackingName() {
        return "";
    }

    @Override
    boolean isFilterable() {
        return filterable;
    }

    @Override
    boolean canDisplayNow(int nowSec) {
        return true;
    }

    enum TemplateType {
        VERTICAL, LANDSCAPE;

        /**
         * Any failure, such as an unknown name, becomes LANDSCAPE, so parsing never throws.
         */
        static TemplateType fromString(String str) {
            try {
                return TemplateType.valueOf(str.toUpperCase(Locale.US));
            } catch (Exception e) {
                return LANDSCAPE;
            }
        }
    }
}
