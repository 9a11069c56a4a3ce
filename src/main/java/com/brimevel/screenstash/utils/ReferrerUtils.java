/*
 * Builds an app-store invite link from a string resource plus the invite code and offers it
 * through the system share chooser, optionally behind a confirmation dialog. showReferralDialog
 * leads to shareReferralLink, which uses buildReferralLink.
 */
package com.brimevel.screenstash.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.brimevel.screenstash.R;

import timber.log.Timber;

public class ReferrerUtils {

    public static String buildReferralLink(Context context, String invite) {
        String referUrl = context.getString(R.string.app_market_url);
        // Appends with '&', so the resource URL must already carry a query string; invite code ABC
        // gives the resource text followed by &referrer=ABC.
        return referUrl + "&referrer=" + invite;
    }

    public static void shareReferralLink(Context context, String invite) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String referUrl = buildReferralLink(context, invite);

        intent.putExtra(Intent.EXTRA_TEXT, referUrl);
        try {
            // The chooser lists share targets every time; if no activity can handle it, the error
            // is logged and nothing else happens.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.invite_friend_via)));
        } catch (ActivityNotFoundException error) {
            Timber
                    .tag("ReferrerUtils")
                    .e("Error starting referDialog:%s", error.getMessage());
        }
    }

    public static void showReferralDialog(Context context, String invite) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.refer)
                .setMessage(R.string.refer_msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> shareReferralLink(context, invite))
                .show();
    }

}
