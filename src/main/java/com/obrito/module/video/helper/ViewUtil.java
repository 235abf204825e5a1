/*
 * Keeps one lazily created progress dialog per instance and reuses it for every message.
 */
package com.obrito.module.video.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框
 */
public class ViewUtil {

    private final Context context;
    private ProgressDialog progressDialog;

    public ViewUtil(Context context) {
        this.context = context;
    }

    public void showProgressDialog(String msg) {
        // Created once and then reused, so each later call only changes the message and shows the
        // dialog again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // Not cancelable, so the dialog stays until dismissProgressDialog is called.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Safe to call when nothing was shown: a missing or hidden dialog is skipped.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
