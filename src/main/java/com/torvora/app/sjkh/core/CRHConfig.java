package com.torvora.app.sjkh.core;

/**
 * 各渠道版本的开关配置（默认版本）
 */
public class CRHConfig {
    /**
     * 双向视频是否走新版 AnyChat 插件（路由事件），否则打开内置视频页
     */
    public static boolean IS_NEED_ANYCHAT_NEW_VERSION = false;
    /**
     * getUser 时是否把回调记为登录回调
     */
    public static boolean IS_NEED_GET_USER_CALL_BACK = false;
    /**
     * 手机号是否用 RSA 加密后传给页面（privateMobile）
     */
    public static boolean IS_NEED_PRIVATE_MOBILE = false;
    /**
     * 是否独立 APP（UA 带 crhapp），否则为 SDK（UA 带 crhsdk）
     */
    public static boolean IS_CRH_APP = true;
    /**
     * 双向视频是否使用 FZ 视频页
     */
    public static boolean IS_NEED_OPEN_FZ_DOUBLE_VIDEO = false;
    /**
     * 人脸拍照样式，显示证件框时为 3
     */
    public static int FACE_PHOTO_STYLE = 0;
    /**
     * 加密手机号的 RSA 公钥（X.509，base64），本项目自己生成
     */
    public static String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8BHRnukJ3DZP6+OC0ifbaInhHOvJ3OTpFolbKsPxCl9qufGIsmyQwkNsCRHv1e7BqfaOYerVF/62S1kxdhkMP/NHlb5O20C4mSttZlxFPEV13/+Ur8T8tfZCNuEy58ftoTMIFCuxHgjhIzRcubs17aTFTXooqHl2otJOwPciPBL7GawHqoPLY99TTEGNuWpvtkqAaSTL4Yn57IlogFvj0Q5sj5VVDAEgKOLkBp8K3YH8HRaaUEZds531JbRzsb8jKsYHDkjbGOlHLyZQlTux6b9nDFBRc6ENMs1+Yx3FJ2VTALKU5ZV5c9htZ1+UTKTQkmX7CJiRzIG/ysPpk/CMgwIDAQAB";
}
