/*
 * Implements a static image creative: it reads an image URL, click URL, landing type and AdChoices
 * URL from campaign JSON, shows the image at full size with a progress bar and an optional
 * AdChoices icon, and opens the click URL when tapped. The ClickUrlProvider rewrites the click
 * URL, which then opens either in a browser or, for the overlay landing type, in the locker
 * activity. The lifecycle hooks do nothing, load reports success without doing any work, and the
 * image is fetched by the ImageViewLoader built in createView.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageAdView extends BaseAdView {
    private static final String TAG = "j";

    private String imageUrl;
    private String clickUrl;
    private String landingType = "";
    private boolean filterable;
    private String adChoiceUrl = "";

    public ImageAdView(String imageUrl, String clickUrl) {
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    /**
     * On API 14 and later, support_webp replaces every occurrence of .jpg in the URL with .webp,
     * e.g. a/b.jpg becomes a/b.webp. filterable defaults to true when the key is absent.
     */
    ImageAdView(JSONObject response) throws JSONException {
        String imageUrl = response.optString("image", "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (response.optBoolean("support_webp")) {
                imageUrl = imageUrl.replace(".jpg", ".webp");
            }
        }
        this.imageUrl = imageUrl;
        clickUrl = response.optString("click_url");
        landingType = response.optString("landing_type");
        adChoiceUrl = response.optString("adchoice_url");
        filterable = response.optBoolean("filterable", true);
    }

    @Override
    void copyFrom(BaseAdView newAdInfo) {
        // Copies fields only from another ImageAdView; any other type leaves this view unchanged.
        if (newAdInfo instanceof ImageAdView) {
            ImageAdView other = (ImageAdView) newAdInfo;
            imageUrl = other.imageUrl;
            clickUrl = other.clickUrl;
            landingType = other.landingType;
            adChoiceUrl = other.adChoiceUrl;
            filterable = other.filterable;
        }
    }

    @Override
    View createView(Activity activity, BaseCampaign campaign, boolean isStart) {
        RelativeLayout parentView = new RelativeLayout(activity);
        parentView.setBackgroundColor(Color.parseColor("#ffffff"));

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is stretched to fill the layout with FIT_XY, and the progress bar is centered,
        // starts hidden and is handed to the loader.
        parentView.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        progressBar.setVisibility(ProgressBar.GONE);
        progressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams pparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(progressBar, pparams);

        // Added after the image, so the AdChoices icon draws on top of it, pinned to the top-right
        // corner.
        View overlayView = createOverlayView(activity, campaign, adChoiceUrl);
        if (null != overlayView) {
            RelativeLayout.LayoutParams oparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            oparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            oparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            parentView.addView(overlayView, oparams);
        }

        // Kept in the base field so that activate can reload it later; the placeholder is the
        // locker's no-ad image.
        imageLoader = new ImageViewLoader(imageUrl, imageView, isStart);
        imageLoader.setPlaceholder(LockerManager.getInstance().getNoAdImageResId());
        imageLoader.setProgressBar(progressBar);
        imageLoader.load();
        return parentView;
    }

    @Override
    boolean isReusable() {
        // Reusable only with a non-empty click URL; the JSON constructor stores an empty string
        // when click_url is absent.
        return (!clickUrl.isEmpty());
    }

    @Override
    void onStart(Activity activity) { }

    @Override
    void reset() { }

    @Override
    void onStop() { }

    @Override
    void onResume() { }

    @Override
    void onPause() { }

    @Override
    boolean canDisplayNow(int nowSec) {
        return true;
    }

    @Override
    void onClick(Activity activity, BaseCampaign campaign) {
        // The provider receives the landing points without action points and the calculated base
        // reward, and it may rewrite the click URL with them.
        int landingPoints = campaign.getLandingPointsWithoutActionPoints();
        int baseReward = campaign.getCalculatedBaseReward();
        String url = LockerManager.getInstance().getClickUrlProvider().getClickUrl(clickUrl, campaign, landingPoints, baseReward);

        // Any landing type other than overlay opens the URL through landingWithPackage with the
        // campaign's preferred browser.
        if (!landingType.equals("overlay")) {
            LockerManager.getInstance().landingWithPackage(url,
                    campaign.getPreferredBrowser());
        } else {
            try {
                Intent intent = new Intent(activity, LockerManager.getInstance().getLockerActivityClass());
                intent.putExtra("url", url);
                activity.startActivity(intent);
            } catch(android.content.ActivityNotFoundException e) {
                Logger.debug(TAG, "ActivityNotFoundException LandingOverlayActivity");
                LockerManager.getInstance().landingWithPackage(url, campaign.getPreferredBrowser());
            }
        }
    }

    /**
     * Returns the image URL, so BaseAdView.getClickUrlOrEmpty and CampaignManager's update check
     * compare image URLs.
     */
    @Override
    public String getBackground() {
        return imageUrl;
    }

    String getImageUrl() {
        return imageUrl;
    }

    @Override
    String getAdchoiceUrl() {
        return adChoiceUrl;
    }

    /**
     * Returns the image, landing type and AdChoices values; the click URL is not included.
     */
    @Override
    Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("image_url", imageUrl);
        params.put("landing_type", landingType);
        params.put("adchoice_url", adChoiceUrl);

        return params;
    }

    @Override
    boolean load(Context context) {
        return true;
    }

    @Override
    boolean isFilterable() {
        return filterable;
    }
}
