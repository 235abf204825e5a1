/*
 * Builds an immutable share request with Builder, then shareBySystem sends it as an ACTION_SEND
 * intent through the system chooser. build copies the activity, MIME type, text and title into
 * final fields, so changing the builder afterwards does not alter an instance that was already
 * built.
 */
package com.obrito.lib.core.share2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 调起系统分享
 */
public class Share2 {

    private final Activity activity;
    private final String contentType;
    private final String textContent;
    private final String title;

    private Share2(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.textContent = builder.textContent;
        this.title = builder.title;
    }

    public void shareBySystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null or empty content type falls back to text/plain; for example, setContentType("")
        // still shares plain text.
        intent.setType(TextUtils.isEmpty(contentType) ? "text/plain" : contentType);
        intent.putExtra(Intent.EXTRA_TEXT, textContent);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The title serves both as the EXTRA_SUBJECT value and as the chooser's heading, and the
        // chooser is started from the stored activity.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType;
        private String textContent;
        private String title;

        /**
         * The activity is fixed at construction; content type, text and title are optional and
         * stay null until set.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
