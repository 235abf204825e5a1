/*
 * Shows a camera preview full-screen in portrait with a framing overlay and a text line reporting
 * the preview size. setCamera stores the camera and its supported sizes and requests a layout.
 * onMeasure then chooses mPreviewSize and onLayout centers the surface and overlay at that size's
 * aspect, with width and height swapped. The surface callbacks attach the camera to the surface,
 * apply the chosen size and NV21 format, start the preview, and stop it when the surface goes
 * away. surfaceChanged reads mPreviewSize, so a measure pass after setCamera must come first.
 */
package com.obrito.module.cci.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

//A simple wrapper around a Camera and a SurfaceView that renders a centered preview of the Camera
//to the surface.

public class Preview extends ViewGroup implements SurfaceHolder.Callback {
	private final String TAG = "Preview";

	private SurfaceView mSurfaceView = null;
	private SurfaceHolder mHolder = null;
	/**
	 * Set in onMeasure from mSupportedPreviewSizes; its width and height are in the camera's
	 * landscape orientation.
	 */
	private Camera.Size mPreviewSize = null;
	private List<Camera.Size> mSupportedPreviewSizes = null;
	private Camera mCamera = null;
	private BankDetectView mDetectView = null;
	private TextView mInfoView = null;

	public Preview(Context context) {
		super(context);

		// The children are added in a fixed order (surface, info text, overlay), and onLayout
		// finds the first two by index 0 and 1.
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView);

		mInfoView = new TextView(context);
		addView(mInfoView);

		mDetectView = new BankDetectView(context);
		addView(mDetectView);

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * Two passes over the sizes; a strict less-than keeps the earliest size on ties. The result is
	 * null only when sizes is null or empty.
	 */
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h, int referTargetResH) {
		Log.d(TAG, "xxxx w： " + w + "，h: " + h + ",target：" + referTargetResH);
		final double ASPECT_TOLERANCE = 0.2;
		// The caller passes the view's height as w and its width as h, so this is the portrait
		// view's long side over its short side, matching landscape camera sizes.
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		// 优先取本机屏幕的分辨率
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;

			// 优先保证分辨率比例一致
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;

			Log.d(TAG, "xxxx w： " + size.width + "，h: " + size.height);
			Log.d(TAG, "xxxx Math.abs： " + (Math.abs(size.height - referTargetResH)) + "，minDiff: " + (minDiff)
					+ "，mathabs ：" + Math.abs(ratio - 1.77f));
			// The first pass accepts only sizes within 0.2 of the target ratio and within 0.02 of
			// 1.77, then takes the height closest to referTargetResH. For a 1080x1920 view with
			// target 1080: 1920x1080 has diff 0 and wins, 1280x720 has diff 360, and 1440x1080
			// (ratio 1.33) is skipped.
			if (Math.abs(size.height - referTargetResH) < minDiff && Math.abs(ratio - 1.77f) < 0.02) {
				Log.d(TAG, "xxxx Math.abs： " + (Math.abs(size.height - referTargetResH)) + "，minDiff: "
						+ (minDiff));
				optimalSize = size;
				minDiff = Math.abs(size.height - referTargetResH);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			// The fallback drops both ratio checks and picks only by closeness of height.
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				Log.d(TAG, "optimalSize == null w： " + size.width + "，h: " + size.height);
				// Find minimum difference between two screen heights
				if (Math.abs(size.height - referTargetResH) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - referTargetResH);
				}
			}
		}

		return optimalSize;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are repositioned only when this group's bounds change.
		if (changed && getChildCount() > 0) {
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;

			int previewWidth = width;
			int previewHeight = height;
			// The swap turns the landscape preview size into the portrait layout's width and
			// height.
			if (mPreviewSize != null) {
				previewWidth = mPreviewSize.height;
				previewHeight = mPreviewSize.width;
			}

			// Center the child SurfaceView within the parent.
			if (width * previewHeight > height * previewWidth) {
				final int scaledChildWidth = previewWidth * height / previewHeight;

				child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);

				mDetectView.layout((width - scaledChildWidth) / 2, 0,
						(width + scaledChildWidth) / 2, height);
			} else {
				final int scaledChildHeight = previewHeight * width / previewWidth;

				child.layout(0, (height - scaledChildHeight) / 2, width,
						(height + scaledChildHeight) / 2);
				mDetectView.layout(0, (height - scaledChildHeight) / 2, width,
						(height + scaledChildHeight) / 2);
			}

			// The info text covers the whole group, not just the preview area.
			getChildAt(1).layout(0, 0, width, height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w, h;

		w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);
		Log.d(TAG, "xxxx onMesaure " + w + " " + h);

		if (mSupportedPreviewSizes != null) {
			// The target height is 720 unless the width lies in (720, 1080], where it is the width
			// itself: 1080 gives 1080, while 1440 and 720 give 720.
			int referTargetResH = 720;
			if (w > 720 && w <= 1080) {
				referTargetResH = w;
			}
			mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, h, w, referTargetResH);
			Log.d(TAG, "xxxx mPreviewSize " + mPreviewSize.width + " " + mPreviewSize.height);
		}
	}

	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera == null)
			return;

		// requestLayout leads to a measure pass, where onMeasure uses these sizes to choose
		// mPreviewSize.
		mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();

		requestLayout();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Now that the size is known, set up the camera parameters and begin
		// the preview.
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();

			// This dereferences mPreviewSize, which onMeasure sets once setCamera has supplied the
			// sizes.
			parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
			parameters.setPreviewFormat(ImageFormat.NV21);

			requestLayout();

			// The overlay gets the landscape size, which it divides into its own width and height
			// for scale factors.
			mDetectView.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

			mInfoView.setText("preview：" + mPreviewSize.width + "," + mPreviewSize.height);

			// The parameters are applied before startPreview so the preview begins with the chosen
			// size and format.
			mCamera.setParameters(parameters);

			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, tell the camera where to draw.
		try {
			if (mCamera != null) {
				// If this throws, the error is only logged and the camera has no display attached.
				mCamera.setPreviewDisplay(holder);
			}
		} catch (IOException exception) {
			Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Surface will be destroyed when we return, so stop the preview.
		if (mCamera != null) {
			// Runs only while a camera is set.
			mCamera.stopPreview();
		}
	}

}
