/*
 * Connects a page's file-chooser request to system capture or picker activities and returns the
 * result. Each open or get method first stores the ValueCallbackCompat and then calls a hook that
 * a subclass implements. The Intent builders supply capture or pick intents, and onActivityResult
 * hands the outcome to the stored callback. The capture builders put a FileProvider uri for the
 * output file into the shared uri field, which onActivityResult reads later, so the builder has to
 * run before the result comes back.
 */
package com.obrito.lib.core.jsbridge.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.jsbridge.interfaces.ShowFileChooserListener;
import com.obrito.lib.core.jsbridge.model.ValueCallbackCompat;

import java.io.File;

/**
 * 获取传统/显示视频的处理类
 */

public abstract class ShowFileChooseHelper implements ShowFileChooserListener {

    /**
     * 返回结果标志
     */
    public final static int SHOW_FILE_CHOOSE=470;
    /**
     * Callback from the most recent open or get call; each call replaces it.
     */
    private ValueCallbackCompat mValueCallbackCompat;
    /**
     * Output uri of the last capture intent; getVideoFileIntent sets it to null.
     */
    private Uri uri;

    public abstract void onOpenTakePic();

    public abstract void onOpenVideo();

    public abstract void getVideoFile();

    public void openTakePic(ValueCallbackCompat valueCallbackCompat){
        mValueCallbackCompat=valueCallbackCompat;
        onOpenTakePic();
    }
    public void openVideo(ValueCallbackCompat valueCallbackCompat){
        mValueCallbackCompat=valueCallbackCompat;
        onOpenVideo();
    }
    public void getVideoFile(ValueCallbackCompat valueCallbackCompat){
        this.mValueCallbackCompat=valueCallbackCompat;
        getVideoFile();
    }
    /**
     *  拍照上传
     */
    public Intent getOpenSysTakeIntent(){
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The timestamped name gives each capture its own file. The uri is kept as the fallback
        // when the result Intent carries no data uri.
        uri=getUri(FileManager.getPhotoFile(DataType.Private,"show_file_choose_"+System.currentTimeMillis()+".png"));
        /** orientation设置0则不旋转*/
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        return intent;
    }

    /**
     *  视频上传
     */
    public  Intent getOpenSysVideoItent(){
        Intent intent=new Intent();
        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A value of 0 asks the camera for low video quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        // Same private photo location as the still capture, named with a timestamp and no
        // extension.
        uri=getUri(FileManager.getPhotoFile(DataType.Private,"show_file_choose_video_"+System.currentTimeMillis()));
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        return intent;
    }

    /**
     *  获取视频
     */
    public Intent getVideoFileIntent() {
        // The picked video comes back in the result's data, so no earlier capture uri may stand in.
        uri = null;
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    /**
     * Only SHOW_FILE_CHOOSE is handled. A cancel or failure sends null so the page's chooser is
     * released; on success a picked file's uri from the returned Intent is sent, else the stored
     * capture uri, else null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==SHOW_FILE_CHOOSE) {
            // Without a stored callback there is nothing to deliver the result to.
            if (null == this.mValueCallbackCompat) return;
            if (resultCode != Activity.RESULT_OK) {
                mValueCallbackCompat.onReceiveValue(null);
                return;
            }
            // The returned Intent's data uri is preferred over the stored capture uri.
            Uri result = data != null && data.getData() != null ? data.getData() : uri;
            mValueCallbackCompat.onReceiveValue(result);
        }
    }



    public Uri getUri(String path){
         Context context = CRHAppCore.get();
         // The authority is the package name plus ".fileprovider". It must match a declared
         // FileProvider, or getUriForFile throws IllegalArgumentException.
         return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

}
