/*
 * Encrypts text with AES under a key hashed from a second string, in one static call that reports
 * failure as null.
 */
package com.lorvovio.notabilitynote.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * AES/ECB/PKCS5Padding keyed by the MD5 of the key's UTF-8 bytes; the result is Base64 in one
     * line, or null if the platform lacks AES or MD5.
     */
    public static String encrypt(String text, String key) {
        try {
            // MD5 always yields 16 bytes, so the cipher is AES-128 whatever the key string's
            // length.
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // PKCS5 padding rounds up to 16-byte blocks. For example, 11 UTF-8 bytes become one
            // 16-byte block, which is 24 Base64 characters.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception ends here, including the NullPointerException from a null text or key.
            e.printStackTrace();
            return null;
        }
    }
}
