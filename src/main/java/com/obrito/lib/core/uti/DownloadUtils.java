/*
 * Downloads a URL into the app's external Downloads folder, or into the internal files folder when
 * that is unavailable. The file is named after the title or, if there is none, after the last URL
 * path segment. startDownload resolves the name and folder, hands the transfer to ApiManager, and
 * relays the outcome to the listener that was set when the call began.
 */
package com.obrito.lib.core.uti;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.HttpResponse;
import com.obrito.lib.core.http.callback.ApiCallback;

import java.io.File;

/**
 * 下载文件到应用的下载目录，文件名取标题或地址最后一段
 */
public class DownloadUtils {

    private final Context context;
    private DownloadListener downloadListener;

    public DownloadUtils(Context context) {
        this.context = context;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void startDownload(String url, String title) {
        // Captured once so that setting or clearing a listener later does not affect this
        // download's callbacks.
        final DownloadListener listener = downloadListener;
        // Example: with no title, a URL ending in /files/report.pdf gives report.pdf. A URL with
        // no path yields no segment, so the download fails immediately without a request.
        String name = TextUtils.isEmpty(title) ? FileUtils.getFileFullNameByUrl(url) : title;
        if (TextUtils.isEmpty(name)) {
            if (listener != null) {
                listener.failed();
            }
            return;
        }
        // getExternalFilesDir can return null when shared storage is not available, which is why
        // the internal files folder is the fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Creates the folder and any missing parents; an existing folder is left as is.
        dir.mkdirs();
        // The target is dir plus name, so two downloads with the same name use the same path.
        ApiManager.ready().downloadFile(url, new File(dir, name).getPath(), false, new ApiCallback<File>() {
            @Override
            public void onFailure(Call<File> call, Throwable throwable) {
                if (listener != null) {
                    listener.failed();
                }
            }

            @Override
            public void onSuccess(Call<File> call, HttpResponse<File> response) {
                if (listener != null) {
                    listener.onSuccess(response.body());
                }
            }
        });
    }

    public interface DownloadListener {
        void failed();

        void onSuccess(File file);
    }
}
