package com.brimevel.screenstash.ui.base.activity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A screen that blocks input with a progress dialog while a request runs.
 */
public abstract class BaseProgressActivity extends BaseActivity {

    private MaterialDialog progressDialog;

    public void showProgress() {
        if (progressDialog == null) {
            // Built once and reused. It is indeterminate and not cancelable, so Back can't dismiss
            // it while a request runs.
            progressDialog = new MaterialDialog.Builder(this).progress(true, 0).cancelable(false).build();
        }
        progressDialog.show();
    }

    /**
     * Safe to call twice and after finish(), since requests end with it after their success
     * handler may have finished the screen.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that no showing dialog outlives the activity's
        // window.
        hideProgress();
        super.onDestroy();
    }
}
