/*
 * Encrypts and decrypts with Triple DES (DESede) under one fixed key held in a static field.
 * encrypt and decrypt take strings, use ECB mode with PKCS5 padding and carry the ciphertext as
 * Base64 text. des3EncodeCBC and des3DecodeCBC work on raw bytes in CBC mode with a fixed
 * eight-byte IV. Each call builds a new SecretKey and Cipher, so no cipher state is shared between
 * calls. Output from one pair must go back through its own partner, since the modes differ.
 */
package com.pelrofen.ccrengine.bigkey;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AESEncryptor {
    public static final String keyStr = "YWJjZGVmZ2hpamtsbW5vcHFyc3R1dnd4";
    /**
     * DESedeKeySpec reads the first 24 bytes of this array and throws InvalidKeyException if fewer
     * are present.
     */
    private static byte key[] = Base64.decode(keyStr.getBytes(), Base64.DEFAULT);
    /**
     * Eight bytes, the DESede block size, which CBC requires for its IV.
     */
    private static byte[] keyiv = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};

    public static String encrypt(String seed, String cleartext)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = key;
        // Encrypting grows the output to the next multiple of 8 bytes: for example, 5 UTF-8 bytes
        // become 8 and 8 become 16, because PKCS5 always adds padding.
        byte[] result = cleartext.getBytes("UTF-8");
        DESedeKeySpec keySpec = new DESedeKeySpec(rawKey);
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] endata = cipher.doFinal(result);
        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
        return new String(Base64.encode(endata, Base64.DEFAULT), "UTF-8");
    }

    public static String decrypt(String seed, String encrypted)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = key;
        byte[] enc = Base64.decode(encrypted.getBytes("UTF-8"), Base64.DEFAULT);
        DESedeKeySpec keySpec = new DESedeKeySpec(rawKey);
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        // A wrong key or corrupted input usually fails here with BadPaddingException.
        byte[] decrypted = cipher.doFinal(enc);
        return new String(decrypted, "UTF-8");
    }

    public static byte[] des3EncodeCBC(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DESedeKeySpec spec = new DESedeKeySpec(key);
        SecretKeyFactory keyfactory = SecretKeyFactory
                .getInstance("desede");
        SecretKey deskey = keyfactory.generateSecret(spec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(keyiv);
        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
        byte[] encryptData = cipher.doFinal(data);
        return encryptData;
    }

    public static byte[] des3DecodeCBC(byte[] data)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        DESedeKeySpec spec = new DESedeKeySpec(key);
        SecretKeyFactory keyfactory = SecretKeyFactory
                .getInstance("desede");
        SecretKey deskey = keyfactory.generateSecret(spec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(keyiv);
        cipher.init(Cipher.DECRYPT_MODE, deskey, ips);

        // data must be a whole number of 8-byte blocks, or doFinal throws
        // IllegalBlockSizeException.
        byte[] decryptData = cipher.doFinal(data);
        return decryptData;
    }
}
