/*
 * Runs the request chain for one campaign's ad click and keeps the details the server returns for
 * later playback calls. performClick builds the click URL through the manager's provider,
 * optionally sends tracking and an impression, and on a 200 response stores a ClickInfo.
 * verifyPlayback and trackPlayTime then read that ClickInfo and do nothing without it. Two flags
 * stop a second click or a second playback check from starting while one is pending, and each flag
 * is cleared in both its success and error handlers.
 */
package com.zenvitec.locker;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Package class for handling ad click tasks
 *
 * performClick : sends the click and stores the click info from the response
 * verifyPlayback : sends playback verification to the postback url
 * trackPlayTime : sends play time to the play time url
 * hasClickInfo / isVisibleFinal / getLandingUrl / getMinimumTime : accessors for the current click info
 */
class AdClickHandler {
    static final String TAG = "com.zenvitec.locker.aa";

    interface ClickCallback {
        void onSuccess(JSONObject json);
        void onFinished();
        void onError(int errorCode, String errorString);
    }

    private BaseCampaign mCampaign;
    /**
     * Replaced on every 200 click response and otherwise kept, so a failed click leaves the
     * previous click's details in place.
     */
    private ClickInfo mClickInfo;

    private final int mMillisPerSecond = 1000;
    private boolean mClickInProgress = false;
    private boolean mSessionInProgress = false;

    /**
     * Holds the fields of one 200 response; it is built only after every field has been read, so a
     * response missing any field stores nothing.
     */
    private class ClickInfo {
        private boolean mVisibleFinal = false;
        private String mRawDataClickId = null;
        private String mLineItemId = null;
        private String mUnitId = null;
        private String mPlaytimeUrl = null;
        private String mLandingUrl = null;
        private String mPostbackUrl = null;
        private String mVideoId = null;
        private String mSessionId = null;
        private int mMinimumTime = -1;

        ClickInfo(String rawDataClickId, String lineitemId, String unitId,
                String playtimeUrl, String landingUrl, String postbackUrl,
                String videoId, String sessionId, int minimumTime, boolean visibleFinal) {
            mVisibleFinal = visibleFinal;
            mRawDataClickId = rawDataClickId;
            mLineItemId = lineitemId;
            mUnitId = unitId;
            mPlaytimeUrl = playtimeUrl;
            mLandingUrl = landingUrl;
            mPostbackUrl = postbackUrl;
            mVideoId = videoId;
            mSessionId = sessionId;
            mMinimumTime = minimumTime;
        }
    }
    
    AdClickHandler(BaseCampaign campaign) {
        mCampaign = campaign;
    }
    
    /**
     * Callbacks may be null. While a click is pending, a second call fails at once with code -1,
     * and an empty click URL ends with onFinished alone. Every server response calls onFinished
     * first, then onSuccess or onError.
     */
    void performClick(Context context, boolean trackImpression, final ClickCallback callback) {
        if(mClickInProgress) {
            if(callback != null) {
                callback.onError(-1, LocalizedStrings.getLocalized("player_error_cannot_play"));
            }
            return;
        }

        // Trimmed first, so a URL of only spaces counts as empty.
        String url = mCampaign.getClickUrl().trim();
        if(url.isEmpty()) {
            Logger.debug(TAG, "empty click url");
            if(callback != null) {
                callback.onFinished();
            }
            return;
        }
        
        int landingPoints = mCampaign.getLandingPointsWithoutActionPoints();
        int baseReward = mCampaign.getCalculatedBaseReward();
        url = LockerManager.getInstance().getClickUrlProvider().getClickUrl(url, mCampaign, landingPoints, baseReward);

        // Set only after both early returns, so neither of them can leave the flag stuck.
        mClickInProgress = true;
        if(trackImpression) {
            // Tracking is sent before the click request and regardless of its result.
            LockerManager.getInstance().getCampaignManager().sendCampaignTracking(mCampaign);

            // An impression is recorded only for campaigns that award landing points and only when
            // the device is online.
            if(landingPoints > 0 && DeviceUtils.isNetworkConnected(context)) {
                LockerManager.getInstance().getCampaignManager().recordImpression(mCampaign.getId());
            }
        }

        LockerManager.getInstance().getApiClient().requestApi(0, url, null,
            new ApiCallback() {

            @Override
            public void onSuccess(JSONObject json) {
                mClickInProgress = false;
                if(callback != null) {
                    callback.onFinished();
                }
                try {
                    Logger.info(TAG, "performClickAndGetParams onSuccess : " + json.toString());
                    // optInt gives 0 when code is absent, which takes the error branch with code
                    // 0.
                    int statusCode = json.optInt("code");

                    if(statusCode == 200) {
                        mClickInfo = new ClickInfo(
                                            json.getString("rawDataClickId"),
                                            json.getString("lineitemId"),
                                            json.getString("unitId"),
                                            json.getString("playtimeUrl"),
                                            json.getString("landingUrl"),
                                            json.getString("postbackUrl"),
                                            json.getString("videoId"),
                                            json.getString("sessionId"),
                                            json.getInt("minimumTime"),
                                            json.getBoolean("visible_final"));
                        if(callback != null) {
                            callback.onSuccess(json);
                        }
                    } else {
                        String errorString = json.optString("msg");
                        if(callback != null) {
                            callback.onError(statusCode, errorString);
                        }
                    }
                } catch (JSONException e) {
                    // A missing or mistyped field lands here: mClickInfo keeps its old value and
                    // the callback gets code 0 with no message.
                    e.printStackTrace();
                    if(callback != null) {
                        callback.onError(0, null);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                mClickInProgress = false;
                if(callback != null) {
                    callback.onFinished();
                    callback.onError(errorCode, null);
                }
            }
        }, false);
    }

    /**
     * Returns without calling callback when the campaign is flagged, no click has succeeded yet,
     * or a check is already pending. callback must be non-null, since both handlers call it
     * directly.
     */
    void verifyPlayback(final ApiCallback callback) {
        if(mCampaign.isFlagged()) {
            return;
        }
    
        if(mClickInfo == null) {
            return;
        }

        if(mSessionInProgress) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("cpy_video_id", mClickInfo.mVideoId);
        params.put("session_id", mClickInfo.mSessionId);

        mSessionInProgress = true;
        LockerManager.getInstance().getApiClient().requestApi(1, mClickInfo.mPostbackUrl, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                mSessionInProgress = false;
                // Only a status of exactly "ok" succeeds; a missing status reads as an empty
                // string and is reported as onError(0).
                if(json.optString("status").equals("ok")) {
                    callback.onSuccess(json);
                } else {
                    callback.onError(0);
                }
            }

            @Override
            public void onError(int errorCode) {
                mSessionInProgress = false;
                callback.onError(errorCode);
            }

        }, false);
    }

    void trackPlayTime(long videoDuration) {
        if(mClickInfo == null) {
            return;
        }

        // Milliseconds are rounded up to whole seconds: 1500 ms sends 2 and 1 ms sends 1, while
        // zero or a negative duration sends nothing.
        long timeInSeconds = (long)Math.ceil(videoDuration / (float) mMillisPerSecond);
        if(timeInSeconds <= 0) {
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("time", timeInSeconds);
            jsonParams.put("raw_data_click_id", mClickInfo.mRawDataClickId);
            jsonParams.put("lineitem_id", mClickInfo.mLineItemId);
            jsonParams.put("unit_id", mClickInfo.mUnitId);
        } catch(JSONException e) {
            e.printStackTrace();
            return;
        }

        // The result is only logged on success and errors are ignored; there is no pending guard,
        // so repeated calls each send a request.
        LockerManager.getInstance().getApiClient().requestApiWithJson(mClickInfo.mPlaytimeUrl, jsonParams, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                Logger.info(TAG, "PlayTime Track Success");
            }

            @Override
            public void onError(int errorCode) {
            }
        }, false);
    }

    /**
     * These accessors give false, null or -1 until a click has succeeded.
     */
    boolean hasClickInfo() {
        return (mClickInfo != null);
    }

    boolean isVisibleFinal() {
        if(mClickInfo == null) {
            return false;
        }
        return mClickInfo.mVisibleFinal;
    }
    
    String getLandingUrl() {
        if(mClickInfo == null) {
            return null;
        }
        return mClickInfo.mLandingUrl;
    }

    int getMinimumTime() {
        if(mClickInfo == null) {
            return -1;
        }
        return mClickInfo.mMinimumTime;
    }
}
