/*
 * Runs a live ID card scan over a SurfaceView and turns its outcome into a confirmation screen, a
 * rescan or a switch to manual photographing. onCreate prepares the window, reads the requested
 * side and binds the views. startScan then builds a CciIDCardPhotoManager on the surface and
 * registers this activity for both its scan and photo callbacks. The manager drives the screen
 * through onStartScan and onStopScan (scan-line animation), preSuccess (loading dialog), onSuccess
 * (side check and confirmation) and onTimeOut (choice dialog). The album, timeout and
 * switch-to-photo paths call stop on the manager, and the paths back to scanning call start. The
 * manager, the loading dialog and the timeout dialog are the state these callbacks share.
 */
package com.obrito.module.cci.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.lib.core.uti.DisplayUtil;
import com.obrito.module.cci.CameraManager;
import com.obrito.module.cci.CciIDCardManager;
import com.obrito.module.cci.CciIDCardPhotoManager;
import com.obrito.module.cci.R;
import com.obrito.module.cci.core.CardResultManager;
import com.obrito.module.cci.core.CciConstants;
import com.obrito.module.cci.model.RecognizeResult;
import com.obrito.module.cci.model.TimeoutConfirmDialog;
import com.obrito.module.cci.view.LoadingDialogUtils;

public class ScanIdCardActivity extends Activity implements View.OnClickListener, CciIDCardManager.OnScanStateChangeListener, CciIDCardPhotoManager.OnPhotoStateChangeListener {

    public static final String SCAN_TYPE = "scanType";

    private SurfaceView mSurfaceView;

    private View mCustomFrameView;
    private ImageView mBtBack;
    private int scanType;
    private TextView mTvTopScanTip;
    private ImageView mBtTakePhoto;
    private ImageView mIvFrontIcon;
    private ImageView mIvBackIcon;
    private ImageView mIvScanning;
    private ImageView mIvAlbum;
    private ImageView mLight;
    private TextView mTvLight;

    private CciIDCardPhotoManager mCciIDCardPhotoManager;

    private Dialog loadingDialog;
    /**
     * Timeout dialog, kept so onDestroy can dismiss it; each of its buttons sets it back to null
     * once handled.
     */
    private TimeoutConfirmDialog dialog;

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Runs in onCreate before setContentView, which requestWindowFeature requires. On SDK 12 to 18
     * the navigation and status bars are hidden. From 19 IMMERSIVE_STICKY is added, a flag that
     * exists only from that level, and both bars are also made translucent.
     */
    private void initActivityState() {
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //有虚拟键的手机设置。。
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void initParam() {
        // A missing extra falls back to CciConstants.CARD_FRONT; the value is later matched
        // against RecognizeResult.getType().
        scanType = getIntent().getIntExtra(SCAN_TYPE, CciConstants.CARD_FRONT);
    }

    private void initView() {
        mSurfaceView = findViewById(R.id.surface);
        mBtBack = findViewById(R.id.btn_back_id);
        mTvTopScanTip = findViewById(R.id.tv_top_scan_tip);
        mBtTakePhoto = findViewById(R.id.iv_take_pic);
        mCustomFrameView = findViewById(R.id.customFrame);
        mIvFrontIcon = findViewById(R.id.iv_front_icon);
        mIvBackIcon = findViewById(R.id.iv_back_icon);
        mIvScanning = findViewById(R.id.iv_scanning);
        mIvAlbum = findViewById(R.id.iv_album);

        mLight = findViewById(R.id.iv_light);
        mTvLight = findViewById(R.id.tv_light);

        mBtBack.setOnClickListener(this);
        mBtTakePhoto.setOnClickListener(this);
        mIvAlbum.setOnClickListener(this);
        mLight.setOnClickListener(this);
        mTvLight.setOnClickListener(this);

        // Same sizing as the manual-photo screen: after layout, the frame height is 6/8 of the
        // shorter screen side and its width 1.58 times that. For example, 720x1280 gives 720/8*6 =
        // 540 high and (int)(540*1.58) = 853 wide.
        mCustomFrameView.post(new Runnable() {
            @Override
            public void run() {
                int widthPixels = DisplayUtil.getScreenWidth();
                int heightPixels = DisplayUtil.getScreenHeight();
                int minSideLength = widthPixels >= heightPixels ? heightPixels
                        : widthPixels;
                ViewGroup.LayoutParams lp = mCustomFrameView.getLayoutParams();
                int width = minSideLength / 8 * 6;
                lp.width = (int) (width * 1.58f);
                lp.height = width;
                mCustomFrameView.setLayoutParams(lp);
            }
        });
    }

    /**
     * 入口
     *
     * @param context
     * @param scanType 1：正面，其他：反面
     */
    public static void start(Context context, int scanType) {
        Intent intent = new Intent(context, ScanIdCardActivity.class);
        intent.putExtra(SCAN_TYPE, scanType);
        context.startActivity(intent);
    }

    /**
     * Creates the loading dialog only when none is held, so preSuccess and the album path can both
     * call it without stacking dialogs; dismissLoading clears the field again.
     */
    private void startLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtils.createLoadingDialog(this, "正在识别...");
        }
    }
    /**
     * The manager gets a new CameraManager and mSurfaceView, and initIDCardScan prepares scanning.
     * This activity implements both listener interfaces, so scan and recognition callbacks arrive
     * here.
     */
    private void startScan() {
        mCciIDCardPhotoManager = new CciIDCardPhotoManager(this, new CameraManager(this), mSurfaceView);
        mCciIDCardPhotoManager.initIDCardScan();
        mCciIDCardPhotoManager.setOnScanStateChangeListener(this);
        mCciIDCardPhotoManager.setOnPhotoStateChangeListener(this);
    }

    /**
     * Stops the scan, starts PhotoIdCardActivity for the same side and closes this screen. That
     * activity's scanner button returns here the same way.
     */
    private void turnToTakePhoto() {
        mCciIDCardPhotoManager.stop();
        PhotoIdCardActivity.start(this, scanType);
        finish();
    }

    private void updateUI() {
        String topTip;
        if (scanType == CciConstants.CARD_FRONT) {
            topTip = getString(R.string.cci_tip_recognize_front, "人像面");
            mIvFrontIcon.setVisibility(View.VISIBLE);
            mIvBackIcon.setVisibility(View.GONE);
        } else {
            topTip = getString(R.string.cci_tip_recognize_front, "国徽面");
            mIvFrontIcon.setVisibility(View.GONE);
            mIvBackIcon.setVisibility(View.VISIBLE);
        }
        // The '#' pair in the formatted resource marks the highlighted word, and removing both
        // shifts the end left one place. For "a#BC#", start 1 and end 4-1 = 3 colour "BC" in
        // "aBC".
        int startIndex = topTip.indexOf("#");
        int endIndex = topTip.lastIndexOf("#") - 1;
        SpannableString topSpannableString = new SpannableString(topTip.replace("#", ""));
        topSpannableString.setSpan(new ForegroundColorSpan(0xFFFFA312), startIndex,
                endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTopScanTip.setText(topSpannableString);
    }

    @Override
    public void initFailed() {

    }

    @Override
    public void onClick(View view) {
        if (view == mBtBack) {
            finish();
        } else if (view == mBtTakePhoto) {
            turnToTakePhoto();
        } else if (view == mIvAlbum) {
            // Scanning pauses while the picker is open. onActivityResult restarts it when nothing
            // is picked, or recognises the picked file otherwise.
            mCciIDCardPhotoManager.stop();
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent, 110);
        } else if (view == mLight || view == mTvLight) {
            mCciIDCardPhotoManager.changeLight();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup comes before setContentView, and DisplayUtil.init comes before initView and
        // the scan callbacks, whose frame sizing and animation read screen size from DisplayUtil.
        initActivityState();
        DisplayUtil.init(this);
        setContentView(R.layout.cci_crh_rec_custom_view);
        initParam();
        initView();
        startScan();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager built in startScan and closes any loading or timeout dialog still
        // open.
        mCciIDCardPhotoManager.release();
        dismissLoading();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFailed(int code) {
        String msg;
        if (code == 100) {
            msg = "识别失败,请重新拍摄";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else if (code == -66) {
            msg = "识别引擎初始化失败";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else if (code == 77) {
            msg = "身份证拿反了，请将身份证翻过来试一试";
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        dismissLoading();
    }

    @Override
    public void onStartScan() {
        // Wrapped in runUIThread because it starts a view animation, whichever thread the manager
        // calls from.
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                Log.d("ScanIdCardActivity", "onStartScan ------");
                if (mIvScanning != null) {
                    // The travel distance uses the screen height alone: at 2340 px, 2340/8*6 =
                    // 1752 and (int)(1752*1.58f) = 2768. The line slides from one image-width left
                    // of its place to that distance minus its width, taking 1500 ms per pass and
                    // repeating 10000 times until onStopScan clears it.
                    int width = (int) (DisplayUtil.getScreenHeight() / 8 * 6 * 1.58f);

                    TranslateAnimation animation = new TranslateAnimation(-mIvScanning.getWidth(),
                            width - mIvScanning.getWidth(), 0, 0);
                    animation.setDuration(1500);
                    animation.setRepeatCount(10000);
                    mIvScanning.startAnimation(animation);
                }
            }
        });
    }

    @Override
    public void onStopScan() {
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                Log.d("ScanIdCardActivity", "onStopScan ------");
                if (mIvScanning != null) {
                    // Clearing the animation ends the repeating slide started in onStartScan.
                    mIvScanning.clearAnimation();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // No picture was chosen: the scan stopped for the picker goes on.
            if (requestCode == 110) {
                mCciIDCardPhotoManager.start();
            }
            return;
        }
        switch (requestCode) {
            case 110:
                // The timestamp in the file name gives each picked image its own sandbox file.
                Uri uri = data.getData();
                // 复制图像到沙盒
                String path = BitmapUtil.copyMediaToSandBox(this, uri, FileManager
                        .getPhotoFile(DataType.Temp,
                                "tempAlbum" + System.currentTimeMillis() + ".png"));
                // The loading dialog covers recognition of the copied file, and the result returns
                // through onSuccess(result, type) or onFailed.
                startLoading();
                mCciIDCardPhotoManager.recognizeCard(path);
                break;
            default:

                break;
        }
    }

    @Override
    public void preSuccess() {
        // Shows the loading dialog, which onSuccess dismisses again.
        startLoading();
    }

    @Override
    public void onSuccess(final RecognizeResult result) {
        dismissLoading();

        if (result.getType() == scanType) {
            OcrCameraConfirmActivity.start(this, result,
                    new OcrCameraConfirmActivity.OnButtonClickListener() {

                        @Override
                        public void onUpdateUI(TextView confirm,
                                               TextView cancel) {
                            // The cancel button becomes "rescan", and both cancel and back
                            // resume scanning.
                            cancel.setText("重新扫描");
                        }

                        @Override
                        public void onConfirm(RecognizeResult result) {
                            CardResultManager.getInstance().getIDCardCallback()
                                    .onResult(result);
                            CardResultManager.getInstance().getIDCardCallback()
                                    .upload();
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            mCciIDCardPhotoManager.start();

                        }

                        @Override
                        public void onBack() {
                            mCciIDCardPhotoManager.start();
                        }
                    });
        } else {
            Toast.makeText(this, "身份证拿反了，请将身份证翻过来试一试", Toast.LENGTH_SHORT).show();
            CRHAppCore.runUIThread(new Runnable() {
                @Override
                public void run() {
                    mCciIDCardPhotoManager.start();
                }
            }, 1000);
        }
    }

    @Override
    public void onSuccess(final RecognizeResult result, int type) {
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                onSuccess(result);
            }
        });
    }

    @Override
    public void onTimeOut() {
        // Scanning stays stopped while the dialog is open. The positive button switches to manual
        // photographing and the negative one restarts the scan, and each then clears the field
        // that onDestroy checks. Icon and text follow the requested side.
        mCciIDCardPhotoManager.stop();
        dialog = new TimeoutConfirmDialog(this,
                new TimeoutConfirmDialog.TimeoutConfirmDialogListener() {

                    @Override
                    public void takeMode() {
                        turnToTakePhoto();
                        dialog = null;
                    }

                    @Override
                    public void scannerAgain() {
                        mCciIDCardPhotoManager.start();
                        dialog = null;
                    }
                });
        dialog.setPositiveMessage("手动拍照");
        dialog.setNegativeMessage("重新扫描");
        dialog.setTitleText("扫描失败");
        if (scanType == CciConstants.CARD_FRONT) {
            dialog.setIconDrawable(R.drawable.ocr_crh_ic_slide_id);
            dialog.setIconText("拍摄人像面\n边框完整");
        } else {
            dialog.setIconDrawable(R.drawable.cci_crh_icon_slide_back);
            dialog.setIconText("拍摄国徽面\n边框完整");
        }

        dialog.show();

    }
}
