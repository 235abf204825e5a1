/*
 * Full-screen activity that scans a bank card through CciBankCardManager. onCreate hides system
 * UI, sets the layout, reads the username extra, binds views, then builds the manager with a new
 * CameraManager and the surface and sets the tip texts. The manager's callbacks run the scan-line
 * animation and deliver a success to BankResultManager's callback before finishing. A timeout
 * instead shows a dialog offering a rescan or manual input. Album opens the system image picker
 * and the light controls toggle through the manager.
 */
package com.obrito.module.cci.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.uti.DisplayUtil;
import com.obrito.module.cci.CameraManager;
import com.obrito.module.cci.CciBankCardManager;
import com.obrito.module.cci.R;
import com.obrito.module.cci.core.BankResultManager;
import com.obrito.module.cci.model.RecognizeResult;
import com.obrito.module.cci.model.TimeoutConfirmDialog;
import com.obrito.module.cci.util.Util;

public class BankCardRecognizeActivity extends Activity implements CciBankCardManager.OnBankScanStateChangeListener, View.OnClickListener {

    /**
     * Intent extra key written by start and read by initParams.
     */
    public static final String USERNAME = "USERNAME";
    private TextView mTvBottomTip;
    private TextView mTvTopScanTip;
    private SurfaceView mSurfaceView;
    private CciBankCardManager cciBankCardManager;

    private ImageView mBtBack, mBtTakePhoto;
    private ImageView mIvAlbum, mLight, mIvScannerModel, mIvScanning;
    private TextView mTvLight;
    private ImageView mBtTakePic;
    /**
     * The default is replaced in initParams, and getStringExtra yields null when the extra is
     * absent.
     */
    private String username = "未知";

    private View mCustomFrameView;

    private void initParams() {
        username = getIntent().getStringExtra(USERNAME);
    }

    private void initView() {
        mSurfaceView = findViewById(R.id.surface);
        mBtBack = findViewById(R.id.btn_back_id);
        mSurfaceView = this.findViewById(R.id.surface);
        mBtBack = this.findViewById(R.id.btn_back_id);
        mTvTopScanTip = this.findViewById(R.id.tv_top_scan_tip);
        mTvBottomTip = this.findViewById(R.id.tc_tip);
        mBtTakePhoto = this.findViewById(R.id.iv_take_pic);

        mCustomFrameView = this.findViewById(R.id.customFrame);
        mIvScanning = findViewById(R.id.iv_scanning);
        mIvAlbum = findViewById(R.id.iv_album);
        mLight = findViewById(R.id.iv_light);
        mTvLight = findViewById(R.id.tv_light);

        mBtBack.setOnClickListener(this);
        mBtTakePhoto.setOnClickListener(this);
        mIvAlbum.setOnClickListener(this);
        mLight.setOnClickListener(this);
        mTvLight.setOnClickListener(this);
        mBtBack.setOnClickListener(this);

        // Posted so it runs after layout; height is 6/8 of the shorter screen side and width is
        // 1.58 times that. Example: 1080x1920 gives 1080/8*6 = 810 high and (int)(810*1.58) = 1279
        // wide. Integer division comes first, so 1000 gives 125*6 = 750.
        mCustomFrameView.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = DisplayUtil.getScreenWidth();
                int screenHeight = DisplayUtil.getScreenHeight();
                int minSideLength = screenWidth < screenHeight ? screenWidth :screenHeight;
                ViewGroup.LayoutParams params = mCustomFrameView.getLayoutParams();
                params.height = minSideLength / 8 * 6;
                params.width = (int) (params.height * 1.58f);
                mCustomFrameView.setLayoutParams(params);
            }

        });
    }

    public static void start(Context context, String username) {
        Intent intent = new Intent(context, BankCardRecognizeActivity.class);
        intent.putExtra(USERNAME, username);
        context.startActivity(intent);
    }

    private void startScan() {
        // The manager exists from onCreate on, which onClick, onTimeOut and onDestroy rely on when
        // they call it without a null check.
        cciBankCardManager = new CciBankCardManager(this, new CameraManager(this), mSurfaceView);
        cciBankCardManager.init();
        cciBankCardManager.setOnBankScanStateChangeListener(this);

    }

    private void updateUI() {
        mTvTopScanTip.setText("扫描银行卡");
        mTvBottomTip.setText("*将银行卡卡号面放在此区域，扫描卡片");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();

    }


    @Override
    public void onClick(View v) {
        if (v == mBtBack) {
            finish();
        } else if (v == mIvAlbum) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 110 marks the result of this image pick.
            startActivityForResult(intent, 110);
        } else if (v == mLight || v == mTvLight) {
            cciBankCardManager.changeLight();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.fullScreen(this);
        //隐藏底部虚拟按键
        Util.hideBottomUIMenu(this);
        setContentView(R.layout.cci_crh_rec_custom_scanner_bankcard_view);
        initParams();
        initView();
        startScan();
        updateUI();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the scan manager and its camera resources when the activity is destroyed.
        cciBankCardManager.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartScan() {
        // Posted to the UI thread because the manager may call back from another thread, and
        // animations must start there.
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                Log.d("ScanIdCardActivity", "onStartScan ------");
                if (mIvScanning != null) {
                    // Sweep distance uses screen height: at 1920, 1920/8*6 = 1440, times 1.58 =
                    // 2275. The line slides from its own width off the left edge to 2275 minus
                    // that width, over 1500 ms, repeated 10000 times.
                    int width = (int) (DisplayUtil.getScreenHeight() / 8 * 6 * 1.58f);
                    TranslateAnimation animation = new TranslateAnimation(
                            -mIvScanning.getWidth(),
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
                    mIvScanning.clearAnimation();
                }
            }
        });

    }

    @Override
    public void onSuccess(RecognizeResult recognizeResult) {
        // The result goes to the registered bank callback, which is then told to upload, before
        // the screen closes; this runs on the caller's thread.
        BankResultManager.getInstance().getBankCallback().onResult(recognizeResult);
        BankResultManager.getInstance().getBankCallback().upload();
        finish();
    }


    @Override
    public void onTimeOut() {
        // Scanning stops before the dialog appears. Rescan restarts the same manager, and the
        // manual-input choice just finishes.
        cciBankCardManager.stop();
        TimeoutConfirmDialog dialog = new TimeoutConfirmDialog(this, true, new TimeoutConfirmDialog.TimeoutConfirmDialogListener() {
            @Override
            public void scannerAgain() {
                cciBankCardManager.start();
            }

            @Override
            public void takeMode() {
                finish();
            }
        });
        dialog.setNegativeMessage("重新扫描");
        dialog.setPositiveMessage("手动输入");
        dialog.setTitleText("扫描失败");
        dialog.setIconDrawable(R.drawable.crh_rec_ic_slide_bank);
        dialog.setIconText("边框完整");
        // Skips showing a dialog for an activity that is already closing.
        if (this.isFinishing()) return;
        dialog.show();
    }
}
