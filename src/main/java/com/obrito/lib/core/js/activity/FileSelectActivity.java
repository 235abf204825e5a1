/*
 * Lets a web page pick one file with the system content picker, copies it into an app temp file,
 * uploads it, and reports the outcome to the JavaScript callback named in the UploadModel. start
 * passes the model as a serializable extra, and onCreate reads it and opens the picker only on
 * first creation. onActivityResult handles the picker's result: a cancel or a failed copy reports
 * an error, otherwise it sets cookies and runs the upload behind a progress dialog. Every branch
 * of onActivityResult sends one Result as JSON and then finishes the activity.
 */
package com.obrito.lib.core.js.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrito.lib.core.CRHBaseActivity;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.HttpResponse;
import com.obrito.lib.core.http.callback.ReqResponseCallBack;
import com.obrito.lib.core.js.http.CommonHttpApi;
import com.obrito.lib.core.js.http.UploadResult;
import com.obrito.lib.core.js.model.UploadModel;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.lib.core.uti.FileUtil;
import com.obrito.lib.core.uti.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;

/**
 * @description: 文件上传Activity
 */
public class FileSelectActivity extends CRHBaseActivity {

    /**
     * Created lazily by showProgressDialog and reused by later calls.
     */
    public ProgressDialog progressDialog;

    /**
     * Read from the launching intent in onCreate. It supplies the picker MIME type, the upload URL
     * and business string, the cookies and the callback name.
     */
    private UploadModel model;

    /**
     * onActivityResult does not compare against this code, so any result delivered to this
     * activity is handled as the picker's.
     */
    private static final int REQUEST_CODE = 10000;

    /**
     * 进入FileSelectActivity
     */
    public static void start(Context context, UploadModel model) {
        // With a null model only a short toast is shown and no activity is started.
        if (model == null) {
            Toast.makeText(context, "\u65e0\u6548\u53c2\u6570\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, FileSelectActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    /**
     * 创建进度条
     */
    protected void createProgressDialog() {
        // Dismisses any dialog still showing before the field is replaced, so the old one is not
        // left on screen. This method only builds the dialog; showing it is left to
        // showProgressDialog.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(FileSelectActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("\u8bf7\u7a0d\u7b49...");
        progressDialog.setCancelable(false);
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgressDialog() {
        // Skips dismissal when there is no dialog, it is hidden, or the activity is already
        // finishing.
        if ((progressDialog != null) && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A pick counts only with RESULT_OK and a content Uri. Anything else, such as backing out
        // of the picker, takes the else branch and reports errorNo "1".
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Copies the picked content into a temp file named after the source's real file name
            // with its suffix, so the upload reads a local File. A null path means the copy
            // failed.
            String filePath = BitmapUtil.copyMediaToSandBox(this, data.getData(),
                    FileManager.getPhotoFile(DataType.Temp, FileUtil.getFileNameWithSuffix(FileUtil.getFileRealPath(this, data.getData()))));

            if (filePath == null) {
                JSUtil.callJSFunc(model.getCallback(), JsonUtil.objectToJson(new Result("1", "\u4e0a\u4f20\u5931\u8d25", "")));
                finish();
                return;
            }
            showProgressDialog("\u6b63\u5728\u4e0a\u4f20,\u8bf7\u7a0d\u540e.....");
            // Cookies for the model's domain are set before the request is built, so the upload
            // carries them.
            ApiManager.ready().putCookies(model.getCookieDomain(), model.getCookie());
            CommonHttpApi.ready.uploadFileStrengthen(model.getUploadUrl(), model.getBizStr(), new File(filePath))
                    .request(new ReqResponseCallBack<UploadResult>() {
                        @Override
                        public void onReqFailed(String errorInfo) {
                            dismissProgressDialog();

                            JSUtil.callJSFunc(model.getCallback(), JsonUtil.objectToJson(new Result("1", "\u4e0a\u4f20\u5931\u8d25", "")));
                            finish();
                        }

                        @Override
                        public void onReqSuccess(HttpResponse<UploadResult> response) {
                            dismissProgressDialog();

                            // The raw response text is handed to Result, which keeps it as info
                            // only when it parses as a JSON object.
                            String info = response.string();

                            // errorNo "0" marks success; every failure path uses "1".
                            JSUtil.callJSFunc(model.getCallback(), JsonUtil.objectToJson(new Result("0", "\u4e0a\u4f20\u6210\u529f", info)));
                            finish();
                        }
                    });
        } else {
            JSUtil.callJSFunc(model.getCallback(), JsonUtil.objectToJson(new Result("1", "\u7528\u6237\u53d6\u6d88", "")));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = (UploadModel) getIntent().getSerializableExtra("model");

        if (model == null) {
            finish();
            return;
        }

        // On recreation the picker was already launched, so it is not opened again; its pending
        // result still arrives in onActivityResult.
        if (savedInstanceState == null) {
            pickFile(model.getType());
        }
    }

    public void pickFile(String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 进度条是否可以取消
     *
     * @param cancelable 是否可取消
     */
    public void setCancelable(boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    /**
     * 显示进度条
     *
     * @param msg 提示
     */
    public void showProgressDialog(String msg) {
        // Creates the dialog on first use and updates the message on every call. show is skipped
        // if the dialog is already visible or the activity is finishing.
        if (progressDialog == null) createProgressDialog();
        progressDialog.setMessage(msg);

        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Serialized to JSON for the callback: errorNo is a string code, errorInfo a message, and info
     * a parsed object or null.
     */
    public class Result {
        private String errorNo;
        private String errorInfo;
        private JsonObject info;

        public Result(String errorNo, String errorInfo, String info) {
            this.errorNo = errorNo;
            this.errorInfo = errorInfo;

            // 空串无法解析为JsonObject，此时不带info
            try {
                // For example, "{\"id\":1}" becomes an object with id 1, while "[1]" parses but
                // fails getAsJsonObject with IllegalStateException, which leaves info null.
                this.info = TextUtils.isEmpty(info) ? null : new JsonParser().parse(info).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                // 不是JSON对象的内容（空白、null、文本、数组）同样不带info
                this.info = null;
            }
        }
    }

}
