package com.torvora.app.sjkh.handle;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.obrito.lib.core.uti.CoreLogUtil;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地数字证书：设置密码生成密钥对并给出证书请求（PKCS#10），保存 CA 签发的证书，校验证书，用证书私钥签名。
 * 私钥用密码派生的密钥（PBKDF2-SHA256，AES-GCM）加密后与密码一起存在应用私有的 SharedPreferences，
 * 签名时（APP 重启后也一样）取出密码解开私钥。
 */
public class CertHandle {

    /*校验结果：证书有效、没有该证书、证书过期或未生效*/
    public static final String CERT_VALID = "0";
    public static final String CERT_NOT_FOUND = "-1";
    public static final String CERT_INVALID = "-2";

    private static final String PREFS = "crh_cert";
    private static final String PENDING_KEY = "pending_key";
    private static final String PENDING_PASS = "pending_pass";
    private static final String KEY = "key_";
    private static final String PASS = "pass_";
    private static final String CERT = "cert_";
    private static final String SIGN_ALGORITHM = "SHA256withRSA";
    private static final int ITERATIONS = 10000;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final SecureRandom random = new SecureRandom();

    public CertHandle(Context context) {
        this.mContext = context;
        this.mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 生成受密码保护的 RSA 密钥对
     *
     * @return 证书请求（PKCS#10 DER 的 base64，不换行），失败返回空串
     */
    public String setPassword(String password) {
        password = password == null ? "" : password;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            KeyPair keyPair = generator.generateKeyPair();
            byte[] csr = new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=" + mContext.getPackageName()), keyPair.getPublic())
                    .build(new JcaContentSignerBuilder(SIGN_ALGORITHM).build(keyPair.getPrivate()))
                    .getEncoded();
            mPrefs.edit()
                    .putString(PENDING_KEY, encrypt(keyPair.getPrivate().getEncoded(), password))
                    .putString(PENDING_PASS, password)
                    .apply();
            return base64(csr);
        } catch (Exception e) {
            CoreLogUtil.e(e);
            return "";
        }
    }

    /**
     * 保存证书，与最近一次设置密码生成的私钥、密码一起记在证书序列号下
     *
     * @param sn   证书序列号
     * @param cert 证书（DER 的 base64 或 PEM）
     */
    public void saveCert(String sn, String cert) {
        try {
            mPrefs.edit()
                    .putString(CERT + sn, base64(parseCert(cert).getEncoded()))
                    .putString(KEY + sn, mPrefs.getString(PENDING_KEY, null))
                    .putString(PASS + sn, mPrefs.getString(PENDING_PASS, null))
                    .remove(PENDING_KEY)
                    .remove(PENDING_PASS)
                    .apply();
        } catch (Exception e) {
            CoreLogUtil.e(e);
        }
    }

    /**
     * @return CERT_VALID 有该序列号的证书且在有效期内；CERT_INVALID 过期或未生效；CERT_NOT_FOUND 没有
     */
    public String checkSn(String sn) {
        String cert = mPrefs.getString(CERT + sn, null);
        if (cert == null) {
            return CERT_NOT_FOUND;
        }
        try {
            parseCert(cert).checkValidity();
            return CERT_VALID;
        } catch (CertificateException e) {
            return CERT_INVALID;
        }
    }

    /**
     * 用证书私钥签名（SHA256withRSA），可用保存的证书公钥验签
     *
     * @return 签名的 base64（不换行），没有证书或私钥未解开时返回空串
     */
    public String sign(String sn, String text) {
        String key = mPrefs.getString(KEY + sn, null);
        String password = mPrefs.getString(PASS + sn, null);
        if (key == null || password == null) {
            CoreLogUtil.e("no usable key for certificate " + sn);
            return "";
        }
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(decrypt(key, password)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(privateKey);
            signature.update((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return base64(signature.sign());
        } catch (Exception e) {
            CoreLogUtil.e(e);
            return "";
        }
    }

    private static X509Certificate parseCert(String cert) throws CertificateException {
        String body = cert.replaceAll("-----(BEGIN|END) CERTIFICATE-----", "").replaceAll("\\s", "");
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(body, Base64.DEFAULT)));
    }

    /**
     * salt(16) + iv(12) + AES-GCM 密文，base64
     */
    private String encrypt(byte[] data, String password) throws Exception {
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password, salt), new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(data);
        byte[] blob = Arrays.copyOf(salt, 28 + encrypted.length);
        System.arraycopy(iv, 0, blob, 16, 12);
        System.arraycopy(encrypted, 0, blob, 28, encrypted.length);
        return base64(blob);
    }

    private static byte[] decrypt(String encrypted, String password) throws Exception {
        byte[] blob = Base64.decode(encrypted, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(password, Arrays.copyOf(blob, 16)),
                new GCMParameterSpec(128, Arrays.copyOfRange(blob, 16, 28)));
        return cipher.doFinal(blob, 28, blob.length - 28);
    }

    private static SecretKeySpec deriveKey(String password, byte[] salt) {
        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
        generator.init(password.getBytes(StandardCharsets.UTF_8), salt, ITERATIONS);
        return new SecretKeySpec(((KeyParameter) generator.generateDerivedParameters(256)).getKey(), "AES");
    }

    private static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
