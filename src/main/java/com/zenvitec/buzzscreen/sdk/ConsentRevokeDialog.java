/*
 * Shows a revoke-confirmation dialog whose confirm button is enabled and drawn black only while
 * the consent checkbox is checked, and grey otherwise. Confirming shows a loading view and submits
 * the revoke through ConsentApi. On success the dialog dismisses itself; on error it shows a toast
 * and stays open. Cancel dismisses with revoked false. Callers read isRevoked from their dismiss
 * listener, as PrivacyPolicyHelper.revokeConsent does.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A revoke-confirmation dialog; isRevoked becomes true only after the server accepts the revoke.
 */
class ConsentRevokeDialog extends Dialog {

    /**
     * Stays false unless the server accepted the revoke.
     */
    boolean revoked = false;
    TextView titleView;
    TextView contentView;
    CheckBox consentCheckBox;
    Button confirmButton;
    View loadingView;

    public ConsentRevokeDialog(final Context context) {
        super(context, R.style.TransparentBackground);

        setContentView(R.layout.dialog_privacy_consent_revoke);

        titleView = (TextView) findViewById(R.id.textTitle);
        contentView = (TextView) findViewById(R.id.textContent);
        consentCheckBox = (CheckBox) findViewById(R.id.checkboxConsent);
        confirmButton = (Button) findViewById(R.id.buttonConfirm);
        loadingView = findViewById(R.id.loadingView);

        consentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    confirmButton.setTextColor(Color.BLACK);
                } else {
                    confirmButton.setTextColor(Color.parseColor("#FF888888"));
                }
                confirmButton.setEnabled(isChecked);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView.setVisibility(View.VISIBLE);
                // The dialog stays open on error, so the user can press confirm again after the
                // toast.
                ConsentApi.submitRevoke(context, false, new ConsentApi.RevokeListener() {
                    @Override
                    public void onSuccess() {
                        // Set before dismiss, because dismiss triggers the dismiss listener, which
                        // reads isRevoked immediately.
                        revoked = true;
                        dismiss();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, R.string.bs_network_error_retry, Toast.LENGTH_SHORT).show();
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }
        });

        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset so that cancelling after an earlier attempt still reports not revoked.
                revoked = false;
                dismiss();
            }
        });
    }

    public boolean isRevoked() {
        return revoked;
    }
}
