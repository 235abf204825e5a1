package com.torvora.app.sjkh.location;

import android.content.Context;

/**
 * 默认定位（locationType 不为 2 时）。百度定位 SDK 不在本工程中，使用系统定位
 */
public class BaiduLocationImp extends AppLocationImp {

    public BaiduLocationImp(Context context) {
        super(context);
    }
}
