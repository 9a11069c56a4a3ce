/*
 * Lets page script report whether an ad is present and hands the answer to a listener on the main
 * thread.
 */
package com.zenvitec.locker;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

class AdAvailabilityBridge {
    interface AdAvailabilityListener {
        void onAdAvailable(String clickUrl, String html);
        void onAdUnavailable();
    }

    AdAvailabilityListener mListener;

    public AdAvailabilityBridge(AdAvailabilityListener listener) {
        mListener = listener;
    }

    /**
     * Reports the ad missing only when both clickUrl and html are null or empty; one non-empty
     * value makes it available. A null listener drops the result.
     */
    @JavascriptInterface
    public void setAdAvailable(final String clickUrl, final String html) {
        //should run on UI thread
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                if(mListener != null) {
                    if(TextUtils.isEmpty(clickUrl) && TextUtils.isEmpty(html)) {
                        mListener.onAdUnavailable();
                    } else {
                        mListener.onAdAvailable(clickUrl, html);
                    }
                }
            }
        });
    }
}
