/*
 * Preview screen for a card image with confirm and cancel buttons. Each start overload stores the
 * caller's callback in the static mOnButtonClickListener and launches with no transition
 * animation. The activity reads either a RecognizeResult or a plain path extra. After layout it
 * decodes the image to the ImageView's size and lets the callback restyle both buttons. Either
 * button notifies the callback and finishes, and finish clears the static listener.
 */
package com.obrito.module.cci.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.module.cci.R;
import com.obrito.module.cci.model.RecognizeResult;

import java.io.File;

public class OcrCameraConfirmActivity extends Activity implements View.OnClickListener {

    private static final String Recognize_Result = "RecognizeResult";
    private static final String Recognize_Path = "Recognize_Path";
    private static final String OCR_TYPE = "OCR_TYPE";
    private TextView mConfirm;
    private ImageView mImageView;
    private TextView mCancel;
    private String path;
    private RecognizeResult mRecognizeResult;
    private TextView mTitle;

    private void initView() {
        mConfirm = findViewById(R.id.iv_use);
        mCancel = findViewById(R.id.tv_cancel);
        mTitle = findViewById(R.id.tv_nav);
        mImageView = findViewById(R.id.iv_image);

        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cci_crh_rec_layout_recognize_preview);

        mRecognizeResult = (RecognizeResult) getIntent().getSerializableExtra(Recognize_Result);
        // With a result the image path comes from its standard card image; otherwise the plain
        // path extra is used, and mRecognizeResult stays null.
        path = mRecognizeResult != null ? mRecognizeResult.getStdCardIm() : getIntent().getStringExtra(Recognize_Path);

        initView();
        // Deferred until layout so the ImageView has a real width and height to decode the bitmap
        // against.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The context must be an Activity, since it is cast to one to suppress the enter animation.
     */
    public static void start(Context context, RecognizeResult recognizeResult, OnButtonClickListener callback) {
        mOnButtonClickListener = callback;
        Intent intent = new Intent(context, OcrCameraConfirmActivity.class);
        intent.putExtra(Recognize_Result, recognizeResult);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void start(Context context, RecognizeResult recognizeResult, String ocrTitle, OnButtonClickListener callback) {
        mOnButtonClickListener = callback;
        Intent intent = new Intent(context, OcrCameraConfirmActivity.class);
        intent.putExtra(Recognize_Result, recognizeResult);
        intent.putExtra(OCR_TYPE, ocrTitle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void start(Context context, String recognizePath, OnButtonClickListener callback) {
        mOnButtonClickListener = callback;
        Intent intent = new Intent(context, OcrCameraConfirmActivity.class);
        intent.putExtra(Recognize_Path, recognizePath);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }


    private void updateUI() {
        // The file is decoded scaled to the view's measured size, then the callback may change the
        // two buttons' text or look.
        mImageView.setImageBitmap(BitmapUtil.getBitmapFromFile(new File(path), mImageView.getWidth(), mImageView.getHeight()));

        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onUpdateUI(mConfirm, mCancel);
        }
    }


    /**
     * Static, so it is shared by all instances; the latest start call wins, and finish resets it
     * to null.
     */
    public static OnButtonClickListener mOnButtonClickListener;

    public interface OnButtonClickListener {

        void onUpdateUI(TextView confirm, TextView cancel);


        void onBack();

        void onConfirm(RecognizeResult data);

        void onCancel();
    }

    @Override
    public void finish() {
        // Suppresses the exit animation and drops the callback, so an old callback cannot leak
        // into the next launch.
        this.overridePendingTransition(0, 0);
        mOnButtonClickListener = null;
        super.finish();
    }

    @Override
    public void onClick(View v) {

        if (v == mConfirm) {
            if (mOnButtonClickListener != null) {
                // On confirm the callback gets the result, which is null when the screen was
                // launched with only a path.
                mOnButtonClickListener.onConfirm(mRecognizeResult);
            }
            finish();
        } else if (v == mCancel) {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onCancel();
            }
            finish();
        }
    }
}
