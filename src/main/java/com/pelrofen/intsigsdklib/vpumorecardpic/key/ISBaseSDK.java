/*
 * Layer between the static card helpers and the native VpuMoreCardPic methods: it throws
 * RuntimeException on empty paths, data or parameters, then calls the native side. Init goes
 * through AppkeySDK.initIDCardScan, guarded by static state shared by every instance. A zero
 * result sets sHasInit, after which initRecognizer returns the cached code without doing any work,
 * until releaseRecognizer frees native memory and clears the flag. A non-zero result is cached too
 * but leaves the flag false, so the next call tries again.
 */
package com.pelrofen.intsigsdklib.vpumorecardpic.key;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.pelrofen.ricrecognizer.VpuMoreCardPic;

import java.io.File;

public abstract class ISBaseSDK extends AppkeySDK {
	
	private static int mInitResult;
	private static boolean sHasInit = false;

	public static File mTmpDir;

	public int initRecognizer(Application context, String key, String dataDir) {
		if (!sHasInit) {
			// The AppkeySDK folder under external storage is created before the arguments are
			// checked, so it exists even when init then throws.
			String tmpDir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/AppkeySDK/";
			File tmp = new File(tmpDir);
			if (!tmp.exists() || (tmp.exists() && !tmp.isDirectory())) {
				tmp.mkdirs();
			}
			mTmpDir = tmp;

			if (!mTmpDir.exists()) {
				mTmpDir.mkdirs();
			}

			// 预检查参数
			if (context == null) {
				throw new RuntimeException(
						"context cannot be null, please specify one");
			}
			if (TextUtils.isEmpty(dataDir)) {
				throw new RuntimeException(
						"modelPath cannot be null, please specify one");
			}
			if (TextUtils.isEmpty(key)) {
				throw new RuntimeException(
						"appKey cannot be null, please specify one");
			}

			// Arguments are checked only on a first or retried init; once sHasInit is set, even
			// null arguments just return the cached code.
			int ret = super.initIDCardScan(context, key, dataDir);
			mInitResult = ret;
			if (mInitResult == 0) {
				sHasInit = true;
			}
		}

		return mInitResult;
	}

	public void releaseRecognizer() {
		try {
			// UnsatisfiedLinkError is caught so that release still clears the init flag when the
			// native call cannot be linked.
			VpuMoreCardPic.ReleaseMemory();
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		sHasInit = false;
	}

	public String GetVersion() {
		return VpuMoreCardPic.GetVersion();
	}

	public int detectBorder(String filename, int[] border) {
		// 预检查参数
		if (TextUtils.isEmpty(filename)) {
			throw new RuntimeException(
					"path cannot be null, please specify one");
		}
		// The native call fills border and returns a code; ICCardUtil treats a negative code as
		// failure.
		return VpuMoreCardPic.detectBorder(filename, border);
	}

	public int detectBorder(byte[] yuvData, int imgWidth, int ImgHeight,
			int[] border) {
		// 预检查参数
		if (yuvData == null || yuvData.length == 0) {
			throw new RuntimeException(
					"yuvImage cannot be null, please specify one");
		}
		return VpuMoreCardPic.detectBorderYUV(yuvData, imgWidth, ImgHeight,
				border);
	}

	public String RecognizeCard(String image_filename, String params_) {
		// 预检查参数
		if (TextUtils.isEmpty(image_filename)) {
			throw new RuntimeException(
					"picPath cannot be null, please specify one");
		}
		if (TextUtils.isEmpty(params_)) {
			throw new RuntimeException(
					"cardType cannot be null, please specify one");
		}
		return VpuMoreCardPic.RecognizeCard(image_filename, params_);
	}

	public String RecognizeCardYUV(byte[] yuvImage, int nWidth, int nHeight,
			String jsonParams) {

		// 预检查参数
		if (yuvImage == null || yuvImage.length == 0) {
			throw new RuntimeException(
					"data cannot be null, please specify one");
		}
		if (TextUtils.isEmpty(jsonParams)) {
			throw new RuntimeException(
					"cardType cannot be null, please specify one");
		}
		return VpuMoreCardPic.RecognizeCardYUV(yuvImage, nWidth, nHeight,
				jsonParams);

	}

	public int trimImage(String input_path, String out_path_) {
		// 预检查参数
		if (TextUtils.isEmpty(input_path)) {
			throw new RuntimeException(
					"path cannot be null, please specify one");
		}
		if (TextUtils.isEmpty(out_path_)) {
			throw new RuntimeException(
					"out_path cannot be null, please specify one");
		}
		return VpuMoreCardPic.trimImageS(input_path, out_path_);
	}
}
