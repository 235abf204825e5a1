/*
 * Offers clipboard helpers and two network calls that build their endpoint from a base url by
 * replacing its "upload" segment. The clipboard helpers pick the framework clipboard API by SDK
 * level. getAppOpen and downLoadbg report their outcome to the caller's Handler as negative
 * message codes: -101 and -102 for the open-info request, and -103 for a failed download.
 * getAppOpen also updates the shared static open_time. Both network calls install the default TLS
 * socket factory before opening a connection, and https connections get DEFAULT_HOSTNAME_VERIFIER.
 */
package com.torvora.app.sjkh.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.obrito.lib.core.uti.CoreLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

/**
 * 网络请求工具类
 * 
 */
public class EngineUtil {

	/**
	 * Starts at 3 and is overwritten only when getAppOpen parses a non-empty "open_time" value, so
	 * readers see whatever the last successful call stored.
	 */
	public static int open_time = 3;

	/**
	 * Describe copy text information to clipboard
	 * 
	 */
	public static boolean copyPlainTextInfoToClipboard(Context context,
			String text) {
		// Returns true only when a clipboard service object was obtained and the text was handed
		// to it; a null context returns false.
		boolean result = false;
		if (context != null) {
			int sdkInt = android.os.Build.VERSION.SDK_INT;
			Object obj = context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Above HONEYCOMB the ClipData-based manager is used, otherwise the legacy text-only
			// clipboard.
			if (sdkInt > Build.VERSION_CODES.HONEYCOMB) {
				@SuppressWarnings("NewApi")
				ClipboardManager clip = (ClipboardManager) obj;
				if (clip != null) {
					ClipData clipData = null;
					// The text may be null, which is how clearSystemClipboardPlainTextInfo empties
					// the clipboard.
					clipData = ClipData.newPlainText("label", text);
					clip.setPrimaryClip(clipData);
					result = true;
				}
			} else {
				@SuppressWarnings("deprecation")
				android.text.ClipboardManager clip = (android.text.ClipboardManager) obj;
				if (clip != null) {
					clip.setText(text);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 描述：从剪贴板中读取文本信息
	 * 
	 */
	@SuppressWarnings("NewApi")
	public static String pastePlainTextInfoFromClipboard(Context context) {
		String text = null;
		if (context != null) {
			int sdkInt = android.os.Build.VERSION.SDK_INT;
			Object obj = context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (sdkInt > Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clip = (ClipboardManager) obj;
				if (clip != null && clip.getPrimaryClip() != null) {
					ClipData.Item dataItem = null;
					// Only the first item is read, so an empty clip or a first item without text
					// leaves the result null.
					if (clip.getPrimaryClip().getItemCount() >= 1) {
						dataItem = clip.getPrimaryClip().getItemAt(0);
						if (dataItem != null && dataItem.getText() != null) {
							text = dataItem.getText() == null ? null : dataItem
									.getText().toString();
						}
					}
				}
			} else {
				@SuppressWarnings("deprecation")
				android.text.ClipboardManager clip = (android.text.ClipboardManager) obj;
				if (clip != null && clip.getText() != null) {
					text = clip.getText().toString();
				}
			}
		}
		return text;
	}

	/**
	 * 清空系统剪贴板中的文本
	 * 
	 */
	public static void clearSystemClipboardPlainTextInfo(Context context) {
		// Writes a null plain-text clip through the copy path instead of removing the primary
		// clip.
		copyPlainTextInfoToClipboard(context, null);
	}

	/**
	 * Returns the raw response body and sends -101 only on HTTP 200 with parseable JSON; an empty
	 * url, any other status or any exception sends -102 and returns null.
	 */
	@SuppressLint("DefaultLocale")
	public static String getAppOpen(Context context, String url, Handler handler) {
		try {
			if (TextUtils.isEmpty(url)) {
				handler.sendEmptyMessage(-102);
				return null;
			}
			url = url.replace("upload/",
					"getAppOpen.do").replace("upload",
					"getAppOpen.do");
			URL requestUrl = new URL(url);
			useDefaultSslSocketFactory();
			HttpURLConnection http;
			if (requestUrl.getProtocol().toLowerCase().equals("https")) {
				http = (HttpsURLConnection) requestUrl.openConnection();
				((HttpsURLConnection) http).setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			} else {
				http = (HttpURLConnection) requestUrl.openConnection();
			}
			http.setConnectTimeout(10000);
			http.setRequestMethod("POST");
			http.setDoInput(true);
			if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = http.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inStream));
				StringBuffer strbuf = new StringBuffer();
				String line = "";
				while ((line = br.readLine()) != null) {
					strbuf.append(line);
				}
				br.close();
				http.disconnect();
				String result = strbuf.toString();
				JSONObject obj = new JSONObject(result);
				// getString throws when the key is absent and parseInt throws on non-numeric text,
				// so either case ends in the catch and sends -102.
				String tempTime = obj.getString("open_time");
				// An empty value keeps the previous open_time.
				if (!TextUtils.isEmpty(tempTime)) {
					open_time = Integer.parseInt(tempTime);
				}
				handler.sendEmptyMessage(-101);
				return strbuf.toString();
			}
		} catch (Exception e) {
			CoreLogUtil.e(e);
			handler.sendEmptyMessage(-102);
			return null;
		}
		handler.sendEmptyMessage(-102);
		return null;
	}

	/**
	 * Saves the image to <external storage>/torvora/<package name>/bg.png, overwriting any earlier
	 * file; only failures send a message (-103), and an empty url returns silently.
	 */
	@SuppressLint("DefaultLocale")
	public static void downLoadbg(final Context context, String url, Handler handler) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			if (TextUtils.isEmpty(url)) {
				return;
			}
			url = url.replace("upload/",
					"template-3.0/img/appbg/bg.png")
					.replace("upload",
							"template-3.0/img/appbg/bg.png");
			final String packageName = context.getPackageName();
			final String path = Environment.getExternalStorageDirectory()
					+ "/torvora/" + packageName + "/";
			File file = new File(path);
			URL requestUrl = new URL(url);
			useDefaultSslSocketFactory();
			HttpURLConnection http;
			if (requestUrl.getProtocol().toLowerCase().equals("https")) {
				http = (HttpsURLConnection) requestUrl.openConnection();
				((HttpsURLConnection) http).setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
			} else {
				http = (HttpURLConnection) requestUrl.openConnection();
			}
			http.setConnectTimeout(10000);
			http.setRequestMethod("GET");
			http.setDoInput(true);
			if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = http.getInputStream();
			} else {
				handler.sendEmptyMessage(-103);
				return;
			}
			File saveFile = new File(file, "bg.png");
			// The directory is created only after a 200 response, so a failed request leaves
			// nothing on disk.
			if (!file.exists()) {
				file.mkdirs();
			}
			fos = new FileOutputStream(saveFile);
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			return;
		} catch (Exception e) {
			CoreLogUtil.e(e);
			handler.sendEmptyMessage(-103);
		} finally {
			// Runs on the early returns too, closing whichever streams were opened.
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				CoreLogUtil.e(e);
			}
		}
	}

	/**
	 * Delegates to the platform's default host name verification
	 */
	static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Looks up the default verifier at each call, so it follows whatever default is
			// installed at that moment.
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	/**
	 * Installs a TLS socket factory that uses the platform's default certificate validation
	 */
	private static void useDefaultSslSocketFactory() {
		// Null key and trust managers make the context use the platform defaults; the result
		// replaces the process-wide default factory for all later HttpsURLConnections, and on
		// failure the previous factory stays in place.
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			CoreLogUtil.e(e);
		}
	}
}
