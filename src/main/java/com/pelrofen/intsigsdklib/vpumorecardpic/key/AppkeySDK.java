/*
 * Licenses an SDK engine for the calling app. initIDCardScan passes a key, the package name, the
 * MD5 of the app's first signing certificate and a device ID to initIDCard. A key containing a
 * dash goes straight to the native engine, while a key starting with newAuth first gets an
 * authorization JSON from a remote service. checkContent parses that JSON into shared fields and
 * caches it in private SharedPreferences with a fingerprint of the request inputs, so later starts
 * reuse it until the deadline passes or an input changes. The native VpuMoreCardPic.InitEngine
 * result is then mapped onto this class's error codes.
 */
package com.pelrofen.intsigsdklib.vpumorecardpic.key;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelrofen.ricrecognizer.VpuMoreCardPic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AppkeySDK {
    private static final String TAG = "ISBaseSDK";

    /**
     * Static, so a value set by checkContent or by splitting a key is shared by every instance and
     * survives into later initIDCard calls.
     */
    private static String appkey_second = "";

    /**
     * Set to true only when InitEngine returns 0 or 1.
     */
    protected boolean mCheckAvaiable = false;
    private final String KEY_AUTHINFO_OPEN = "AUTHINFOOPENNEW";

    public final static int AUTH_SUCCESS = 0;
    public final static int ERROR_PACKAGENAME = 101;
    public final static int ERROR_APP_KEY = 102;
    public final static int ERROR_EXPIRED = 103;//已过期
    public final static int ERROR_DEVICE_NUM_LIMITED = 104;//已绑定设备已达上限
    public final static int ERROR_APP = 205;
    public final static int ERROR_SIGNATURE = 201;
    public final static int ERROR_INNER = 202;
    public final static int SERVER_ERROR = 203;
    public final static int INTERNET_ERROR = 204;

    public final static int ERROR_APP_SECUKEY = 304;

    private String onlinekey = "";
    private String deviceId = "";


    /**
     * Compared against the current time in seconds, so the server value is read as seconds; 0
     * (also used when the key is absent) makes any cached authorization count as expired.
     */
    private long deadLine = 0;

    /**
     * Starts as SERVER_ERROR, so if no authorization JSON ever parses, initIDCard returns 203 for
     * newAuth keys.
     */
    private int error = SERVER_ERROR;
    private int credit = 0;
    private String msg = "";
    private String secret_id = "";
    private String package_id = "";
    String signature;
    String appKey;
    String pkg;


    SharedPreferences mStorage;

    private final String PREFERENCE_NAME = "ISBaseSDK";
    private final String KEY_DEVICEID = "DEVICEID";
    private final String KEY_AUTHINFO = "AUTHINFO";

    public AppkeySDK() {

    }

    /**
     * Reads five hex digits from the key and adds them to a fixed base. For example, tail "30000"
     * parses to 196608, giving 20198608, which is returned as a string; tail "20000" gives
     * 20133072, below 20150000, so null is returned. A non-hex tail returns "error".
     */
    public static String getExpireDate(String appKey) {
        int ex = 0;
        int last = appKey.lastIndexOf('-');
        String tail = "";
        try {
            if (last > 0) {
                // With a dash at index last, this takes the five characters ending one character
                // before the dash.
                tail = appKey.substring(last-6,last-1);
                ex = Integer.parseInt(tail, 16);
            } else {
                // Without a dash (last is -1 or the dash is at index 0), the digits come from
                // fixed positions 20 to 24.
                tail = appKey.substring(20,25);
                ex = Integer.parseInt(tail, 16);
            }

            int exd = 20002000 + ex;
            if (exd < 20150000)
                return null;

            String dead = "" + exd;
            return dead;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "error";
    }

    //返回签名的MD5值
    private String getSignature(Context context, String pkName) {
        try {
            // Only the first signature is hashed; any failure, such as an unknown package, yields
            // an empty string, which initIDCard then lowercases and sends as-is.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkName, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            if (signs.length > 0) {
                Signature sign = signs[0];
                return stringMD5(sign.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Emits two uppercase hex digits per byte; initIDCard lowercases the result afterwards.
     */
    private String byteArrayToHex(byte[] by) {
        char[] sDigitChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        StringBuilder retval = new StringBuilder();
        for (byte aBy : by) {
            // For byte 0xA3 (value -93), the shift keeps the sign bits, but masking with 0x0F
            // gives 10 and 3, so the output is "A3" rather than a negative index.
            retval.append(sDigitChars[aBy >> 4 & 0x0F]).append(sDigitChars[aBy & 0x0F]);
        }
        return retval.toString();
    }

    //返回字节数组的MD5值
    private String stringMD5(byte[] by) {
        try {
            // MD5 digests are 16 bytes, so the returned string is 32 hex characters, or empty if
            // the digest cannot be created.
            MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");
            messageDigest.update(by);
            return byteArrayToHex(messageDigest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    //获取设备ID
    public  String getDeviceId(Context context) {

        String id = null;
        // mStorage must already be set, which initIDCard does before calling this. Only a stored
        // value of exactly 64 characters is reused; any other length triggers a fresh lookup.
        id = mStorage.getString(KEY_DEVICEID, null);
        if (id != null) {
            if (id.length() == 64) {
                return id;
            }
        }
        id = null;

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {
            Log.d("TelephonyManager", "TelephonyManager error");
        }

        // A telephony ID that is empty or holds more than ten '0' characters is treated as
        // unusable, and the system property ro.serialno is read by reflection instead.
        if (TextUtils.isEmpty(id) || isZeros(id)) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                id = (String) get.invoke(c, "ro.serialno");
            } catch (Exception e) {
                Log.d("ro.serialno", "ro.serialno error");
            }
        }

        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

        }
        // As a last resort, the current time makes the ID unique but not stable across fresh
        // lookups.
        if (TextUtils.isEmpty(id)) {
            id = "" + System.currentTimeMillis();
        }

        try {
            // If encryption throws, the unencrypted ID is stored and returned, and its length will
            // usually fail the 64-character check on the next call.
            id = StringEncrypt.Encrypt(id, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mStorage.edit().putString(KEY_DEVICEID, id).apply();
        return id;

    }

    /**
     * Counts zeros anywhere in the string, not only consecutive ones. Fifteen zeros returns true,
     * while ten returns false; null counts as zeros.
     */
    private boolean isZeros(String id) {
        if (id == null)
            return true;

        int count = 0;
        char[] id_c = id.toCharArray();
        for (char anId_c : id_c) {
            if (anId_c == '0') {
                count++;
            }
        }
        if (count > 10) {
            return true;
        } else {
            return false;
        }
    }


    private int initIDCard(Context context, String appKey1, String type) {
        appKey = appKey1;
        // Must precede getDeviceId and every other method that reads or writes mStorage.
        mStorage = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        pkg = context.getPackageName();
        signature = getSignature(context, pkg);
        // Lowercased so the hex matches the form stored in the fingerprint and sent to the
        // service.
        signature = signature.toLowerCase();

        deviceId = getDeviceId(context);

        Log.e("ISBaseSDK", "initIDCard: signature " + signature);
        Log.e("ISBaseSDK", "initIDCard: pkg " + pkg);
        // Any key containing '-' skips the online check and is handed to the engine with an empty
        // device ID.
        if (isOpenApiKey(appKey)) {//传进来的key是openappkey，不是这样，则检查有效期
            deviceId = "";
        } else {
            onlinekey = appKey;
            if (appKey.startsWith("newAuth")) {
                long currentTimeMillis = System.currentTimeMillis()/1000;
                // A previously saved successful response, if present, is parsed first so deadLine
                // is available for the expiry test.
                String cache = mStorage.getString(KEY_AUTHINFO_OPEN, "");
                if (!"".equals(cache)) {
                    checkContent(cache);
                    // Same concatenation that getAppKey saves, so any change in device, key,
                    // package or signature forces a new request.
                    String dk = deviceId + onlinekey + pkg + signature;
                    String dk_cache = mStorage.getString("DEVICEID_ONLINEKEY", "");
                    //时间或者key或者包名，签名，这些信息改变，重新验证一次
                    if (currentTimeMillis > deadLine || !dk.equals(dk_cache)) {
                        // Clearing removes every stored entry, including the saved device ID and
                        // appkey_second, before the fresh request is made.
                        mStorage.edit().clear().apply();
                        String content = getAppKey(context);
                        checkContent(content);
                    }
                } else {
                    String content = getAppKey(context);
                    checkContent(content);
                }

                mStorage.getLong("APP_KEY_CACHE_TIME", 0);
                // Starts a background request that rewrites the cache for the next start; it does
                // not change this call's result.
                getAppKeyCache(context);

                // error comes from the last checkContent call that parsed. A missing "error" key
                // gives -1, so only an explicit 0 lets initialization continue.
                if (error != 0) {
                    Log.e("ISBaseSDK", "initIDCard: error " + error);
                    return error;
                }
            } else {
                // A key with neither a dash nor the newAuth prefix is rejected without contacting
                // the engine.
                return 303;
            }
        }

        // appKey may by now hold the server's "appkey" value. A key like "A_B" becomes "A" with
        // second part "B"; a key without '_' keeps the appkey_second already set.
        String[] split = appKey.split("_");
        if (split.length >= 2) {
            appKey = split[0];
            appkey_second = split[1];
        }
        // Maps the engine's codes: -1 to ERROR_APP_KEY, -2 to ERROR_PACKAGENAME, -3 to
        // ERROR_EXPIRED, -4 to 302, and 304 stays 304; any other code passes through unchanged.
        int code = VpuMoreCardPic.InitEngine(context, appKey, deviceId, type, appkey_second);
        int ibcode = 0;
        switch (code){
            case -1:
                ibcode = 102;
                break;
            case -2:
                ibcode = 101;
                break;
            case -3:
                ibcode = 103;
                break;
            case -4:
                ibcode = 302;
                break;
            case 0:
                mCheckAvaiable = true;
                ibcode = 0;
                break;
            // Code 1 also marks the engine available, and ibcode stays 0, so callers see success.
            case 1:
                mCheckAvaiable = true;
                break;
            case 304:
                ibcode = 304;
                break;
            default:
                ibcode = code;
                break;
        }
        // Published statically so other classes can read the last result.
        CommonUtil.code = ibcode;
        Log.e("intsiglog:",CommonUtil.getPkgSigKeyLog(context,appKey));
        Log.e("ISBaseSDK", "initIDCard: InitEngine " + ibcode);
        return ibcode;
    }




    private void getAppKeyCache(final Context context) {
        // Runs on its own thread, so the network call does not delay initIDCard's return. It
        // writes mStorage concurrently with whatever the caller does next.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String content = getAppKey(context);
                    JSONObject jsonObject = new JSONObject(content);
                    try {
                        if (jsonObject.has("credit")) {
                            int credit = jsonObject.getInt("credit");
                        }
                        if (jsonObject.has("deadLine")) {
                            long deadLine = jsonObject.getLong("deadLine");
                        }
                        if (jsonObject.has("msg")) {
                            String msg = jsonObject.getString("msg");
                        }
                        if (jsonObject.has("secret_id")) {
                            String secret_id = jsonObject.getString("secret_id");
                        }
                        if (jsonObject.has("package_id")) {
                            String package_id = jsonObject.getString("package_id");
                        }
                        if (jsonObject.has("appkey")) {
                            String appkey = jsonObject.getString("appkey");
                        }
                        // Only this value and the raw content affect the outcome; the other parsed
                        // values are not stored in the instance fields.
                        int error = -1;
                        if (jsonObject.has("error")) {
                            error = jsonObject.getInt("error");
                        }
                        if (error == 0) {
                            long currentTimeMillis = System.currentTimeMillis()/1000;
                            // Adds 7 × 24 × 3600 = 604800 seconds, marking the cached response as
                            // one week ahead of now.
                            long currentTimeMillis7 = currentTimeMillis + 60 * 60 * 24 * 7;
                            mStorage.edit().putLong("APP_KEY_CACHE_TIME", currentTimeMillis7).apply();
                            mStorage.edit().putString(KEY_AUTHINFO_OPEN, content).apply();
                        } else {
                            mStorage.edit().putString(KEY_AUTHINFO_OPEN, "").apply();
                            mStorage.edit().putLong("APP_KEY_CACHE_TIME", 0).apply();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Each known key overwrites its field, and a missing key resets it to a default. If the text
     * is not JSON, for example an empty string after a failed request, no field changes and error
     * keeps its previous value.
     */
    private void checkContent(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            try {

                if (jsonObject.has("credit")) {
                    this.credit = jsonObject.getInt("credit");
                } else {
                    this.credit = 0;
                }

                if (jsonObject.has("deadLine")) {
                    this.deadLine = jsonObject.getLong("deadLine");
                } else {
                    this.deadLine = 0;
                }

                if (jsonObject.has("msg")) {
                    this.msg = jsonObject.getString("msg");
                } else {
                    this.msg = "";
                }

                if (jsonObject.has("secret_id")) {
                    this.secret_id = jsonObject.getString("secret_id");
                } else {
                    this.secret_id = "";
                }

                if (jsonObject.has("package_id")) {
                    this.package_id = jsonObject.getString("package_id");
                } else {
                    this.package_id = "";
                }
                if (jsonObject.has("appkey")) {
                    appKey = jsonObject.getString("appkey");
                } else {
                    appKey = "";
                }
                // Reset before reading, so a response without "error" counts as a failure.
                error = -1;
                if (jsonObject.has("error")) {
                    error = jsonObject.getInt("error");
                }

                if (jsonObject.has("appkey_second")) {
                    appkey_second = jsonObject.getString("appkey_second");
                } else {
                    appkey_second = "";
                }
                // Persisted on every successful parse, including an empty string when the key is
                // missing.
                mStorage.edit().putString("appkey_second",appkey_second).apply();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getAppKey(Context context) {
        try {
            // The fingerprint is saved before the request, so the next start compares against
            // these inputs even if this request fails.
            mStorage.edit().putString("DEVICEID_ONLINEKEY", deviceId + onlinekey + pkg + signature).apply();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceid", deviceId);
            jsonObject.put("online_key", onlinekey);
            jsonObject.put("package_id", pkg);
            // The secret_id field carries the lowercase signature MD5; signature_md5 comes from
            // the native engine.
            jsonObject.put("secret_id", signature);
            jsonObject.put("signature_md5", VpuMoreCardPic.GenerateSignature(context, deviceId, onlinekey));
            String url = "https://api.auth-service.example/boss/sdk/authorization/apply";
            // Returns an empty string when the request fails, and checkContent leaves all fields
            // unchanged in that case.
            String content = sendPost(url, jsonObject.toString());
            Log.e("ISBaseSDK", "getAppKey: content length " + content.length());
            return content;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Any dash anywhere in the key qualifies; "abc-def" returns true and "newAuthXYZ" returns
     * false.
     */
    private boolean isOpenApiKey(String onlinekey) {
        if (onlinekey.contains("-")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Posts the JSON body and returns the response lines joined without line breaks. Any exception
     * is logged, and whatever was read so far, possibly nothing, is returned.
     */
    public String sendPost(String url, String jsonContent) {
        Log.e(TAG, "sendPost() called with: url = [" + url + "]");
        String content = "";
        StringBuilder sb = new StringBuilder();
        OutputStreamWriter out = null;
        BufferedReader bufferedReader = null;
        try {
            URL getUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("connection", "keep-alive");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            out = new OutputStreamWriter(connection.getOutputStream());

            out.write(jsonContent);
            out.flush();

            bufferedReader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));

            String line;
            // Non-2xx responses make getInputStream throw, so error bodies are never read here.
            while ((line = bufferedReader.readLine()) != null) {
                line = new String(line.getBytes(), "UTF_8");
                sb.append(line);
            }
            bufferedReader.close();
            connection.disconnect();
        } catch (Exception e) {
            Log.e("ISBaseSDK", "sendPost: " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ex) {
                Log.e("ISBaseSDK", "sendPost: " + ex);
            }
        }
        content = sb.toString();
        return content;
    }

    /**
     * Public entry point; an Application is passed in, so the SharedPreferences and package
     * lookups use the application context.
     */
    public int initIDCardScan(Application application, String appkey, String type) {
        return initIDCard(application, appkey, type);
    }
}
