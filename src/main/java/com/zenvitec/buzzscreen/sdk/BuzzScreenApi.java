/*
 * Builds and sends the SDK's HTTP calls through the request factory below, each as a map of string
 * parameters handed to RequestManager.addIfConsented. Most calls start from buildParams, which
 * merges app, device and user fields, and device values that cost a lookup are memoised in a
 * static map for the life of the process. requestInit stores the server-assigned device id in the
 * user profile, which putUserParams reads for later calls, and then chains into a one-time
 * content-config pull. Results return through small callback interfaces. The content-config calls
 * use onSuccess to mean "finished" and follow it with onData or onFail for the outcome.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvitec.locker.DeviceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buzzscreen API
 */
class BuzzScreenApi {

    /**
     * Java api callback
     */
    interface ApiCallback {
        /**
         * Called by requestInit once the device id is stored and the content-config step has
         * finished, whatever that step's outcome was.
         */
        void onSuccess();
        /**
         * Called by requestInit when the init call fails on the network or its reply has no
         * device.id.
         */
        void onFail();
    }

    /**
     * Shared by all calls and never cleared here, so each key is looked up from DeviceInfo at most
     * once per process unless the stored value was null, in which case the lookup misses and runs
     * again.
     */
    private static Map<String, String> deviceParamCache = new HashMap<>();

    /**
     * A JVM system property read here can override the base URL. The endpoint is appended as-is,
     * so callers pass paths that end in a slash, such as "init/".
     */
    public static String buildUrl(String endpoint) {
        return System.getProperty("buzzscreen.api.url", "https://sdk.example/api/") + endpoint;
    }

    /**
     * Returns the memoised value for key, or computes it from DeviceInfo and stores it. Keys
     * outside the four handled cases return "" and are not cached. Example: the first "resolution"
     * call on a 1080 by 1920 screen yields "1080x1920", and later calls return that string without
     * asking DeviceInfo again.
     */
    private static String getDeviceParam(String key, Context context) {
        String result = deviceParamCache.get(key);
        if (result != null) {
            return result;
        }
        result = "";

        switch (key) {
            case "resolution":
                Point resolution = DeviceInfo.getScreenResolution(context);
                // Locale.US keeps the digits ASCII whatever the device locale, so the server
                // always sees the WIDTHxHEIGHT form.
                result = String.format(Locale.US, "%dx%d", resolution.x, resolution.y);
                deviceParamCache.put("resolution", result);
                break;
            case "app_version_code":
                int appVersionCode = DeviceInfo.getAppVersionCode(context);
                result = Integer.toString(appVersionCode);
                deviceParamCache.put("app_version_code", result);
                break;
            case "app_version_name":
                result = DeviceInfo.getAppVersionName(context);
                deviceParamCache.put("app_version_name", result);
                break;
            case "android_id":
                result = DeviceInfo.getAndroidId(context);
                deviceParamCache.put("android_id", result);
                break;
        }
        return result;
    }

    /**
     * Adds the identity of the host app and the SDK: a fixed SDK version number, the unit id from
     * the SDK singleton, the package name, and the cached app version code and name. Context must
     * be non-null, because the package name is read from it directly.
     */
    static void putCommonParams(Context context, Map<String, String> params) {
        params.put("sdk_version", Integer.toString(1800));
        params.put("unit_id", BuzzScreen.getInstance().getUnitId());
        params.put("package", context.getPackageName());
        params.put("app_version_code", getDeviceParam("app_version_code", context));
        params.put("app_version_name", getDeviceParam("app_version_name", context));
    }

    /**
     * Adds the advertising id and its limit-tracking flag, the device model, the API level and the
     * current time in seconds. With a null context the three context-based keys are sent as empty
     * strings, so the request carries the same keys either way.
     */
    private static void putDeviceParams(Context context, Map<String, String> params) {
        String ifa = AdvertisingIdProvider.getAdId();
        params.put("ifa", ifa);
        params.put("is_ifa_limit_ad_tracking_enabled", Boolean.toString(AdvertisingIdProvider.isLimitAdTracking()));
        params.put("device_name", DeviceUtils.getDeviceModel());
        params.put("device_os", Integer.toString(Build.VERSION.SDK_INT));
        params.put("device_timestamp", Integer.toString(DeviceUtils.currentTimeSeconds()));
        if (context != null) {
            params.put("resolution", getDeviceParam("resolution", context));
            params.put("carrier", DeviceUtils.getNetworkOperatorName(context));
            params.put("android_id", getDeviceParam("android_id", context));
        } else {
            params.put("resolution", "");
            params.put("carrier", "");
            params.put("android_id", "");
        }
    }

    /**
     * Copies the user profile into request fields. device_id is sent as integer text and comes
     * from the profile, where requestInit writes the id the server returned.
     */
    private static void putUserParams(Map<String, String> params) {
        UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
        params.put("unit_device_token", userProfile.getUserId());
        params.put("device_id", Integer.toString(userProfile.getDeviceId()));
        params.put("year_of_birth", Integer.toString(userProfile.getBirthYear()));
        params.put("sex", userProfile.getGender());
        params.put("region", userProfile.getRegion());
        params.put("gudid", userProfile.getGudid());
    }

    /**
     * Each call returns a fresh map, so callers can add endpoint-specific keys without affecting
     * other requests. The helpers run in the order common, device, user; their key sets do not
     * overlap, so the order changes no value.
     */
    static Map<String, String> buildParams(Context context) {
        Map<String, String> params = new HashMap<>();
        BuzzScreenApi.putCommonParams(context, params);
        BuzzScreenApi.putDeviceParams(context, params);
        BuzzScreenApi.putUserParams(params);
        return params;
    }

    /**
     * Interacts with the init api.
     * This api would give us the device id of the client
     */
    static void requestInit(final Context context, final ApiCallback callback) {
        // Posts the base parameters to init/ and reads device.id from the reply into the user
        // profile, then runs pullContentConfigIfNeeded. callback.onSuccess fires only when that
        // step completes: requestContentConfig reports completion on every outcome, or it
        // completes at once if the config was pulled before. A reply without device.id, or a
        // network error, gives onFail instead.
        Map<String, String> params = buildParams(context);
        Logger.verbose("BuzzScreenApi", "[init] request params:" + params.toString());
        BuzzScreenJsonRequest jsonRequest = BuzzScreenJsonRequest.create(Request.Method.POST, buildUrl("init/"), null, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("device");
                            int deviceId = data.getInt("id");
                            Logger.verbose("BuzzScreenApi", "[init] device id:" + Integer.toString(deviceId));
                            UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
                            userProfile.setDeviceId(deviceId);
                            // The config step's onData and onFail are ignored; only its completion
                            // is used, so init succeeds even if the config pull failed.
                            ContentChannelFilter.ContentConfigCallback pullContentConfigCallback = new ContentChannelFilter.ContentConfigCallback() {
                                @Override
                                public void onSuccess() {
                                    if(callback != null) {
                                        callback.onSuccess();
                                    }
                                }

                                @Override
                                public void onData(JSONObject response) {

                                }

                                @Override
                                public void onFail() {}
                            };

                            ContentChannelFilter.pullContentConfigIfNeeded(context, pullContentConfigCallback);

                        } catch(JSONException e) {
                            if(callback != null) {
                                callback.onFail();
                            }
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(callback != null) {
                            callback.onFail();
                        }
                        error.printStackTrace();
                    }
                });
        RequestManager.addIfConsented(jsonRequest);
    }


    /**
     * Interacts with the delete_device api.
     * This api would give us the result of deleting user.
     */
    static void requestDeleteUser(final Context context, final BuzzScreen.ApiCallListener listener) {
        // Parameters are built and logged before the connectivity check. With no network the
        // listener gets 999 and no request is made. Any later failure is reported as 9010: a
        // non-200 code field, an unreadable body or a Volley error.
        Map<String, String> params = buildParams(context);
        Logger.verbose("BuzzScreenApi", "[deleteUser] request params:" + params.toString());

        if (!DeviceUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.onFail(999);
            }
            return;
        }

        BuzzScreenJsonRequest request = BuzzScreenJsonRequest.create(Request.Method.POST, buildUrl("delete_device/"), null, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success is judged by the code field in the JSON body, not by the HTTP
                    // status. logout() runs before onSuccess is delivered.
                    if (response.getInt("code") == 200) {
                        BuzzScreen.getInstance().logout();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFail(9010);
                        }
                    }
                } catch (Exception e) {
                    // Catching Exception also covers a missing code field and anything logout
                    // throws; all of these map to 9010.
                    if (listener != null) {
                        listener.onFail(9010);
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onFail(9010);
                }
                error.printStackTrace();
            }
        });
        RequestManager.addIfConsented(request);
    }



    /**
     * Interacts with the update_installed_apps api.
     * The response tells how long to wait before the next update.
     */
    static void requestInstalledAppUpdate(final Context context) {
        // The call proceeds only when the current time is at least the last request time plus the
        // period, both in seconds. Example: a last time of 1000 and the default period of 86400
        // allow the next run at 87400. The time is stamped before anything is sent, so a failed
        // request or an empty app list still waits a full period.
        if (DeviceUtils.currentTimeSeconds() < Preferences.getInt("installed_app_update_last_request_time", 0)
                + Preferences.getInt("installed_app_update_period", 24 * 3600)) {
            return;
        } else {
            Preferences.putInt("installed_app_update_last_request_time", DeviceUtils.currentTimeSeconds());
        }

        // The app list is gathered, and the request queued, on a new thread rather than the
        // caller's.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();

                String encodedAppsString = DeviceUtils.getEncodedInstalledApps(context);
                // An empty encoded list sends nothing.
                if(TextUtils.isEmpty(encodedAppsString)) {
                    return;
                }

                // This call sends only the advertising id, the unit id and the encoded list; it
                // does not use buildParams.
                String ifa = AdvertisingIdProvider.getAdId();
                params.put("ifa", ifa);
                params.put("unit_id", BuzzScreen.getInstance().getUnitId());
                params.put("installed_apps", encodedAppsString);

                BuzzScreenJsonRequest jsonRequest = BuzzScreenJsonRequest.create(Request.Method.POST, buildUrl("update_installed_apps/"), null, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The server sets the next throttle period in seconds. A reply
                                    // without update_period keeps the previous period.
                                    int updatePeriod = response.getInt("update_period");
                                    Preferences.putInt("installed_app_update_period", updatePeriod);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        });
                RequestManager.addIfConsented(jsonRequest);
            }
        });
        thread.start();
    }

    /**
     * Interacts with the simple event API
     */
    static void requestSimpleEvent(Context context, String type) {
        // The base parameters plus event_name are posted to event/, and the outcome is only
        // logged.
        Map<String, String> params = buildParams(context);
        params.put("event_name", type);
        Logger.verbose("BuzzScreenApi", "[callSimpleEvent] request params:" + params.toString());

        BuzzScreenJsonRequest jsonRequest = BuzzScreenJsonRequest.create(Request.Method.POST, buildUrl("event/"), null, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.verbose("BuzzScreenApi", "[callSimpleEvent] success");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.verbose("BuzzScreenApi", "[callSimpleEvent] error");
                    }
                });
        RequestManager.addIfConsented(jsonRequest);
    }

    /**
     * Interacts with the contents_channels
     */
    static void requestGetChannels(final Context context,
                                   String channelIds,
                                   final ContentChannelFilter.ContentConfigCallback callback) {
        // This is a GET, so create moves every parameter, including ids, into the query string.
        // channelIds is the comma-joined saved filter list. The callback always gets onSuccess
        // first, then onData with the raw reply, or onFail on a network error.
        final Map<String, String> params = buildParams(context);
        params.put("ids", channelIds);

        Logger.verbose("BuzzScreenApi", "[requestGetChannels] GET request params:" + params.toString());

        BuzzScreenJsonRequest jsonRequest = BuzzScreenJsonRequest.create(Request.Method.GET, buildUrl("content/channels/"), null, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(callback != null) {
                            callback.onSuccess();
                            callback.onData(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(callback != null) {
                            callback.onSuccess();
                            callback.onFail();
                        }
                    }
                });
        RequestManager.addIfConsented(jsonRequest);
    }


    /**
     * Interacts with the contents_config APIs
     * GET is to get filtered channels
     */
    static void requestContentConfig(final Context context, final ContentChannelFilter.ContentConfigCallback callback) {
        // Pulls the server's saved filters and merges them into local storage. Only a reply whose
        // status is "success" is merged. For each config type, the field named by the type's key
        // holds a JSON string, and its unfollow value goes to mergeConfig. The pulled flag is set
        // after any reply, including an unparseable one, but not after a network error, so only a
        // network error leads pullContentConfigIfNeeded to try again next time.
        final Map<String, String> params = buildParams(context);

        Logger.verbose("BuzzScreenApi", "[contentConfig] GET request params:" + params.toString());

        BuzzScreenJsonRequest jsonRequest = BuzzScreenJsonRequest.create(Request.Method.GET, buildUrl("content/config/"), null, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Logger.verbose("BuzzScreenApi", "pullContentConfig onResponse : " + response.toString());

                            // optString gives "" when status is missing, so such a reply skips the
                            // merge but still sets the pulled flag.
                            if ((response.optString("status")).equals("success")) {
                                for(ContentChannelFilter.ContentConfigType type : ContentChannelFilter.ContentConfigType.values()) {
                                    String savedConfig = response.optString(type.toString());
                                    // mergeConfig may itself call postContentConfig when local
                                    // entries are missing from the server's copy.
                                    if(DeviceUtils.isValidString(savedConfig)) {
                                        JSONObject configJson = new JSONObject(savedConfig);
                                        String remoteSavedConfig = configJson.optString("unfollow");
                                        ContentChannelFilter.mergeConfig(context, type, remoteSavedConfig);
                                    }
                                }
                            }

                            // enable the boolean so pulling content config API is disabled at next
                            ContentChannelFilter.saveBooleanPreference(context, "pulled_content_config", true);

                            if(callback != null) {
                                callback.onSuccess();
                                callback.onData(response);
                            }

                        } catch (JSONException e) {
                            // enable the boolean so pulling content config API is disabled at next
                            ContentChannelFilter.saveBooleanPreference(context, "pulled_content_config", true);
                            e.printStackTrace();
                            if(callback != null) {
                                callback.onSuccess();
                                callback.onFail();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.verbose("BuzzScreenApi", "pullContentConfig fail");
                        if(callback != null) {
                            callback.onSuccess();
                            callback.onFail();
                        }
                    }
                });
        RequestManager.addIfConsented(jsonRequest);
    }

    /**
     * Interacts with the contents_config APIs
     * POST is to save filtered channels
     */
    static void postContentConfig(Context context, final ContentChannelFilter.ContentConfigType type, final ContentChannelFilter.ContentConfigCallback callback) {
        // Posts the locally saved filter for type as config: a JSON object whose unfollow field
        // holds the comma-joined ids, for example {"unfollow":"7,5,3"}. The preference is read at
        // call time, so callers must save the list first. Every caller shown passes a null
        // callback; when one is given it gets onSuccess, then onData or onFail.
        final Map<String, String> params = buildParams(context);
        params.put("type", type.toString());

        JSONObject config = new JSONObject();
        try {
            config.put("unfollow", ContentChannelFilter.getSavedConfig(type));
            params.put("config", config.toString());

        } catch (JSONException e) {
            // On a JSON error nothing is sent and no callback runs.
            e.printStackTrace();
            return;
        }

        Logger.verbose("BuzzScreenApi", "[contentConfig] POST request params:" + params.toString());

        BuzzScreenJsonRequest jsonRequest = BuzzScreenJsonRequest.create(Request.Method.POST, buildUrl("content/config/"), null, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(callback != null) {
                            callback.onSuccess();
                            callback.onData(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(callback != null) {
                            callback.onSuccess();
                            callback.onFail();
                        }
                        error.printStackTrace();
                    }
                }
        );
        RequestManager.addIfConsented(jsonRequest);
    }

    /**
     * Interacts with the report_campaign api.
     */
    static void reportCampaign(final Context context, Campaign campaign, ReportReasons.ReportReason reason) {
        // Adds report details to the base parameters; category and channel name are sent only for
        // non-ad campaigns. report_reason is the enum's numeric code, not its position in the
        // reasons list. Both listeners ignore the result.
        Map<String, String> params = buildParams(context);

        if(!campaign.isAd()) {
            params.put("category", campaign.getCategory());
            params.put("channel_name", campaign.getChannelName());
        }
        params.put("is_ad", Boolean.toString(campaign.isAd()));
        params.put("is_external", Boolean.toString(campaign.isExternal()));
        params.put("campaign_id", Integer.toString(campaign.getId()));
        params.put("campaign_name", campaign.getName());
        params.put("report_reason", Integer.toString(reason.getCode()));
        Map<String, String> extraData = campaign.getCreativeExtraData();
        if (extraData != null) {
            // putAll runs after the report fields, so an extra-data entry with the same name
            // replaces the earlier parameter.
            params.putAll(extraData);
        }
        Logger.verbose("BuzzScreenApi", "[reportCampaign] request params:" + params.toString());

        BuzzScreenJsonRequest request;
        request = BuzzScreenJsonRequest.create(Request.Method.POST, buildUrl("report_campaign/"), null, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        RequestManager.addIfConsented(request);
    }
}
