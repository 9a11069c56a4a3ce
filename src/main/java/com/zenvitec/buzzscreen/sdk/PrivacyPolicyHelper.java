/*
 * Keeps the privacy-consent state in two Preferences flags, "use_privacy_policy" and
 * "consent_privacy_policy", and runs the consent and revoke flows. requestConsent fetches the
 * policy and stores whether it applies. When it applies, it shows ConsentDialog and saves the
 * user's answer; either way it reports one ConsentResult to the listener per fetch. revokeConsent
 * shows ConsentRevokeDialog and clears consent only when the revoke went through. With broadcast
 * set, each stored flag is also sent through SettingsBroadcaster.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

class PrivacyPolicyHelper {

    /**
     * Shared by all calls; dismissProgress closes and clears it before a new one is shown, so at
     * most one is held.
     */
    static ProgressDialog progressDialog;

    enum ConsentResult {
        DISPENSABLE, CONSENT, DISSENT, NETWORK_ERROR
    }

    interface ConsentListener {
        void onResult(ConsentResult result);
    }

    /**
     * Because "use_privacy_policy" defaults to true, consent counts as needed until a fetch
     * reports the policy as not required or the user agrees. Example: use true with consent false
     * means needed; use false means not needed, whatever consent holds.
     */
    public static boolean isConsentNeeded() {
        return Preferences.getBoolean("use_privacy_policy", true)
                && !Preferences.getBoolean("consent_privacy_policy", false);
    }

    public static boolean hasConsented() {
        return Preferences.getBoolean("consent_privacy_policy", false);
    }

    /**
     * Dismissing can throw when the dialog's window is already gone, so the failure is caught and
     * the reference is cleared either way.
     */
    private static void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    static void requestConsent(
            final Activity activity,
            final boolean broadcast,
            final ConsentListener listener
    ) {
        // No spinner is shown over a BaseLockerActivity; for other activities, any earlier spinner
        // is closed first.
        if (!(activity instanceof BaseLockerActivity)) {
            dismissProgress();
            progressDialog = ProgressDialog.show(activity, null, null, false, true);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.view_simple_waiting_progress);
        }

        ConsentApi.fetchPolicy(activity, new ConsentApi.PolicyListener() {
            @Override
            public void onPolicy(boolean consentRequired, String title, String content, String footer) {
                dismissProgress();
                // Stored before branching, so isConsentNeeded follows the server's answer even if
                // the dialog is never completed.
                Preferences.putBoolean("use_privacy_policy", consentRequired);
                if (broadcast) {
                    SettingsBroadcaster.broadcastBoolean(activity, "use_privacy_policy", consentRequired);
                }
                if (consentRequired) {
                    Log.i("PrivacyPolicyHelper", "Consent required");
                    final ConsentDialog dialog = new ConsentDialog(activity);
                    dialog.setContent(title, content, footer);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Read on dismissal, so any way of closing the dialog stores whatever
                            // isAgreed returns and reports CONSENT or DISSENT.
                            boolean agreed = dialog.isAgreed();
                            Preferences.putBoolean("consent_privacy_policy", agreed);
                            if (broadcast) {
                                SettingsBroadcaster.broadcastBoolean(activity, "consent_privacy_policy", agreed);
                            }
                            listener.onResult(agreed ? ConsentResult.CONSENT : ConsentResult.DISSENT);
                        }
                    });
                    dialog.show();
                } else {
                    Log.i("PrivacyPolicyHelper", "Consent not required");
                    listener.onResult(ConsentResult.DISPENSABLE);
                }
            }

            @Override
            public void onError() {
                // A network error leaves both stored flags unchanged.
                dismissProgress();
                listener.onResult(ConsentResult.NETWORK_ERROR);
            }
        });
    }

    /**
     * Only a confirmed revoke clears the consent flag; cancelling leaves it unchanged and calls
     * onCancelledByUser.
     */
    static void revokeConsent(final Context context, final boolean broadcast, final BuzzScreen.OnConsentRevokeListener listener) {
        final ConsentRevokeDialog dialog = new ConsentRevokeDialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.isRevoked()) {
                    Preferences.putBoolean("consent_privacy_policy", false);
                    if (broadcast) {
                        SettingsBroadcaster.broadcastBoolean(context, "consent_privacy_policy", false);
                    }
                    listener.onConsentRevoked();
                } else {
                    listener.onCancelledByUser();
                }
            }
        });
        dialog.show();
    }
}
