package com.torvora.khapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvora.app.sjkh.MainActivity;

public class SchemeActivity extends Activity {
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
        int endLocation = newStr.indexOf("&");
//若&符号为-1表示是最后一个参数，再获取后面字符串会越界，将返回字符串全部返回
        return newStr.substring(0, (endLocation == -1 ? newStr.length() : endLocation));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intents = new Intent(SchemeActivity.this, MainActivity.class);
        uri = getIntent().getDataString();//获取URI
        String type = getParameter("type");
        if (type == null) type = "-1";
        int tmpType;
        try {
            tmpType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            tmpType = -1;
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
        if (tmpType > 0)
            intents.putExtra("type", tmpType);
        intents.putExtra("mobileNo", mobileNo);
        intents.putExtra("channel", channel);
        intents.putExtra("username", userName);
        intents.putExtra("password", password);
        intents.putExtra("prodCode", prodCode);
        intents.putExtra("indexUrl", indexUrl);
        intents.putExtra("cookiePath", cookiePath);
        intents.putExtra("cookiename",cookiename);
        intents.putExtra("uploadPicUrl", uploadPicUrl);
        intents.putExtra("openTypeFlag", openTypeFlag);
        startActivity(intents);
        finish();
    }

}
