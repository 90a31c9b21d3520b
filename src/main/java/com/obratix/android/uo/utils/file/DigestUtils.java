/*
 * Hashing helpers that return lowercase hex: MD5 of a UTF-8 string, and SHA-256 of bytes with an
 * optional salt hashed after the data. If the algorithm is missing, md5 returns a fixed fallback
 * string, while sha256 throws an AssertionError.
 */
package com.obratix.android.uo.utils.file;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    /**
     * 获取字符串对应的 MD5 散列值
     *
     * @param message 字符串数据
     * @return 对应的散列值
     */
    public static String md5(String message) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(message.getBytes(Charset.forName("UTF-8")));
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException ignore) {
            return "000000000000000000000000000000000000";
        }
    }

    public static String sha256(String str) {
        return sha256(str.getBytes(Charset.forName("UTF-8")), null);
    }

    /**
     * 通过 bytes, salt 获取对应的散列值
     *
     * @param strBytes bytes
     * @param saltBytes salt bytes
     * @return 对应的散列值
     */
    public static String sha256(byte[] strBytes, byte[] saltBytes) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.reset();
            sha256.update(strBytes);
            // A null salt hashes the data alone, which is what the single-argument sha256 relies
            // on.
            if (saltBytes != null) {
                sha256.update(saltBytes);
            }
            return DigestUtils.toHexString(sha256.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * byte 数组转 hex 字符串
     *
     * @param bytes 输入的 byte 数组
     * @return 结果
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking maps the signed byte to 0..255; without it a byte of -1 would print as
            // ffffffff rather than ff.
            int value = b & 0xff;
            // Padding single-digit values gives two characters per byte, e.g. 10 becomes "0a", so
            // an MD5 stays at 32 characters.
            if (value < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }
}
