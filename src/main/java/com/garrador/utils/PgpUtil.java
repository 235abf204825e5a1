/*
 * Copies every byte of an input stream into one OpenPGP literal data packet written to out,
 * stamped with the current time.
 */
package com.garrador.utils;

import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * 结果图片按 OpenPGP 打包（文字数据包，名为 fileName）
 */
public class PgpUtil {

    public static void buildPGPFromStream(InputStream in, OutputStream out, int length, String fileName) {
        PGPLiteralDataGenerator generator = new PGPLiteralDataGenerator();
        // length goes into the packet header before any reading, so it must equal the number of
        // bytes in yields; in is left open for the caller.
        try (OutputStream packet = generator.open(out, PGPLiteralData.BINARY, fileName, length, new Date())) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                packet.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Errors are only printed, so the caller cannot tell that a packet failed.
            e.printStackTrace();
        }
    }
}
