/*
 * Takes the path of a finished recording through RecordResultCallback.onResult() and uploads it to
 * uploadUrl with OkHttpUtil, reporting the outcome to UploadCallback. When
 * SingleVideoManager.BEFORE_UPLOAD_TIPS is set, a confirmation dialog comes first, and only its
 * positive button leads to the upload. The upload runnable is handed to CRHAppCore.runUIThread
 * together with 1000. The progress dialog is shown right after that call, and both upload
 * callbacks dismiss it.
 */
package com.obrito.module.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.uti.DisplayUtil;
import com.obrito.module.video.helper.OkHttpUtil;
import com.obrito.module.video.helper.ViewUtil;

import java.io.File;
import java.util.HashMap;

public class UploadSingleVideo implements RecordResultCallback {
  /**
   * localPath holds the latest onResult() value, and uploadFileDo() reads it when the runnable
   * runs.
   */
  private String cookieDomain, uploadUrl, localPath, cookiestr;
  private Context mContext;
  private OkHttpUtil fileUploadUtil;
  private UploadCallback mUploadCallback;
  private ViewUtil viewUtil;
  private String bizStr;

  public UploadSingleVideo(Context context, UploadCallback uploadCallback,
      String cookieDomain, String cookiestr, String url, String bizStr) {
    this.mContext = context;
    this.cookieDomain = cookieDomain;
    this.cookiestr = cookiestr;
    this.uploadUrl = url;
    this.mUploadCallback = uploadCallback;
    viewUtil = new ViewUtil(context);
    this.bizStr = bizStr;
    fileUploadUtil = new OkHttpUtil(context);
  }

  @Override
  public void onCancel() {

  }

  @Override
  public void onOnlineVideo() {

  }

  @Override
  public void onResult(String localPath) {
    this.localPath = localPath;
    if (SingleVideoManager.BEFORE_UPLOAD_TIPS) {
      Configuration configuration = mContext.getResources().getConfiguration();
      // When the configuration reports a zero dp height or width, both fields are filled from
      // DisplayUtil before the dialog is built.
      if (configuration.screenHeightDp == 0
          || configuration.screenWidthDp == 0) {
        configuration.screenHeightDp = DisplayUtil.getScreenHeight();
        configuration.screenWidthDp = DisplayUtil.getScreenWidth();
      }
      confirmUpload();
    } else {
      uploadFileDo();
    }
  }

  public void setBizStr(String bizStr) {
    this.bizStr = bizStr;
  }

  public void confirmUpload() {
    // The dialog cannot be dismissed by touching outside it, so the user must pick a button.
    AlertDialog dialog = new AlertDialog.Builder(mContext).create();
    dialog.setTitle("温馨提示");
    dialog.setMessage("上传后将不能再重新录制，你确定已经录制好并开始上传吗？");
    dialog.setButton("确定", listener);
    dialog.setButton2("取消", listener);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
      switch (which) {
        // Any other button, including cancel, closes the dialog without uploading or calling back.
        case AlertDialog.BUTTON_POSITIVE:
          uploadFileDo();
          break;
        default:
          break;
      }
    }
  };

  private void uploadFileDo() {
    CRHAppCore.runUIThread(new Runnable() {

      @Override
      public void run() {
        // Newlines and spaces are stripped before parsing. This also rewrites the stored cookie
        // string. Without a cookie string no cookie is sent.
        if (cookiestr != null) {
          cookiestr = cookiestr.replace("\n", "").replace(" ", "");
        }

        fileUploadUtil.setCookies(OkHttpUtil.parseCookie(cookieDomain, "/",
            cookiestr));
        // The File is not checked for existence here, so a missing file is left to the upload call
        // to handle.
        File file = new File(localPath);
        HashMap<String, String> textParams = new HashMap<String, String>();
        // The bizStr field is left out of the request when the string is null or empty.
        if (!TextUtils.isEmpty(bizStr)) {
          textParams.put("bizStr", bizStr);
        }

        fileUploadUtil.uploadFileStrengthen(new OkHttpUtil.ICallback() {

          @Override
          public void onSuccess(String result) {
            viewUtil.dismissProgressDialog();
            if (mUploadCallback != null) {
              mUploadCallback.onUploadSuccess(result);
            }

          }

          @Override
          public void failure(int errorCode, String msg) {
            viewUtil.dismissProgressDialog();
            if (mUploadCallback != null) {
              mUploadCallback.onUploadFail(errorCode, msg);
            }
          }
        }, file, uploadUrl, textParams);
      }
    }, 1000);
    viewUtil.showProgressDialog("正在上传视频，由于视频文件较大，请耐心等待");
  }
}
