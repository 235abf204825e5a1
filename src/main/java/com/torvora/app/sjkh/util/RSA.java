/*
 * Encrypts a UTF-8 string with an RSA public key given as base64 X.509 data, using PKCS#1 v1.5
 * padding, and returns the ciphertext as base64, optionally URL-encoded for use in query
 * parameters. Every failure is logged and returns an empty string.
 */
package com.torvora.app.sjkh.util;

import android.util.Base64;

import com.obrito.lib.core.uti.CoreLogUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding，结果 base64）
 */
public class RSA {

    /**
     * @param data      明文
     * @param publicKey X.509 公钥，base64
     * @return 密文 base64，失败返回空串
     */
    public static String encode(String data, String publicKey) {
        try {
            // The base64 key text is decoded to DER bytes and parsed as an X.509
            // SubjectPublicKeyInfo.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 limits one block to the key size minus 11 bytes, e.g. 245 bytes for a
            // 2048-bit key; longer input throws and returns "". NO_WRAP keeps the base64 free of
            // line breaks.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            CoreLogUtil.e(e);
            return "";
        }
    }

    /**
     * 加密后再做 URL 编码，用于拼到地址参数里
     */
    public static String encodeUseUrl(String data, String publicKey) {
        try {
            // URL encoding escapes the base64 characters +, / and = so the value survives in a
            // query string; an empty result from encode stays empty.
            return URLEncoder.encode(encode(data, publicKey), "UTF-8");
        } catch (Exception e) {
            CoreLogUtil.e(e);
            return "";
        }
    }
}
