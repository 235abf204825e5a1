/*
 * Creates and shows a loading dialog with a message, then returns it so the caller can dismiss it.
 */
package com.obrito.module.cci.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obrito.module.cci.R;

/**
 * A shown, non-cancelable loading dialog with a message; the caller dismisses it.
 */
public class LoadingDialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.CRH_CustomDialog);
        dialog.setContentView(R.layout.cci_crh_rec_dialog_loading);
        ((TextView) dialog.findViewById(R.id.tv_loading_msg)).setText(msg);
        // The back key cannot close it, so the caller must call dismiss.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
