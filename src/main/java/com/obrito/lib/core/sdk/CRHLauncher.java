/*
 * Launcher contract driven by CRHParams. It offers fragment factories for both the framework and
 * support-library Fragment types, and activity starts from a Context, optionally with flags, or
 * for a result from an Activity or either Fragment type.
 */
package com.obrito.lib.core.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

/**
 * 打开 H5 容器页面的入口，由 CRHModule 注册到 CRHServiceCore
 */
public interface CRHLauncher {

    Fragment createAppSFragment(CRHParams crhParams);

    android.support.v4.app.Fragment createFragment(CRHParams crhParams);

    void startActivity(Context context, CRHParams crhParams);

    void startActivity(Context context, CRHParams crhParams, int flags);

    void startActivityForResult(Activity activity, CRHParams crhParams);

    void startActivityForResult(Fragment fragment, CRHParams crhParams);

    void startActivityForResult(android.support.v4.app.Fragment fragment, CRHParams crhParams);

    void startSeActivity(Context context, CRHParams crhParams);
}
