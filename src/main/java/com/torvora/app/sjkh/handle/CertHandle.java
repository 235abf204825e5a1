/*
 * Keeps a local RSA key and the certificate issued for it, both in the crh_cert preferences.
 * setPassword must come first: it creates a 2048-bit key pair, parks the private key under
 * pending_key and returns the CSR. saveCert then matches the issued certificate to a key by RSA
 * modulus and files both under the serial number. After that, checkSn reports the certificate's
 * validity dates and sign signs with the filed key. A new setPassword overwrites any pending key
 * that no certificate has claimed yet.
 */
package com.torvora.app.sjkh.handle;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.obrito.lib.core.uti.CoreLogUtil;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 本地数字证书：设置密码生成密钥对并给出证书请求（PKCS#10），保存 CA 签发的证书，校验证书，用证书私钥签名。
 * 私钥（PKCS#8）存在应用私有的 SharedPreferences，签名时（APP 重启后也一样）从那里取出；
 * 页面给的密码不参与存储（sign 不带密码，签名时无从解开加密的私钥）。
 */
public class CertHandle {

    /*校验结果：证书有效、没有该证书、证书过期或未生效*/
    public static final String CERT_VALID = "0";
    public static final String CERT_NOT_FOUND = "-1";
    public static final String CERT_INVALID = "-2";

    private static final String PREFS = "crh_cert";
    private static final String PENDING_KEY = "pending_key";
    /**
     * Per-serial entries are stored as key_<sn> and cert_<sn>, while the pending key has a single
     * slot.
     */
    private static final String KEY = "key_";
    private static final String CERT = "cert_";
    private static final String SIGN_ALGORITHM = "SHA256withRSA";

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public CertHandle(Context context) {
        this.mContext = context;
        this.mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 生成 RSA 密钥对
     *
     * @return 证书请求（PKCS#10 DER 的 base64，不换行），失败返回空串
     */
    public String setPassword(String password) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            // The CSR subject is CN= followed by the app's package name, and the request is signed
            // with the new private key.
            byte[] csr = new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=" + mContext.getPackageName()), keyPair.getPublic())
                    .build(new JcaContentSignerBuilder(SIGN_ALGORITHM).build(keyPair.getPrivate()))
                    .getEncoded();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the pending key, so a later saveCert in the same process sees it.
            mPrefs.edit()
                    .putString(PENDING_KEY, base64(keyPair.getPrivate().getEncoded()))
                    .apply();
            return base64(csr);
        } catch (Exception e) {
            CoreLogUtil.e(e);
            return "";
        }
    }

    /**
     * 保存证书，与最近一次设置密码生成的私钥一起记在证书序列号下；再次保存时沿用已存的私钥，
     * 证书公钥与私钥不配对时不保存（未用的私钥留着）
     *
     * @param sn   证书序列号
     * @param cert 证书（DER 的 base64 或 PEM）
     */
    public void saveCert(String sn, String cert) {
        try {
            X509Certificate x509 = parseCert(cert);
            String pending = mPrefs.getString(PENDING_KEY, null);
            // The pending key is used when it matches. Otherwise the key already filed under this
            // sn is tried, so a reissued certificate for the same key can be saved after the
            // pending slot was cleared.
            String key = belongs(pending, x509) ? pending : mPrefs.getString(KEY + sn, null);
            if (!belongs(key, x509)) {
                CoreLogUtil.e("certificate " + sn + " doesn't belong to the key");
                return;
            }
            SharedPreferences.Editor editor = mPrefs.edit()
                    .putString(CERT + sn, base64(x509.getEncoded()))
                    .putString(KEY + sn, key);
            // pending_key is removed only when it was the key used, so a mismatched certificate
            // leaves it in place for the right certificate.
            if (key.equals(pending)) {
                editor.remove(PENDING_KEY);
            }
            editor.apply();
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
            // checkValidity throws CertificateExpiredException or CertificateNotYetValidException,
            // and both are caught here as CertificateException.
            parseCert(cert).checkValidity();
            return CERT_VALID;
        } catch (CertificateException e) {
            return CERT_INVALID;
        }
    }

    /**
     * 用证书私钥签名（SHA256withRSA），可用保存的证书公钥验签
     *
     * @return 签名的 base64（不换行），没有该证书的私钥时返回空串
     */
    public String sign(String sn, String text) {
        String key = mPrefs.getString(KEY + sn, null);
        if (key == null) {
            CoreLogUtil.e("no usable key for certificate " + sn);
            return "";
        }
        try {
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(privateKey(key));
            // A null text is signed as the empty string, and text is encoded as UTF-8, so a
            // verifier must hash the same bytes.
            signature.update((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return base64(signature.sign());
        } catch (Exception e) {
            CoreLogUtil.e(e);
            return "";
        }
    }

    private static PrivateKey privateKey(String key) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
    }

    /** 私钥与证书公钥的模数相同即为一对 */
    private static boolean belongs(String key, X509Certificate cert) throws GeneralSecurityException {
        // A non-RSA certificate key or a missing private key gives false, while a stored key that
        // fails to decode throws instead.
        return key != null && cert.getPublicKey() instanceof RSAPublicKey
                && ((RSAPrivateKey) privateKey(key)).getModulus().equals(((RSAPublicKey) cert.getPublicKey()).getModulus());
    }

    private static X509Certificate parseCert(String cert) throws CertificateException {
        // PEM armour and all whitespace are stripped, so PEM text and single-line base64 DER
        // decode the same way.
        String body = cert.replaceAll("-----(BEGIN|END) CERTIFICATE-----", "").replaceAll("\\s", "");
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(body, Base64.DEFAULT)));
    }

    private static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
