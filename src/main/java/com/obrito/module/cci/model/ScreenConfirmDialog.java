/*
 * Modal dialog showing the tip_cannot_submit message with one part in orange, plus a close button
 * and an action button. The three-argument constructor supplies the listener, the context used for
 * resources, and the Type. The Type changes only the action button's label. Each button dismisses
 * the dialog first, then calls close() or open() on the listener.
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

public class ScreenConfirmDialog extends Dialog {
    private TextView cancel, open;
    private ConfirmDialogListener dialogListener;
    private Context context;
    private Type type;

    public ScreenConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ScreenConfirmDialog(Context context, ConfirmDialogListener dialogListener, Type type) {
        this(context, R.style.CRH_CustomDialog);
        this.dialogListener = dialogListener;
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cci_crh_rec_dialog_screen_confrim);
        cancel = findViewById(R.id.tv_close);
        open = findViewById(R.id.tv_re_take);

        // RE_TAKE and RE_CHOICE each choose a label; a null type keeps the text set in the layout.
        if (type == Type.RE_TAKE) {
            open.setText(R.string.string_retake);
        } else if (type == Type.RE_CHOICE) {
            open.setText(R.string.string_rechoice);
        }


        TextView tvMsg = findViewById(R.id.tv_open_flash_msg);
        // The fixed text fills the %s in tip_cannot_submit, so that resource needs a matching
        // placeholder.
        String msg = String.format(context.getResources().getString(R.string.tip_cannot_submit),"光斑、暗影、遮挡或边角缺失");
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        // Characters 10 to 23 of the formatted message are highlighted. Changing the resource or
        // the inserted text moves the orange part, and a message shorter than 23 characters makes
        // setSpan throw.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.crh_orange)),10, 23, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvMsg.setText(style);

        setCanceledOnTouchOutside(false);
        // Back presses and outside touches cannot close the dialog, so the listener is reached
        // only through one of the two buttons.
        setCancelable(false);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialogListener.close();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialogListener.open();
            }
        });
    }

    public interface ConfirmDialogListener {
        void open();
        void close();
    }

    /**
     * The dialog compares the constants directly and never reads value; setValue changes the one
     * shared constant for every user in the process.
     */
    public enum Type {
        RE_TAKE(0), RE_CHOICE(1),;
        private int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }


}
