// Stand-in for the ID-card recognition engine VpuMoreCardPic (a native library with its model,
// neither to be had here). Only the members the code calls. Its licence check refuses every key,
// as no licence can be had, and an engine that has not accepted a key answers 304 to every
// recognition. Past that check it would read the card's fields, one "key=value" a line, from a
// QR code in the image or frame (ZXing).
package com.pelrofen.ricrecognizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VpuMoreCardPic {

    private static final String NOT_LICENSED = "304";
    private static boolean sAccepted;

    /**
     * The engine's own licence check: -1 (app key refused) for every key.
     */
    public static int InitEngine(Context context, String appKey, String deviceId, String modelPath,
                                 String appkeySecond) {
        sAccepted = false;
        return -1;
    }

    public static String GenerateSignature(Context context, String deviceId, String onlineKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((deviceId + onlineKey + context.getPackageName()).getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static void ReleaseMemory() {
        sAccepted = false;
    }

    public static String GetVersion() {
        return "stand-in 1.0";
    }

    public static int detectBorder(String path, int[] border) {
        return sAccepted ? border(read(fileSource(path)), border) : -1;
    }

    public static int detectBorderYUV(byte[] yuv, int width, int height, int[] border) {
        return sAccepted ? border(read(yuvSource(yuv, width, height)), border) : -1;
    }

    public static String RecognizeCard(String path, String params) {
        return sAccepted ? card(read(fileSource(path)), params) : NOT_LICENSED;
    }

    public static String RecognizeCardYUV(byte[] yuv, int width, int height, String params) {
        return sAccepted ? card(read(yuvSource(yuv, width, height)), params) : NOT_LICENSED;
    }

    /**
     * Writes the part of the image inside the QR code's corners to outPath.
     */
    public static int trimImageS(String inPath, String outPath) {
        int[] border = new int[8];
        if (detectBorder(inPath, border) < 0) {
            return -1;
        }
        Bitmap image = BitmapFactory.decodeFile(inPath);
        int left = Math.min(border[0], border[6]);
        int top = Math.min(border[1], border[3]);
        int right = Math.max(border[2], border[4]);
        int bottom = Math.max(border[5], border[7]);
        try (OutputStream out = new FileOutputStream(outPath)) {
            Bitmap.createBitmap(image, left, top, right - left, bottom - top)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
            return 0;
        } catch (IOException | IllegalArgumentException e) {
            return -1;
        }
    }

    private static LuminanceSource fileSource(String path) {
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            return null;
        }
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
    }

    private static LuminanceSource yuvSource(byte[] yuv, int width, int height) {
        return new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
    }

    private static Result read(LuminanceSource source) {
        if (source == null) {
            return null;
        }
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Corners as x,y pairs clockwise from top left; the QR code's three finder points give the
     * fourth.
     */
    private static int border(Result result, int[] border) {
        if (result == null || result.getResultPoints().length < 3) {
            return -1;
        }
        ResultPoint[] p = result.getResultPoints();
        float[] corners = {p[1].getX(), p[1].getY(), p[2].getX(), p[2].getY(),
                p[2].getX() + p[0].getX() - p[1].getX(), p[2].getY() + p[0].getY() - p[1].getY(),
                p[0].getX(), p[0].getY()};
        for (int i = 0; i < 8; i++) {
            border[i] = Math.round(corners[i]);
        }
        return 0;
    }

    /**
     * The recognition JSON: type, angle and one item a "key=value" line of the code.
     */
    private static String card(Result result, String type) {
        if (result == null) {
            return null;
        }
        try {
            JSONArray items = new JSONArray();
            for (String line : result.getText().split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    items.put(new JSONObject().put("key", line.substring(0, eq))
                            .put("value", line.substring(eq + 1)).put("confidence", 1));
                }
            }
            return new JSONObject().put("type", type).put("image_angle", 0).put("item_list", items).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
