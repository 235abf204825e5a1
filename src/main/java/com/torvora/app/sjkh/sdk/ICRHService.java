/*
 * Host-facing contract for session calls (logout, password or token login, switching accounts),
 * shutting the SDK down, and launching pages by numeric window id. Launches accept Bundle extras,
 * an optional intent flag, or a request code for a result.
 */
package com.torvora.app.sjkh.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 提供给宿主 App 的 SDK 服务：登录、退出、按窗口编号打开页面
 */
public interface ICRHService {

    void callCRHLogOut(Context context);

    void callCRHLogin(String userName, String password);

    void callCRHTokenLogin(String crhToken);

    void callCRHTokenLogin(String crhToken, String type);

    void changeLogin(Context context, String userName, String password);

    void finishSDK();

    void openInnerModule(Context context, int type, String ext);

    void startActivity(Context context, int activityId, Bundle bundle);

    void startActivity(Context context, int activityId, Bundle bundle, int flag);

    void startActivityForResult(Activity activity, int activityId, Bundle bundle, int requestCode);
}
