/*
 * Streams the file through an MD5 MessageDigest in 8 KB chunks, so a large file is never held in
 * memory whole, then renders the digest as hex.
 */
package cc.vv.btongbaselibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件MD5
 */
public class FileMD5Util {

    /**
     * The MD5 of the file's bytes as 32 lower-case hex digits; null if the file is missing or
     * can't be read.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff lifts the signed byte into 0–255, and %02x pads it to two digits: byte
                // -1 becomes "ff" and byte 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any read or digest error gives null, the same result as a missing file.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
