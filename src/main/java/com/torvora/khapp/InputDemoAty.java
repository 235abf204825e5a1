/*
 * Screen with a single URL field that starts MainActivity with that URL as the index page. It also
 * passes the URL's host as the cookie name, "/" as the cookie path, and an upload URL derived from
 * the index URL. Empty input is ignored, and input that cannot be parsed shows a toast instead of
 * starting anything.
 */
package com.torvora.khapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvora.app.sjkh.MainActivity;
import com.torvora.khapp.dbzq.xmlqdl.R;

import java.net.MalformedURLException;
import java.net.URL;

public class InputDemoAty extends Activity {


    private EditText  mUrlInput;
    private Button    mEnter;


    /**
     * 输入url 打开App
     */
    private void enter() {
        try {
            // new URL throws MalformedURLException for text without a known protocol, e.g.
            // "broker.example/index", which the catch below handles.
            URL url = new URL(mUrlInput.getText().toString());
            Intent intent = new Intent(InputDemoAty.this,MainActivity.class);

            intent.putExtra("indexUrl", url.toString());
            intent.putExtra("cookiename", url.getHost());
            intent.putExtra("cookiePath", "/");


            if (url.toString().toLowerCase().contains("indexnewlist")) {
                uploadUrl = url.toString().replaceAll("(?i)indexnewlist", "upload");
            } else if (url.toString().toLowerCase().contains("indexnew")) {
                uploadUrl = url.toString().replaceAll("(?i)indexnew", "upload");
            } else if (url.toString().toLowerCase().contains("index")) {
                uploadUrl = url.toString().replaceAll("(?i)index", "upload");
            } else {
                if (url.toString().endsWith("/")) {
                    uploadUrl = url.toString().concat("upload");
                } else {
                    uploadUrl = url.toString().concat("/upload");
                }

            }
            intent.putExtra("uploadPicUrl", uploadUrl);
            startActivity(intent);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Toast.makeText(InputDemoAty.this, "输入地址错误", Toast.LENGTH_SHORT).show();
        }

    }

    String uploadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_demo);

        mUrlInput = findViewById(R.id.et_input);
        mEnter = findViewById(R.id.btn_open);

        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text returns here, so enter only ever runs with some input.
                if (TextUtils.isEmpty(mUrlInput.getText().toString())) return;

                enter();

            }
        });


    }
}
