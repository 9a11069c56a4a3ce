package com.zenvitec.locker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

class AdAvailabilityBridge {
    interface AdAvailabilityListener {
        void onAdAvailable(String title, String thumbnailUrl);
        void onAdUnavailable();
    }

    AdAvailabilityListener mListener;

    public AdAvailabilityBridge(AdAvailabilityListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void setAdAvailable(final String title, final String thumbnailUrl) {
        //should run on UI thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                if(mListener != null) {
                    // Only both values empty means no ad; one present is enough to report the ad
                    // as available.
                    if(TextUtils.isEmpty(title) && TextUtils.isEmpty(thumbnailUrl)) {
                        mListener.onAdUnavailable();
                    } else {
                        mListener.onAdAvailable(title, thumbnailUrl);
                    }
                }
            }
        });
    }
}
