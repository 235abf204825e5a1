/*
 * Static entry point to the card recognizer: one shared ICCardUtil instance forwards every call to
 * the ISBaseSDK methods. ISBaseSDK remembers a successful init, so repeated initICCardRecognizer
 * calls return the cached code until releaseICCardRecognizer clears it. The result string "304"
 * counts as an error: recognizeCard reports it to the listener as code 304, and recognizeCardYUV
 * turns it into null.
 */
package com.pelrofen.intsigsdklib.vpumorecardpic.key;

import android.app.Application;

public class ICCardUtil extends ISBaseSDK {
	private static ICCardUtil sICCardUtil = new ICCardUtil();

	public static int[] detectBorder(String filename) {
		// The native call fills these eight ints; a negative return gives null instead, so the
		// array never reaches the caller after a failure.
		int[] borders = new int[8];

		int r = sICCardUtil.detectBorder(filename, borders);
		if (r < 0) {
			return null;
		}

		return borders;
	}

	public static int[] detectBorder(byte[] yuv, int width, int height) {
		int[] borders = new int[8];

		int r = sICCardUtil.detectBorder(yuv, width, height, borders);
		if (r < 0) {
			return null;
		}

		return borders;
	}

	public static int initICCardRecognizer(Application context, String appKey, String dataDir) {

		int r = sICCardUtil.initRecognizer(context, appKey, dataDir);

		return r;
	}

	public static void recognizeCard(String outFile, String params_, IRecogStatusListener iListener) {

		// With no listener, recognition is skipped entirely, not just its reporting.
		if (iListener == null) {
			return;
		}

		String resultJson = sICCardUtil.RecognizeCard(outFile, params_);

		if (resultJson != null) {

			if ("304".equals(resultJson)) {
				iListener.onRecognizeError(304);
			} else {
				iListener.onRecognizeSuccess(resultJson, outFile);
			}
		} else {
			// A null result is reported as -1, which commentMsgRecg maps to its own message.
			iListener.onRecognizeError(-1);

		}

	}

	public static String recognizeCardYUV(byte[] yuvImage, int nWidth, int nHeight,
			String jsonParams) {
		String ret = sICCardUtil.RecognizeCardYUV(yuvImage, nWidth, nHeight,
				jsonParams);
		if (ret != null) {
			if ("304".equals(ret)) {
				ret = null;
			}
		}
		return ret;
	}

	public static String recognizeVersion() {

		return sICCardUtil.GetVersion();
	}

	public static void releaseICCardRecognizer() {

		sICCardUtil.releaseRecognizer();

	}

	public static int trimImageS(String input_path, String out_path_) {
		return sICCardUtil.trimImage(input_path, out_path_);
	}

}
