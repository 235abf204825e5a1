/*
 * A two-button dialog that shows a message, whose texts and click handlers can be set before or
 * after it is created. Setters store values in fields and push them into the views only once
 * onCreate has looked those views up. onCreate then applies whatever was stored earlier, so calls
 * in either order end with the same screen.
 */
package com.obrito.module.video.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvora.app.video.R;

public class TipDialog extends Dialog {
   //初始化之前，设置
    public String mMessageString;
    public View.OnClickListener mCancelOnClickListener;
    public View.OnClickListener mConfirmOnClickListener;
    private TextView mMessage;
    private TextView mCancel;
    private TextView mConfirm;
    private String mConfirmText = "确认";
    private String mCancelText = "取消";

    public TipDialog(Context context) {
        super(context, R.style.CRH_MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crh_dialog_back_tip);

        mMessage = findViewById(R.id.dialog_message);
        mConfirm = findViewById(R.id.dialog_confirm);
        mCancel = findViewById(R.id.dialog_cancel);

        // Attach any listeners that were stored before the views existed.
        mCancel.setOnClickListener(mCancelOnClickListener);
        mConfirm.setOnClickListener(mConfirmOnClickListener);

        // A null or empty message leaves whatever text the layout gives the message view.
        if (!TextUtils.isEmpty(mMessageString)) {
            mMessage.setText(mMessageString);
        }
        updateUI();
    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        mCancelOnClickListener = listener;
        // Before onCreate the view is null, so the listener is only stored for onCreate to attach.
        if (mCancel != null) {
            mCancel.setOnClickListener(mCancelOnClickListener);
        }
    }

    public void setCancelText(String cancelText) {
        mCancelText = cancelText;
        updateUI();
    }

    public void setConfirmOnClickListener(View.OnClickListener listener) {
        mConfirmOnClickListener = listener;
        if (mConfirm != null) {
            mConfirm.setOnClickListener(mConfirmOnClickListener);
        }
    }

    public void setConfirmText(String confirmText) {
        mConfirmText = confirmText;
        updateUI();
    }

    public void setMessage(String message) {
        mMessageString = message;
        if (mMessage != null) {
            mMessage.setText(mMessageString);
        }
    }

    /**
     * Skips views not yet looked up; onCreate calls this again, so stored button texts still
     * appear.
     */
    public void updateUI() {
        if (mConfirm != null) {
            mConfirm.setText(mConfirmText);
        }
        if (mCancel != null) {
            mCancel.setText(mCancelText);
        }
    }
}
