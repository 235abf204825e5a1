// Stand-in for the bank-card recognition engine CCREngine (a native library, not to be had here).
// Only the members the code calls. Its licence check in init refuses every key, as no licence can
// be had, and an engine that has not accepted a key reads no card. Past that check it would read
// the card, one "key=value" a line (number, valid, type, bank), from a QR code in the NV21 frame
// (ZXing).
package com.pelrofen.ccrengine;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Map;

public class CCREngine {

    private boolean mAccepted;

    /**
     * The licence check: -1 (app key refused) for every key.
     */
    public int init(Context context, String appKey) {
        mAccepted = false;
        return -1;
    }

    public void release() {
        mAccepted = false;
    }

    /**
     * The card in one frame, or null when the engine has not accepted a key or reads no card.
     */
    public ResultData recognize(byte[] nv21, int width, int height) {
        if (!mAccepted) {
            return null;
        }
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false)))).getText();
        } catch (Exception e) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                fields.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        if (!fields.containsKey("number")) {
            return null;
        }
        String type = fields.get("type");
        return new ResultData(fields.get("number"), fields.get("valid"),
                type == null ? 0 : Integer.parseInt(type), fields.get("bank"));
    }

    public static class ResultData {
        private final String cardNumber;
        private final String cardValidThru;
        private final int bankCardType;
        private final String cardInsName;

        public ResultData(String cardNumber, String cardValidThru, int bankCardType, String cardInsName) {
            this.cardNumber = cardNumber;
            this.cardValidThru = cardValidThru;
            this.bankCardType = bankCardType;
            this.cardInsName = cardInsName;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getCardValidThru() {
            return cardValidThru;
        }

        public int getBankCardType() {
            return bankCardType;
        }

        public String getCardInsName() {
            return cardInsName;
        }
    }
}
