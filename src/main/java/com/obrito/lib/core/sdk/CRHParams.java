/*
 * Collects SDK launch options through chained setters and converts them to and from an Android
 * Bundle. builderBundle writes each string field only when it is non-empty, while it always writes
 * the booleans, the ints and the literal-key extras. initParam reads every key back, mostly with
 * the same defaults the fields start with, so a Bundle produced here restores the same settings;
 * strings set to empty come back null. localizationIndexUrl and requestCode exist only on the
 * instance.
 */
package com.obrito.lib.core.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * sdk 参数构建
 */

public class CRHParams {

    /**
     * 账户类型 资金账号
     */
    public static final String PARAM_ACCOUNT_TYPE = "accountType";

    /**
     * 渠道编号
     */
    public static final String PARAM_APP_ID = "appId";

    /**
     * 接口请求地址
     */
    public static final String PARAM_APP_URL = "appUrl";

    /**
     * 渠道编号 区别于 appId
     */
    public static final String PARAM_CHANNEL = "channel";

    /**
     * 扩展参数
     */
    public static final String PARAM_EXT = "ext";

    /**
     * H5 地址
     */
    public static final String PARAM_INDEX_URL = "indexUrl";

    /**
     * Bundle key for isOpenAccount.
     */
    public static final String PARAM_IS_FROM_OPON_ACCOUNT = "isFromOpenAccount";
    /**
     * 是否需要本地定位
     */
    public final static String PARAM_IS_LOCALIZATION = "isLocalization";

    /**
     * 是否只支持拍照 不支持相册选择
     */
    public final static String PARAM_IS_ONLY_SPUPPORT_TAKE_PICTURE = "isOnlySupportTakePicture";
    /**
     * h5 跳转 sdk进行权限判断
     */
    public static final String PARAM_IS_NEED_PERMISSION = "isPermissionOnOpen";

    /**
     * 是否显示 关闭按钮
     */
    public final static String PARAM_IS_SHOW_CLOSE_TIP = "isShowCloseTip";

    /**
     * Bundle key for isShowMarkerOpt.
     */
    public final static String PARAM_IS_ShowMarkerOpt = "isShowMarkerOpt";

    public final static String PARAM_MOBILE_NO = "mobileNo";

    public static final String PARAM_PASSWORD = "password";

    public final static String PARAM_SOURCE_NO = "sourceNo";

    /**
     * 状态栏颜色
     */
    public final static String PARAM_STATUS_BAR_COLOR = "statusBarColor";

    /**
     * 状态栏颜色色值
     */
    public final static String PARAM_STATUS_BAR_COLOR_INT = "statusBarColorInt";

    public static final String PARAM_TOKEN = "token";
    /**
     * 交易密码校验方式
     */
    public static final String PARAM_TRUST_WAY = "trustWay";
    /**
     * type  启动模式
     */
    public static final String PARAM_TYPE = "type";

    /**
     * 自己传递URL参数
     */
    public final static String PARAM_URL_PARAMS = "urlParams";

    public static final String PARAM_USERNAME = "username";
    /**
     * 账号类型相关
     */
    private String accountType;
    /**
     * 渠道编号
     */
    private String appId;
    /**
     * 接口地址
     */
    private String appUrl;
    private String channel;
    private String ext;
    /**
     * H5地址
     */
    private String indexUrl;
    /**
     * 是否使用本地定位
     */
    private boolean isLocalization;
    /**
     * localizationIndexUrl and requestCode are never written by builderBundle or read by
     * initParam. They exist only on this instance.
     */
    private String localizationIndexUrl;
    private String mobileNo;
    private String password;
    private int requestCode = -1;
    private String sourceNo;
    /**
     * -1 means no integer color was given; it is written and read under PARAM_STATUS_BAR_COLOR_INT
     * with the same default.
     */
    private int statusBackColorInt = -1;
    /**
     * 状态栏背景色
     */
    private String statusBarColor;
    private String token;
    private String trustWay;
    /**
     * 启动模式
     */
    private int type = -1;
    /**
     * url 额外添加参数
     */
    private Map<String, String> urlParams;
    private String username;
    /**
     * 开户定义的渠道编号 区别于 appId
     */
    private String prodCode;
    /**
     * 是否进行动态权限申请
     */
    private boolean isPermissionOnOpen = true;
    /**
     * 是否只支持拍照
     */
    private boolean isOnlySupportTakePicture;
    /**
     * 是否显示 关闭按钮
     */
    private boolean isShowCloseTip = false;
    /**
     * 是否开户复用
     */
    private boolean isOpenAccount = false;
    private boolean isShowMarkerOpt = false;

    /**
     * 是否 需要gif 显示
     */
    private boolean isNeedGif = false;
    /**
     * -1 means no resource was given; it is stored under the literal key gifRes.
     */
    private int gifRes = -1;

    /**
     * 营业部信息
     */
    private String opStation;

    /**
     * 定位方式 1：baidu 2：app获取
     */
    public static final int BAIDU = 1;
    /**
     * The field below starts at 0, which is neither constant; initParam substitutes BAIDU only
     * when the Bundle lacks the key.
     */
    public static final int APP = 2;
    private int locationType;
    /**
     * 是否需要管理cookie
     */
    private boolean isManagerCookie = true;
    /**
     * 是否忽略ssl 校验
     */
    private boolean isSSLProceed = false;

    /**
     * Leaves every field at its declared default, so type, gifRes and statusBackColorInt are -1.
     */
    public CRHParams() {
    }

    /**
     * Same result as create(bundle): reads all values through initParam, so the Bundle must not be
     * null.
     */
    public CRHParams(Bundle bundle) {
        initParam(bundle);
    }

    public static CRHParams create() {
        return new CRHParams();
    }

    public static CRHParams create(Bundle bundle) {
        CRHParams params = new CRHParams();
        params.initParam(bundle);
        return params;
    }

    /**
     * Creates the HashMap on first use; a repeated key replaces the earlier value.
     */
    public CRHParams addUrlParams(String key, String value) {
        if (urlParams == null) {
            urlParams = new HashMap<>();
        }
        urlParams.put(key, value);
        return this;
    }

    public Bundle builderBundle() {
        Bundle bundle = new Bundle();
        // Always written, so a Bundle from here carries -1 when no type was set.
        bundle.putInt(PARAM_TYPE, type);
        // Strings pass TextUtils.isEmpty first, so null or empty values leave their keys out and
        // initParam reads them back as null.
        if (!TextUtils.isEmpty(ext)) {
            bundle.putString(PARAM_EXT, ext);
        }
        if (!TextUtils.isEmpty(sourceNo)) {
            bundle.putString(PARAM_SOURCE_NO, sourceNo);
        }
        if (!TextUtils.isEmpty(mobileNo)) {
            bundle.putString(PARAM_MOBILE_NO, mobileNo);
        }
        if (!TextUtils.isEmpty(channel)) {
            bundle.putString(PARAM_CHANNEL, channel);
        }
        if (!TextUtils.isEmpty(password)) {
            bundle.putString(PARAM_PASSWORD, password);
        }
        if (!TextUtils.isEmpty(accountType)) {
            bundle.putString(PARAM_ACCOUNT_TYPE, accountType);
        }
        if (!TextUtils.isEmpty(appId)) {
            bundle.putString(PARAM_APP_ID, appId);
        }
        if (!TextUtils.isEmpty(appUrl)) {
            bundle.putString(PARAM_APP_URL, appUrl);
        }
        if (!TextUtils.isEmpty(token)) {
            bundle.putString(PARAM_TOKEN, token);
        }
        if (!TextUtils.isEmpty(trustWay)) {
            bundle.putString(PARAM_TRUST_WAY, trustWay);
        }
        if (!TextUtils.isEmpty(username)) {
            bundle.putString(PARAM_USERNAME, username);
        }

        if (!TextUtils.isEmpty(indexUrl)) {
            bundle.putString(PARAM_INDEX_URL, indexUrl);
        }

        // An empty map is left out; the cast holds because urlParams only ever holds a HashMap
        // made by addUrlParams or a value read back from getSerializable.
        if (urlParams != null && urlParams.size() > 0) {
            bundle.putSerializable(PARAM_URL_PARAMS, (Serializable) urlParams);
        }

        // Booleans are written unconditionally, so a false value is stored explicitly instead of
        // relying on initParam's default.
        bundle.putBoolean(PARAM_IS_LOCALIZATION, isLocalization);
        bundle.putBoolean(PARAM_IS_NEED_PERMISSION, isPermissionOnOpen);
        bundle.putBoolean(PARAM_IS_FROM_OPON_ACCOUNT, isOpenAccount);
        bundle.putBoolean(PARAM_IS_ShowMarkerOpt, isShowMarkerOpt);

        if (!TextUtils.isEmpty(statusBarColor)) {
            bundle.putString(PARAM_STATUS_BAR_COLOR, statusBarColor);
        }
        bundle.putBoolean(PARAM_IS_ONLY_SPUPPORT_TAKE_PICTURE, isOnlySupportTakePicture);
        bundle.putBoolean(PARAM_IS_SHOW_CLOSE_TIP, isShowCloseTip);
        bundle.putInt(PARAM_STATUS_BAR_COLOR_INT, statusBackColorInt);

        // These keys are literal strings without PARAM_ constants and are written unconditionally,
        // so opStation and prodCode are stored even when null.
        bundle.putBoolean("isNeedGif", isNeedGif);
        bundle.putInt("gifRes", gifRes);
        bundle.putString("opStation", opStation);
        bundle.putString("prodCode", prodCode);
        bundle.putInt("locationType", locationType);
        bundle.putBoolean("isManagerCookie", isManagerCookie);
        bundle.putBoolean("isSSLProceed", isSSLProceed);
        return bundle;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getExt() {
        return ext;
    }

    public int getGifRes() {
        return gifRes;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public boolean getIsPermissionOnOpen() {
        return isPermissionOnOpen;
    }

    public String getLocalizationIndexUrl() {
        return localizationIndexUrl;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOpStation() {
        return opStation;
    }

    public String getPassword() {
        return password;
    }

    public String getProdCode() {
        return prodCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getSourceNo() {
        return sourceNo;
    }

    public int getStatusBackColorInt() {
        return statusBackColorInt;
    }

    /**
     * Returns the literal #ff3b30 when no color string is set or it is empty, so callers never get
     * null.
     */
    public String getStatusBarColor() {
        if (TextUtils.isEmpty(statusBarColor)) {
            return "#ff3b30";
        }
        return statusBarColor;
    }

    public String getToken() {
        return token;
    }

    public String getTrustWay() {
        return trustWay;
    }

    public int getType() {
        return type;
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Overwrites every scalar field from the Bundle, so values set earlier on this instance are
     * lost unless the Bundle carries them; a null Bundle fails on the first read.
     */
    public void initParam(Bundle bundle) {
        type = bundle.getInt(PARAM_TYPE, -1);
        ext = bundle.getString(PARAM_EXT);
        sourceNo = bundle.getString(PARAM_SOURCE_NO);
        mobileNo = bundle.getString(PARAM_MOBILE_NO);
        channel = bundle.getString(PARAM_CHANNEL);
        password = bundle.getString(PARAM_PASSWORD);
        accountType = bundle.getString(PARAM_ACCOUNT_TYPE);
        appId = bundle.getString(PARAM_APP_ID);
        token = bundle.getString(PARAM_TOKEN);
        appUrl = bundle.getString(PARAM_APP_URL);
        statusBarColor = bundle.getString(PARAM_STATUS_BAR_COLOR);
        // Read without an explicit default, so an absent key yields false, the same as the field's
        // initial value.
        isShowCloseTip = bundle.getBoolean(PARAM_IS_SHOW_CLOSE_TIP);
        isOnlySupportTakePicture = bundle.getBoolean(PARAM_IS_ONLY_SPUPPORT_TAKE_PICTURE);
        trustWay = bundle.getString(PARAM_TRUST_WAY);
        username = bundle.getString(PARAM_USERNAME);
        indexUrl = bundle.getString(PARAM_INDEX_URL);
        // Defaults to true, matching the field initializer, so omitting the key keeps permission
        // requests on.
        isPermissionOnOpen = bundle.getBoolean(PARAM_IS_NEED_PERMISSION, true);
        isLocalization = bundle.getBoolean(PARAM_IS_LOCALIZATION, false);
        isOpenAccount = bundle.getBoolean(PARAM_IS_FROM_OPON_ACCOUNT, false);
        statusBackColorInt = bundle.getInt(PARAM_STATUS_BAR_COLOR_INT, -1);
        isShowMarkerOpt = bundle.getBoolean(PARAM_IS_ShowMarkerOpt, false);
        isNeedGif = bundle.getBoolean("isNeedGif", false);
        gifRes = bundle.getInt("gifRes", -1);
        opStation = bundle.getString("opStation");
        prodCode = bundle.getString("prodCode");
        // A missing key yields BAIDU (1), not the field's initial 0; a Bundle from builderBundle
        // always carries the key, so this applies only to Bundles built elsewhere.
        locationType = bundle.getInt("locationType", BAIDU);
        isManagerCookie = bundle.getBoolean("isManagerCookie", true);
        isSSLProceed = bundle.getBoolean("isSSLProceed", false);
        // When the key is absent, urlParams keeps whatever this instance already held instead of
        // being cleared.
        Serializable serializable = bundle.getSerializable(PARAM_URL_PARAMS);
        if (serializable != null) {
            urlParams = (Map<String, String>) serializable;
        }
    }

    public boolean isLocalization() {
        return isLocalization;
    }

    public boolean isManagerCookie() {
        return isManagerCookie;
    }

    public boolean isNeedGif() {
        return isNeedGif;
    }

    public boolean isOnlySupportTakePicture() {
        return isOnlySupportTakePicture;
    }

    public boolean isOpenAccount() {
        return isOpenAccount;
    }

    public boolean isSSLProceed() {
        return isSSLProceed;
    }

    public boolean isShowCloseTip() {
        return isShowCloseTip;
    }

    public boolean isShowMarkerOpt() {
        return isShowMarkerOpt;
    }

    public CRHParams setAccountType(String accountType) {
        this.accountType = accountType;
        return this;
    }

    public CRHParams setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * Although deprecated, the value is still written under appUrl by builderBundle and read back
     * by initParam.
     */
    @Deprecated
    public CRHParams setAppUrl(String appUrl) {
        this.appUrl = appUrl;
        return this;
    }

    public CRHParams setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public CRHParams setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public CRHParams setGifRes(int gifRes) {
        this.gifRes = gifRes;
        return this;
    }

    public CRHParams setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
        return this;
    }

    public CRHParams setIsPermissionOnOpen(boolean isPermissionOnOpen) {
        this.isPermissionOnOpen = isPermissionOnOpen;
        return this;
    }

    public CRHParams setLocalization(boolean localization) {
        isLocalization = localization;
        return this;
    }

    public CRHParams setLocalizationIndexUrl(String localizationIndexUrl) {
        this.localizationIndexUrl = localizationIndexUrl;
        return this;
    }

    public CRHParams setLocationType(int locationType) {
        this.locationType = locationType;
        return this;
    }

    public CRHParams setManagerCookie(boolean managerCookie) {
        isManagerCookie = managerCookie;
        return this;
    }

    public CRHParams setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
        return this;
    }

    public CRHParams setNeedGif(boolean needGif) {
        isNeedGif = needGif;
        return this;
    }

    public CRHParams setOnlySupportTakePicture(boolean onlySupportTakePicture) {
        isOnlySupportTakePicture = onlySupportTakePicture;
        return this;
    }

    public CRHParams setOpStation(String opStation) {
        this.opStation = opStation;
        return this;
    }

    public CRHParams setOpenAccount(boolean openAccount) {
        isOpenAccount = openAccount;
        return this;
    }

    public CRHParams setPassword(String password) {
        this.password = password;
        return this;
    }

    public CRHParams setProdCode(String prodCode) {
        this.prodCode = prodCode;
        return this;
    }

    /**
     * Returns void, unlike most setters, so it ends a chained call; the value never reaches the
     * Bundle.
     */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public CRHParams setSSLProceed(boolean SSLProceed) {
        isSSLProceed = SSLProceed;
        return this;
    }

    public CRHParams setShowCloseTip(boolean showCloseTip) {
        isShowCloseTip = showCloseTip;
        return this;
    }

    public CRHParams setShowMarkerOpt(boolean showMarkerOpt) {
        isShowMarkerOpt = showMarkerOpt;
        return this;
    }

    /**
     * Returns void, so it cannot be chained, though the value is still carried in the Bundle under
     * sourceNo.
     */
    public void setSourceNo(String sourceNo) {
        this.sourceNo = sourceNo;
    }

    public CRHParams setStatusBackColorInt(int statusBackColorInt) {
        this.statusBackColorInt = statusBackColorInt;
        return this;
    }

    public CRHParams setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public CRHParams setToken(String token) {
        this.token = token;
        return this;
    }

    public CRHParams setTrustWay(String trustWay) {
        this.trustWay = trustWay;
        return this;
    }

    /**
     * The value is written under PARAM_TYPE as is, and -1 stands for unset both here and in
     * initParam.
     */
    public CRHParams setType(int type) {
        this.type = type;
        return this;
    }

    public CRHParams setUsername(String username) {
        this.username = username;
        return this;
    }
}
