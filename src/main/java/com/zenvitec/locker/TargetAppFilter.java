package com.zenvitec.locker;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * Decides a campaign's "target_app" expression over the installed packages, for example
 * "com.a&-(com.b|com.c)". A campaign without one targets every device.
 */
class TargetAppFilter extends ConditionMatcher {
    private final Context context;

    TargetAppFilter(Context context) {
        this.context = context;
    }

    boolean matchesTargetApp(JSONObject campaign) {
        // optString gives "" for a missing key, and trim makes a blank expression count as missing
        // too.
        String expression = campaign.optString("target_app").trim();
        return expression.isEmpty() || evaluateBoolean(expression);
    }

    @Override
    protected Boolean evaluateTerm(String term) {
        // The literals true and false stand for themselves. Any other term is a package name.
        if (term.equals("true") || term.equals("false")) {
            return Boolean.valueOf(term);
        }
        try {
            // The term counts as installed exactly when the package manager finds it. Flags 0 asks
            // for no extra details.
            context.getPackageManager().getPackageInfo(term, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
