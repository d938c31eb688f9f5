/*
 * Produces lowercase hexadecimal MD5 digests of a byte array, a file's contents or a UTF-8 string,
 * each 32 characters when hashing succeeds. The three methods differ in how they fail: md5Bytes
 * and md5File return null, while md5String returns an empty string. PenStrokeCache uses md5String
 * to turn keys into file names.
 */
package com.dorvador.ofdview.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * 字节数组通过MD5加密
     */
    public static String md5Bytes(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] hash = md.digest();
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x on a byte prints its unsigned value in two digits, so -1 becomes "ff" and
                // 10 becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 文件通过MD5加密
     */
    public static String md5File(File file) {
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5;
        try {
            // The file is read in 1024-byte chunks, so it never has to fit in memory at once. A
            // missing file or a read error returns null, and the stream is closed in finally
            // either way.
            fis = new FileInputStream(file);
            StringBuffer sb = new StringBuffer();
            md5 = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) != -1) {
                md5.update(buffer, 0, numRead);
            }
            byte[] b = md5.digest();
            for (int i = 0; i < b.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two: byte
                // 0x0a becomes 0x10a, then "10a", then "0a".
                sb.append(Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString().toLowerCase();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 字符串通过MD5加密
     */
    public static String md5String(String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // A null key throws NullPointerException here, which is caught below and gives an
            // empty string.
            mDigest.update(key.getBytes("UTF-8"));
            byte[] digest = mDigest.digest();

            StringBuffer sb = new StringBuffer();
            String tmp = "";
            for (int i = 0; i < digest.length; i++) {
                tmp = (Integer.toHexString(0xFF & digest[i])).toString();
                // Single-digit values get a leading zero, so every byte contributes exactly two
                // characters.
                if (tmp.length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & digest[i]));
                }
            }

            cacheKey = sb.toString();
        } catch (NoSuchAlgorithmException | NullPointerException | UnsupportedEncodingException e) {
            cacheKey = "";
        }
        return cacheKey;
    }
}
