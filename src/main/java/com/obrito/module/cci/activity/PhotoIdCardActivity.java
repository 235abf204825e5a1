/*
 * Lets the user photograph one side of an ID card, or pick it from the gallery, and hands the
 * image to a CciIDCardPhotoManager for recognition. onCreate reads the requested side, binds the
 * views, builds a TakePhotoHelper over the SurfaceView, registers this activity as the manager's
 * listener, and then draws the tips. initTakePhoto needs mSurfaceView from initView, so that order
 * matters. Both capture paths write an image file, show the shared loading dialog and call
 * recognizeCard. The manager answers through onSuccess or onFailed, which either opens the
 * confirmation screen or resets for another attempt.
 */
package com.obrito.module.cci.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.lib.core.uti.DisplayUtil;
import com.obrito.module.cci.CameraManager;
import com.obrito.module.cci.CciIDCardPhotoManager;
import com.obrito.module.cci.R;
import com.obrito.module.cci.core.CardResultManager;
import com.obrito.module.cci.core.CciConstants;
import com.obrito.module.cci.model.RecognizeResult;
import com.obrito.module.cci.util.TakePhotoHelper;
import com.obrito.module.cci.util.Util;
import com.obrito.module.cci.view.LoadingDialogUtils;

public class PhotoIdCardActivity extends Activity implements
		View.OnClickListener, CciIDCardPhotoManager.OnPhotoStateChangeListener {

	/**
	 * Shared by both capture paths. It is created only when null, so repeated attempts never stack
	 * dialogs, and dismissLoading sets it back to null so the next attempt can create a new one.
	 */
	private Dialog loadingDialog;

	public static final String SCAN_TYPE = "scanType";

	private SurfaceView mSurfaceView;
	private ImageView mBtTakePic;

	private ImageView mIvScannerModel;
	private ImageView mIvFrontIcon;
	private ImageView mIvBackIcon;
	private TextView mTvTopScanTip;
	private TextView mTvBottomTip;
	private View mCustomFrameView;
	/**
	 * Requested card side, compared with RecognizeResult.getType() in onSuccess; it falls back to
	 * CciConstants.CARD_FRONT when the intent has no extra.
	 */
	private int scanType;
	private ImageView mBtBack;
	private ImageView mIvAlbum;
	private ImageView mLight;
	private TextView mTvLight;
	private CciIDCardPhotoManager mCciIDCardPhotoManager;
	private TakePhotoHelper mTakePhotoHelper;

	/**
	 * Fixed cache file for camera shots, overwritten on every capture.
	 */
	private String path;

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	private void initParam() {
		scanType = getIntent().getIntExtra(SCAN_TYPE, CciConstants.CARD_FRONT);
	}

	private void initTakePhoto() {
		mTakePhotoHelper = new TakePhotoHelper(mSurfaceView, new CameraManager(
				this), this);
		mTakePhotoHelper.init();

		mCciIDCardPhotoManager = new CciIDCardPhotoManager(this);
		mCciIDCardPhotoManager.setOnPhotoStateChangeListener(this);
	}

	private void initView() {
		mSurfaceView = findViewById(R.id.surface_view);
		mBtTakePic = findViewById(R.id.take);

		mTvTopScanTip = findViewById(R.id.tv_top_photo_tip);
		mIvScannerModel = findViewById(R.id.iv_scan_model);
		mIvFrontIcon = findViewById(R.id.iv_front_icon);
		mIvBackIcon = findViewById(R.id.iv_back_icon);
		mTvBottomTip = findViewById(R.id.tc_tip);

		mCustomFrameView = findViewById(R.id.customFrame);
		mBtBack = findViewById(R.id.btn_back_id);

		mIvAlbum = findViewById(R.id.iv_album);
		mLight = findViewById(R.id.iv_light);
		mTvLight = findViewById(R.id.tv_light);
		mLight.setOnClickListener(this);
		mTvLight.setOnClickListener(this);

		mIvAlbum.setOnClickListener(this);
		mBtTakePic.setOnClickListener(this);
		mIvScannerModel.setOnClickListener(this);
		mBtBack.setOnClickListener(this);

		// Posted so it runs after layout, when getLayoutParams is available. The frame height is
		// three quarters of the shorter screen side and its width 1.58 times that; a 1080x2340
		// screen gives 1080/8*6 = 810 high and (int)(810*1.58) = 1279 wide. Dividing by 8 first
		// truncates, so a side not divisible by 8 loses up to 7 pixels before scaling.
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

	private void showConfirmDialog(RecognizeResult result) {
		OcrCameraConfirmActivity.start(this, result,
				new OcrCameraConfirmActivity.OnButtonClickListener() {

					@Override
					public void onUpdateUI(TextView confirm, TextView cancel) {
					}

					@Override
					public void onConfirm(RecognizeResult result) {
						// The result goes to the callback registered with CardResultManager before
						// upload is requested on that same callback, and then this screen closes.
						CardResultManager.getInstance().getIDCardCallback()
								.onResult(result);
						CardResultManager.getInstance().getIDCardCallback()
								.upload();
						finish();
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onBack() {

					}
				});
	}

	/**
	 * 入口
	 * 
	 * @param context
	 * @param scanType
	 *            1：正面，其他：反面
	 */
	public static void start(Context context, int scanType) {
		Intent intent = new Intent(context, PhotoIdCardActivity.class);
		intent.putExtra(SCAN_TYPE, scanType);
		context.startActivity(intent);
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
		// The formatted resource marks the highlighted word with a pair of '#'. Removing both
		// shifts the closing index left by one, hence the -1: for "ab#XY#c", start 2 and end 5-1 =
		// 4 colour "XY" in "abXYc". The formatted text therefore needs exactly two '#'.
		int startIndex = topTip.indexOf("#");
		int endIndex = topTip.lastIndexOf("#") - 1;
		SpannableString topSpannableString = new SpannableString(topTip.replace("#",""));
		topSpannableString.setSpan(new ForegroundColorSpan(0xFFFFA312), startIndex,
				endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvTopScanTip.setText(topSpannableString);

		SpannableString spannableString = new SpannableString("*把身份证放在深色背景上更容易识别");
		// Offsets 7 to 11 colour the four characters at indices 7-10 of this fixed text, so
		// editing the text means recomputing them.
		spannableString.setSpan(new ForegroundColorSpan(0xFFFFA312), 7, 11,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvBottomTip.setText(spannableString);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 110 is the request code used by the album button in onClick; data is read only after the
		// RESULT_OK check above.
		case 110:
			Uri uri = data.getData();
			// 复制图像到沙盒
			String albumPath = BitmapUtil.copyMediaToSandBox(this, uri, FileManager
					.getPhotoFile(DataType.Temp,
							"tempAlbum" + System.currentTimeMillis() + ".png"));
			if (loadingDialog == null) {
				loadingDialog = LoadingDialogUtils.createLoadingDialog(this,
						"正在识别...");
			}
			// Same recognition call as the camera path, so both report back through onSuccess or
			// onFailed.
			mCciIDCardPhotoManager.recognizeCard(albumPath);
			break;
		default:

			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (mBtTakePic == v) {
			mTakePhotoHelper
					.takePicture(new TakePhotoHelper.OnTakePictureListener() {
						@Override
						public void onPictureTaken(Bitmap bitmap) {
							// 获取截图
							path = FileManager.getPhotoFile(DataType.Temp,
									"CCICache.jpg");
							// BitmapUtil.scaleBitmap is called with 1600 bounds, and its output is
							// written as JPEG to the fixed cache path that recognizeCard then
							// reads.
							BitmapUtil.saveBitmapJPEG(path, BitmapUtil
									.scaleBitmap(bitmap, 1600, 1600));
							if (loadingDialog == null) {
								loadingDialog = LoadingDialogUtils
										.createLoadingDialog(
												PhotoIdCardActivity.this,
												"正在识别...");
							}
							mCciIDCardPhotoManager.recognizeCard(path);
						}
					});
		} else if (mBtBack == v) {
			dismissLoading();
			finish();
		} else if (v == mIvScannerModel) {
			// Recognition stops before the switch to the live scanner, which builds its own
			// manager. ScanIdCardActivity's take-photo button makes the opposite switch the same
			// way.
			mCciIDCardPhotoManager.stop();
			ScanIdCardActivity.start(this, scanType);
			finish();
		} else if (v == mIvAlbum) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			// The picked image arrives in onActivityResult under the same code 110.
			startActivityForResult(intent, 110);
		} else if (v == mLight || v == mTvLight) {
			mTakePhotoHelper.changeLight();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.fullScreen(this);
		Util.hideBottomUIMenu(this);
		setContentView(R.layout.cci_crh_rec_activity_take_picture);
		initParam();
		initView();
		initTakePhoto();
		updateUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCciIDCardPhotoManager.release();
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
		} else {
			msg = "识别失败，请重试！";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		dismissLoading();
		mTakePhotoHelper.retry();
	}

	@Override
	public void onSuccess(RecognizeResult result, int type) {
		// A recognised card of the wrong side becomes a failure: type 0 maps to 88, which onFailed
		// shows as the generic error, and any other type maps to 77, the flipped-card toast. Only
		// a matching side reaches the confirmation screen.
		if (result.getType() != scanType) {
			int code;
			if (result.getType() == 0) {
				code = 88;
			} else {
				code = 77;
			}
			onFailed(code);
			return;
		}

		dismissLoading();
		showConfirmDialog(result);
	}
}
