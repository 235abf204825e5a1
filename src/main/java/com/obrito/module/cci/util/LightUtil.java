/*
 * Both switches read the camera's current parameters, change only the flash mode and write them
 * back; a null camera is ignored.
 */
package com.obrito.module.cci.util;

import android.hardware.Camera;

/**
 * Torch on and off through the camera's flash mode.
 */
public class LightUtil {

    public static void turnLightOn(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static void turnLightOff(Camera camera) {
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_OFF);
    }

    private static void setFlashMode(Camera camera, String mode) {
        if (camera == null) {
            return;
        }
        // Writing back the full parameter set keeps every other camera setting as it was.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }
}
