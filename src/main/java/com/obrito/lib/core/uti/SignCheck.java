/*
 * Checks the app's own signing. It loads the signer certificates of the installed package, hashes
 * each one with SHA-1, and formats the digest with DeviceUtil.colonHex. Each result is compared
 * with the expected fingerprint, ignoring case and surrounding spaces. check passes as soon as one
 * certificate matches, and fails when the expectation is null or no certificate matches.
 */
package com.obrito.lib.core.uti;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

/**
 * 签名校验：已安装 APP 签名证书的 SHA-1 指纹与给定指纹比较
 */
public class SignCheck {

    private final Context context;
    private final String sha1;

    /**
     * @param sha1 期望的 SHA-1 指纹，如 "50:A6:...:1C"
     */
    public SignCheck(Context context, String sha1) {
        this.context = context;
        this.sha1 = sha1;
    }

    /**
     * 有一个签名证书的指纹与给定的相同才通过
     */
    public boolean check() {
        // A null expectation fails at once instead of throwing on trim.
        if (sha1 == null) {
            return false;
        }
        for (Signature signature : getSignatures()) {
            // Trimming and the case-insensitive compare also accept a lowercase expectation
            // against the uppercase text colonHex produces.
            if (sha1.trim().equalsIgnoreCase(fingerprint(signature.toByteArray()))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private Signature[] getSignatures() {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // From API 28, signingInfo is used and getApkContentsSigners gives the APK's current
            // signers; older releases use the GET_SIGNATURES flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            // Null is turned into an empty array, so check's loop simply finds no match.
            return signatures == null ? new Signature[0] : signatures;
        } catch (PackageManager.NameNotFoundException e) {
            CoreLogUtil.e(e);
            return new Signature[0];
        }
    }

    private static String fingerprint(byte[] cert) {
        try {
            // A SHA-1 digest is 20 bytes, so the fingerprint is 20 hex pairs joined by 19 colons.
            return DeviceUtil.colonHex(MessageDigest.getInstance("SHA-1").digest(cert));
        } catch (Exception e) {
            CoreLogUtil.e(e);
            return "";
        }
    }
}
