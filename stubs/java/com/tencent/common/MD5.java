// Stand-in for the MD5 helper class com.tencent.common.MD5 (outside code not available here):
// the MD5 digest of a text, by MessageDigest.
package com.tencent.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of texts.
 */
public class MD5 {

    /**
     * MD5 of the UTF-8 bytes of the text as 32 lower-case hex digits; null for a null text.
     */
    public static String MD5Encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
