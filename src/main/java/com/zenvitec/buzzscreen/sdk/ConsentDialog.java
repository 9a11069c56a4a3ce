/*
 * Dialog on a transparent-background style with confirm and cancel buttons. Both buttons dismiss
 * it, but only confirm records agreement first, so a caller reads the choice after dismissal.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the privacy policy and asks for consent; isAgreed is true only when the user agreed.
 */
class ConsentDialog extends Dialog {

    /**
     * Stays false when the dialog closes by cancel, the back key or any other way than confirm.
     */
    private boolean agreed = false;

    ConsentDialog(Activity activity) {
        super(activity, R.style.TransparentBackground);

        setContentView(R.layout.dialog_privacy_consent);
        findViewById(R.id.buttonConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before dismiss so that dismiss listeners already see true.
                agreed = true;
                dismiss();
            }
        });
        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Fills the three text views; this works only after the constructor, because that is where the
     * layout is set.
     */
    void setContent(String title, String content, String footer) {
        ((TextView) findViewById(R.id.textTitle)).setText(title);
        ((TextView) findViewById(R.id.textContent)).setText(content);
        ((TextView) findViewById(R.id.textFooter)).setText(footer);
    }

    boolean isAgreed() {
        return agreed;
    }
}
