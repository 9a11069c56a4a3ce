/*
 * Loads one image URL into an ImageView through the app's ImageLoader, with an optional progress
 * bar and a placeholder drawable for empty URLs, "default" and failures. The view and bar are held
 * weakly, and every use checks get() for null. Listener callbacks update a status field that turns
 * repeat load() calls into no-ops once a load is running or done. The aspect ratio is read when
 * load() runs, while the progress bar and placeholder are read when a callback or fallback fires.
 */
package com.zenvitec.locker;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

class ImageViewLoader {
    static final String TAG = "com.zenvitec.locker.az";

    private String url;
    /**
     * Weak so the loader doesn't keep a discarded view alive; load() returns early if it has been
     * collected.
     */
    private WeakReference<ImageView> imageView;
    private WeakReference<ProgressBar> progressBar;
    /**
     * 0 means no placeholder, and loadPlaceholder then does nothing.
     */
    private int placeholderRes = 0;
    private boolean cacheEnabled = false;
    private float aspectRatio = 0.0f;

    private enum LoadStatus {
        INIT, LOADING, FAILED, COMPLETED
    }
    /**
     * INIT and FAILED let load() start again; LOADING and COMPLETED make it return early.
     */
    private LoadStatus status = LoadStatus.INIT;

    ImageViewLoader(String url, ImageView imageView, boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        this.url = url;
        this.imageView = new WeakReference<>(imageView);
    }

    void setProgressBar(ProgressBar bar) {
        this.progressBar = new WeakReference<>(bar);
    }

    void setPlaceholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    void load() {
        if (status == LoadStatus.COMPLETED || status == LoadStatus.LOADING) {
            Logger.info(TAG, "imageLoadStatus" + status.toString());
            return;
        }

        if (imageView.get() == null) {
            return;
        }

        // An empty URL or the literal "default" shows the placeholder and is marked COMPLETED, so
        // later load() calls do nothing.
        if (!TextUtils.isEmpty(this.url) && !this.url.equals("default")) {
            com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadingListener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (progressBar != null && progressBar.get() != null) {
                        if (!progressBar.get().isShown()) {
                            progressBar.get().setVisibility(View.VISIBLE);
                        }
                    }
                    status = LoadStatus.LOADING;
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    if (progressBar != null && progressBar.get() != null) {
                        progressBar.get().setVisibility(View.GONE);
                    }

                    // Out-of-memory failures are only logged and show no placeholder; every other
                    // failure type shows it.
                    if(failReason.getType() == com.nostra13.universalimageloader.core.assist.FailReason.FailType.OUT_OF_MEMORY) {
                        Logger.error(TAG, "OOM " + imageUri);
                    } else {
                        loadPlaceholder();
                    }

                    status = LoadStatus.FAILED;
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (progressBar != null && progressBar.get() != null) {
                        progressBar.get().setVisibility(View.GONE);
                    }
                    status = LoadStatus.COMPLETED;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (progressBar != null && progressBar.get() != null) {
                        progressBar.get().setVisibility(View.GONE);
                    }

                    // Cancellation also shows the placeholder and is marked FAILED, so a later
                    // load() may retry.
                    loadPlaceholder();

                    status = LoadStatus.FAILED;
                }
            };
            ImageLoader.getInstance().displayImage(this.url, this.imageView.get(), imageLoadingListener, cacheEnabled, aspectRatio);
        } else {
            Logger.info(TAG, "default image url");
            loadPlaceholder();
            status = LoadStatus.COMPLETED;
        }
    }

    void loadPlaceholder() {
        if (placeholderRes != 0 && imageView.get() != null) {
            String imageUri = "drawable://" + placeholderRes;
            ImageLoader.getInstance().displayImage(imageUri, imageView.get());
        }
    }
}
