package com.obratix.android.uo.utils.file;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.Adler32;

public class CodingProtocol {

    /**
     * 打码方式
     */
    public enum Mode {
        /**
         * 默认方式
         */
        LEGACY,
        /**
         * 不打码
         */
        PUBLIC,
        /**
         * 常规打码
         */
        PRIVATE
    }

    /**
     * Checksum byte count
     */
    public static final int BYTES = 8;

    /**
     * Int codes in the same order as Mode. Reader always passes PUBLIC.
     */
    public static final int LEGACY = 0;
    public static final int PUBLIC = 1;
    public static final int PRIVATE = 2;

    /**
     * When both are present, only buvid is taken, from env0; nothing from env1 is kept.
     */
    public static PersistEnv merge(PersistEnv env0, PersistEnv env1) {
        if (env0 == null) return env1;
        if (env1 == null) return env0;

        PersistEnv merged = new PersistEnv();

        merged.buvid = env0.buvid;

        return merged;
    }

    /**
     * Adler32 fits in 32 bits, so the 8 big-endian bytes always start with four zeros, e.g.
     * 0x1A2B3C4D -> 00 00 00 00 1A 2B 3C 4D. This matches BYTES.
     */
    public static byte[] getChecksum(byte[] data) {
        Adler32 adler32 = new Adler32();
        adler32.update(data);
        return longToBytes(adler32.getValue());
    }

    private static byte[] longToBytes(long values) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
        buffer.putLong(values);
        return buffer.array();
    }

    private static long bytesToLong(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
        buffer.put(bytes);
        ((Buffer) buffer).flip();//need flip
        return buffer.getLong();
    }

    /**
     * Join multi array into one. Can only be used on two array.
     *
     * @return Joined array, if one of the input array is null, join will return the other.
     */
    public static byte[] concatenate(byte[] data, byte[] padding) {
        if (data == null) return padding;
        if (padding == null) return data;

        byte[] concat = new byte[data.length + padding.length];
        System.arraycopy(data, 0, concat, 0, data.length);
        System.arraycopy(padding, 0, concat, data.length, padding.length);

        return concat;
    }
}
