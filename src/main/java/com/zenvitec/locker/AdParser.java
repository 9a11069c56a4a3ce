/*
 * Turns an ad's JSON description into a concrete BaseAdView subclass. parse first looks for a
 * "creative" object and picks a class from its "type" string. Without one, it checks the top-level
 * keys native_ad, web_html and banner, in that order, and otherwise treats the whole object as an
 * image ad. A null input, or a JSONException thrown while building a creative, produces an EmptyAd
 * rather than an exception.
 */
package com.zenvitec.locker;

import org.json.JSONException;
import org.json.JSONObject;

class AdParser {
    private static final String TAG = "ak";

    static BaseAdView parse(JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                return new EmptyAd();
            }

            final BaseAdView ad;

            // optJSONObject returns null when the key is absent or not an object, which sends
            // control to the top-level key checks below.
            JSONObject creativeObject = jsonObject.optJSONObject("creative");

            if (creativeObject != null) {
                // A missing type reads as "" and, like any unknown type, falls through to the
                // image case.
                switch (creativeObject.optString("type")) {
                    case "HTML":
                        ad = new HtmlAd(creativeObject, false);
                        break;
                    case "JS":
                        ad = new HtmlAd(creativeObject, true);
                        break;
                    case "IMAGE":
                        ad = new ImageAdView(creativeObject);
                        break;
                    case "BANNER_SDK":
                        ad = new BannerAd(creativeObject);
                        break;
                    case "SDK":
                        ad = new NativeAdCard(creativeObject);
                        break;
                    case "VIDEO":
                        // VIDEO creatives are split further by template_type in parseTemplate.
                        ad = parseTemplate(creativeObject);
                        break;
                    default:
                        ad = new ImageAdView(creativeObject);
                        break;
                }
            } else if (jsonObject.has("native_ad")) {
                ad = new NativeAdCard(jsonObject.getJSONObject("native_ad"));
            } else if (jsonObject.has("web_html")) {
                // For web_html the click and landing settings sit at the top level, so they are
                // copied into the nested object before HtmlAd reads it.
                ad = new HtmlAd(mergeWebHtml(jsonObject), false);
            } else if (jsonObject.has("banner")) {
                ad = new BannerAd(jsonObject.getJSONObject("banner"));
            } else
                ad = new ImageAdView(jsonObject);
            return ad;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new EmptyAd();
    }

    /**
     * Mutates and returns the nested web_html object itself; missing top-level fields become empty
     * strings, e.g. {"web_html":{...},"click_url":"u"} yields click_url "u" and landing_type "".
     */
    private static JSONObject mergeWebHtml(JSONObject jsonObject) throws JSONException {
        JSONObject html = jsonObject.getJSONObject("web_html");
        html.put("click_url", jsonObject.optString("click_url", ""));
        html.put("landing_type", jsonObject.optString("landing_type", ""));
        return html;
    }

    private static BaseAdView parseTemplate(JSONObject jsonObject) throws JSONException {
        // getString throws when template_type is absent, and parse catches that; VERTICAL maps to
        // BackgroundLocker and every other template to LockerCardView.
        String templateType = jsonObject.getString("template_type");
        switch (VideoOverlayItem.TemplateType.fromString(templateType)) {
            case VERTICAL:
                return new BackgroundLocker(jsonObject);
            default:
                return new LockerCardView(jsonObject);
        }
    }

}
