/*
 * Deep-link entry that copies query parameters from the launching URI into extras for MainActivity
 * and then finishes. A missing parameter becomes a null extra. type is only sent when it parses to
 * a positive integer.
 */
package com.torvora.khapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvora.app.sjkh.MainActivity;

public class SchemeActivity extends Activity {
    /**
     * Set in onCreate before any getParameter call, since getParameter reads it.
     */
    private String uri;


    /*应用A或H5根据提供的url格式作为入参（例：xxx://xxx.xxx.com/xxx?a=xx）
     * 根据key值截取URL中的对应参数
     * */
    private String getParameter(String key) {
        String query = "&" + uri.substring(uri.indexOf('?') + 1);
        int position = query.indexOf("&" + key + "=");
        if (position == -1)
            return null; //不存在指定key值，返回null

//key+2 跳过key前面的 & 与后面的 = 号
        String newStr = query.substring(position + key.length() + 2);
        // For key "type" in that example, newStr is "2&mobileNo=1" and endLocation is 1, so the
        // result is "2". Values are returned without URL decoding.
        int endLocation = newStr.indexOf("&");
//若&符号为-1表示是最后一个参数，再获取后面字符串会越界，将返回字符串全部返回
        return newStr.substring(0, (endLocation == -1 ? newStr.length() : endLocation));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(SchemeActivity.this, MainActivity.class);
        uri = getIntent().getDataString();//获取URI
        String type = getParameter("type");
        // A missing or non-numeric type becomes -1, which fails the positive check below, so no
        // type extra is sent.
        if (type == null) type = "-1";
        int parsedType;
        try {
            parsedType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            parsedType = -1;
        }
        String mobileNo = getParameter("mobileNo");
        String channel = getParameter("channel");
        String userName = getParameter("username");
        String password = getParameter("password");
        String prodCode = getParameter("prodCode");
        String indexUrl = getParameter("indexUrl");
        String cookiename = getParameter("cookiename");
        String cookiePath = getParameter("cookiePath");
        String uploadPicUrl = getParameter("uploadPicUrl");
        String openTypeFlag = getParameter("openTypeFlag");
        if (parsedType > 0)
            intent.putExtra("type", parsedType);
        intent.putExtra("mobileNo", mobileNo);
        intent.putExtra("channel", channel);
        intent.putExtra("username", userName);
        intent.putExtra("password", password);
        intent.putExtra("prodCode", prodCode);
        intent.putExtra("indexUrl", indexUrl);
        intent.putExtra("cookiePath", cookiePath);
        intent.putExtra("cookiename",cookiename);
        intent.putExtra("uploadPicUrl", uploadPicUrl);
        intent.putExtra("openTypeFlag", openTypeFlag);
        startActivity(intent);
        finish();
    }

}
