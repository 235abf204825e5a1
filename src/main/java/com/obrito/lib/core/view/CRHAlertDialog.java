/*
 * An AlertDialog whose Builder creates the dialog at once and applies the title, message and
 * positive button directly to it, so create returns that same instance.
 */
package com.obrito.lib.core.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * SDK 提示框：标题、内容、一个确定按钮
 */
public class CRHAlertDialog extends AlertDialog {

    protected CRHAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final CRHAlertDialog dialog;

        /**
         * The dialog exists from construction and each setter changes it immediately. Calling
         * create more than once returns the same object.
         */
        public Builder(Context context) {
            dialog = new CRHAlertDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        /**
         * 按钮点击后对话框关闭，listener 可为空
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            // Calling this again replaces the earlier positive button's text and listener.
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public CRHAlertDialog create() {
            return dialog;
        }
    }
}
