/*
 * Modal dialog that asks whether to turn on the flash, with part of its message shown in orange.
 * Cancel only dismisses the dialog. Confirm dismisses it and then calls the listener's open().
 * Back presses and outside touches cannot close it. The two-argument constructor is the one that
 * stores the listener and the context that onCreate uses for resources.
 */
package com.obrito.module.cci.model;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.obrito.module.cci.R;

public class OpenFlashConfirmDialog extends Dialog {
    private TextView cancel, open;
    private ConfirmDialogListener dialogListener;
    private Context context;

    public OpenFlashConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public OpenFlashConfirmDialog(Context context, ConfirmDialogListener dialogListener) {
        this(context, R.style.CRH_CustomDialog);
        this.dialogListener = dialogListener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cci_crh_rec_dialog_open_flash_confrim);
        cancel = findViewById(R.id.tv_cancel);
        open = findViewById(R.id.tv_sure_open);
        TextView tvMsg = findViewById(R.id.tv_open_flash_msg);

        // The fixed text is inserted into the tip_flash_open_msg format string, so that resource
        // needs a matching %s placeholder.
        String msg = String.format(context.getResources().getString(R.string.tip_flash_open_msg),"造成拍摄照片反光");
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        // Characters 8 to 16 of the formatted message are highlighted. Editing the resource or the
        // inserted text moves which characters turn orange, and a message shorter than 16
        // characters makes setSpan throw.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.crh_orange)),8, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvMsg.setText(style);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling open(), so the dialog is already gone while the
                // listener runs.
                dismiss();
                dialogListener.open();
            }
        });
    }

    public interface ConfirmDialogListener {
        void open();
    }

}
