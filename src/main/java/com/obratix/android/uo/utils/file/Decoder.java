/*
 * Turns a stored byte blob back into a PersistEnv. The first eight bytes must equal the Adler32
 * checksum, which CodingProtocol writes as a big-endian long, of the remaining bytes. Those
 * remaining bytes are then read as JSON text. A blob of eight bytes or fewer, or one with a
 * mismatched checksum, yields null.
 */
package com.obratix.android.uo.utils.file;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Decode PersistEnv object from byte array.
 */
public class Decoder {
    public static final int BYTES = 8/*checksum*/;

    public static PersistEnv decode(byte[] bytes, int protocol) {
        // Requiring more than eight bytes guarantees a non-empty payload after the checksum.
        if (bytes != null && bytes.length > BYTES) {
            byte[] checksum = copyOfRange(bytes, 0, BYTES);
            byte[] payload = copyOfRange(bytes, BYTES, bytes.length);

            if (verify(payload, checksum)) {
                return parseDataBytes(payload, protocol);
            }
        }
        return null;
    }

    /**
     * Pads with zeros when to runs past the array: length 5, from 3, to 8 copies 2 bytes and
     * leaves 3 trailing zeros.
     */
    public static byte[] copyOfRange(byte[] original, int from, int to) {
        if (from > to) throw new IllegalArgumentException();

        int origLength = original.length;
        if (from < 0 || from > origLength) throw new ArrayIndexOutOfBoundsException();

        int newLength = to - from;
        int copyLength = Math.min(newLength, origLength - from);
        byte[] ret = new byte[newLength];
        System.arraycopy(original, from, ret, 0, copyLength);
        return ret;
    }


    private static boolean verify(byte[] origin, byte[] checksum) {
        return Arrays.equals(CodingProtocol.getChecksum(origin), checksum);
    }

    private static PersistEnv parseDataBytes(byte[] origin, int protocol) {
        // The bytes become text through the platform default charset.
        return doDecode(new String(origin), protocol);
    }

    /**
     * Keys are read in order and the first failing getString stops the reading; fields set before
     * it keep their values, and a PersistEnv is returned either way.
     */
    public static PersistEnv doDecode(String json, int protocol) {
        PersistEnv data = new PersistEnv();

        try {
            JSONObject jsonObject = new JSONObject(json);
            data.buvid = jsonObject.getString("buvid");
            data.buvid2 = jsonObject.getString("buvid2");
            data.oldBuvid = jsonObject.getString("oldBuvid");
            data.curBuvid = jsonObject.getString("curBuvid");
            data.guid = jsonObject.getString("guid");
            data.androidid = jsonObject.getString("androidid");
        } catch (Throwable ignored) {
        }

        return data;
    }

}
