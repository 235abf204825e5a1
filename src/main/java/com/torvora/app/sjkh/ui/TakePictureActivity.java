/*
 * Shows a camera preview, takes one JPEG when the take button is pressed, rotates it upright and
 * writes it to the fileFullName path given by the caller. The camera is opened in onResume and
 * released in onPause, while the surface holder arrives separately through the SurfaceHolder
 * callbacks. Preview starts in openCamera or surfaceCreated, whichever runs once both the camera
 * and the holder exist. Success returns RESULT_OK with fileFullName, picNo and bizStr; cancel, a
 * failed open or a failed save return RESULT_CANCELED. getCameraFacing can be overridden to pick
 * another camera, and it also decides whether the card frame is shown.
 */
package com.torvora.app.sjkh.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.obrito.lib.core.CRHBaseActivity;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.torvora.app.sjkh.R;
import com.torvora.app.sjkh.util.CameraUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 拍照页面：照片保存到 fileFullName，参数 picNo（0 正面 1 反面 2 人像 3 警官证）、bizStr 随结果返回
 */
public class TakePictureActivity extends CRHBaseActivity implements SurfaceHolder.Callback {

    /**
     * Null before onResume, after onPause and after a failed open; takePicture checks it so a tap
     * in those states does nothing.
     */
    private Camera mCamera;
    /**
     * Camera index used both to open the camera and to read its mounting orientation in
     * getOrientation, so the two always refer to the same device.
     */
    private int mCameraId;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; openCamera starts the preview only
     * while it is non-null.
     */
    private SurfaceHolder mHolder;
    private String mFileFullName;
    private int mPicNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_picture);
        mFileFullName = getIntent().getStringExtra("fileFullName");
        // Defaults to 2 when the caller passes no picNo, which hides the card frame.
        mPicNo = getIntent().getIntExtra("picNo", 2);
        // 证件照显示取景框，人像照不显示
        boolean isCard = mPicNo != 2 && getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK;
        // The frame also hides when a subclass switches to the front camera, even for picNo 0, 1
        // or 3.
        findViewById(R.id.card_frame).setVisibility(isCard ? View.VISIBLE : View.GONE);
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        findViewById(R.id.btn_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends no data Intent, only the result code.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * 使用的摄像头
     */
    protected int getCameraFacing() {
        // Subclasses override this to choose a camera; the result feeds both openCamera and the
        // frame decision in onCreate.
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening here and releasing in onPause keeps the camera held only while the activity is
        // in the foreground.
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        // CameraUtil returns -1 when no camera has the wanted facing, and Math.max turns that into
        // camera 0; for example a device with only a back camera asked for the front one opens
        // camera 0.
        mCameraId = Math.max(0, CameraUtil.getCameraId(getCameraFacing()));
        try {
            mCamera = Camera.open(mCameraId);
            // If the surface is not created yet, surfaceCreated starts the preview later instead.
            if (mHolder != null) {
                startPreview();
            }
        } catch (RuntimeException e) {
            // Camera.open throws RuntimeException when the camera is missing, busy or not
            // permitted; the page then closes as cancelled.
            CoreLogUtil.e(e);
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            // Uses the preview angle (display = true), which compensates for front-camera
            // mirroring.
            mCamera.setDisplayOrientation(getOrientation(true));
            mCamera.startPreview();
        } catch (IOException e) {
            // A failed setPreviewDisplay is only logged, so the page stays open without a preview.
            CoreLogUtil.e(e);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Preview is stopped before release, and the field is nulled so takePicture and later
            // calls see no camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 摄像头安装方向相对屏幕方向的角度：display 为预览显示（前置镜像），否则为照片需旋转的角度
     */
    private int getOrientation(boolean display) {
        // Returns the angle to rotate by: preview angle when display is true, photo angle
        // otherwise.
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(mCameraId, info);
        } catch (RuntimeException e) {
            // If the camera info cannot be read, 0 means no rotation is applied.
            return 0;
        }
        // getRotation returns 0 to 3, so multiplying by 90 gives the screen rotation in degrees.
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera, e.g. orientation 270 with the screen at rotation 0: result is 270, and
            // the preview angle becomes (360 - 270) % 360 = 90 to undo the mirroring.
            int result = (info.orientation + degrees) % 360;
            return display ? (360 - result) % 360 : result;
        }
        // Back camera, e.g. orientation 90: rotation 0 gives 90, rotation 1 (90 degrees) gives (90
        // - 90 + 360) % 360 = 0; adding 360 keeps the value from going negative.
        return (info.orientation - degrees + 360) % 360;
    }

    private void takePicture() {
        if (mCamera == null) {
            return;
        }
        // Only the JPEG callback is passed; shutter and raw callbacks are null.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                savePicture(data);
            }
        });
    }

    private void savePicture(byte[] data) {
        // Decoding returns null when the bytes are not a usable image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
            // The camera stops its preview after takePicture, so it is restarted here to let the
            // user try again.
            mCamera.startPreview();
            return;
        }
        // Uses the photo angle (display = false), so the saved file is upright without the
        // preview's mirror compensation.
        Bitmap rotated = BitmapUtil.getRotateBitmap(bitmap, getOrientation(false));
        // try-with-resources closes the stream even when compress fails; JPEG quality is 90.
        try (OutputStream out = new FileOutputStream(mFileFullName)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            CoreLogUtil.e(e);
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra("fileFullName", mFileFullName);
        result.putExtra("picNo", mPicNo);
        // bizStr is not used by this page; it is copied from the launching Intent to the result
        // unchanged.
        result.putExtra("bizStr", getIntent().getStringExtra("bizStr"));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Pairs with openCamera: whichever of the two runs second finds the other's state ready
        // and starts the preview.
        mHolder = holder;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // No preview restart happens until a new surface arrives through surfaceCreated.
        mHolder = null;
    }
}
