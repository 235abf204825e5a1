/*
 * Shows the scan-timeout choice dialog. Its texts and icon must be set through the setters before
 * the dialog is first shown, because onCreate copies them into the views only once. Each button
 * first dismisses the dialog and then calls one of the two listener methods, so a press gives
 * exactly one callback. Cancelling with the back key, when allowed, calls neither method.
 */
package com.obrito.module.cci.model;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrito.module.cci.R;

/**
 * "Scan failed": a title, an icon with a caption, and two buttons. The positive one calls
 * takeMode, the other scannerAgain; both close the dialog first.
 */
public class TimeoutConfirmDialog extends Dialog {
    /**
     * Called without a null check on every button press, so it must not be null.
     */
    private final TimeoutConfirmDialogListener dialogListener;
    private String positiveMessage;
    private String negativeMessage;
    private String titleText;
    private String iconText;
    private int iconDrawable;

    public TimeoutConfirmDialog(Context context, TimeoutConfirmDialogListener dialogListener) {
        this(context, false, dialogListener);
    }

    public TimeoutConfirmDialog(Context context, boolean cancelable, TimeoutConfirmDialogListener dialogListener) {
        super(context, R.style.CRH_CustomDialog);
        this.dialogListener = dialogListener;
        // The cancelable flag governs only the back key; touching outside never closes the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cci_crh_rec_dialog_timeout);
        ((TextView) findViewById(R.id.tv_timeout_title)).setText(titleText);
        ((TextView) findViewById(R.id.tv_timeout_icon_text)).setText(iconText);
        // With 0, the image from the layout stays in place.
        if (iconDrawable != 0) {
            ((ImageView) findViewById(R.id.iv_timeout_icon)).setImageResource(iconDrawable);
        }
        TextView positive = findViewById(R.id.tv_timeout_positive);
        TextView negative = findViewById(R.id.tv_timeout_negative);
        positive.setText(positiveMessage);
        negative.setText(negativeMessage);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so it is already closing when
                // takeMode runs.
                dismiss();
                dialogListener.takeMode();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialogListener.scannerAgain();
            }
        });
    }

    /**
     * Like the other setters, this affects the views only when called before the first show.
     */
    public void setPositiveMessage(String positiveMessage) {
        this.positiveMessage = positiveMessage;
    }

    public void setNegativeMessage(String negativeMessage) {
        this.negativeMessage = negativeMessage;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setIconDrawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public interface TimeoutConfirmDialogListener {
        void takeMode();

        void scannerAgain();
    }
}
