/*
 * Declares two static native methods, bound to a library loaded at class initialization.
 */
package com.dravelin.garrador;

public class DravelinAuth {
    public static final native int CheckLic(String filename, int bus_type);

    public static native boolean isLicenseTest();

    static {
        System.loadLibrary("dravelin_lic_jni");
    }

}
