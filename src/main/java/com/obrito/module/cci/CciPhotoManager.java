/*
 * Eagerly created singleton holding surface view and camera manager fields; getInstance returns
 * that one instance.
 */
package com.obrito.module.cci;

import android.view.SurfaceView;

public class CciPhotoManager {

    private static CciPhotoManager instance = new CciPhotoManager();

    private SurfaceView mSurfaceView;
    private CameraManager mCameraManager;

    private CciPhotoManager() {

    }

    public static CciPhotoManager getInstance() {
        return instance;

    }
}
