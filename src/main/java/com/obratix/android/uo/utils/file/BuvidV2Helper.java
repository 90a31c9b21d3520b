/*
 * Produces a device identifier string and keeps the first one computed in a singleton. getBuvidV2
 * returns the cached value when it is set. Otherwise it hands calculateAtLocal to
 * HandlerThreads.runOnBlocking, stores the upper-cased result under the class lock, and reads the
 * field again. calculateAtLocal hashes the first usable source (Wi-Fi MAC, then Android ID,
 * falling back to a random UUID) and joins a two-letter prefix, three salt characters and the hex
 * string.
 */
package com.obratix.android.uo.utils.file;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.uo.utils.HwIdHelper;

import java.util.UUID;

public final class BuvidV2Helper {
    /**
     * Positions in the hex string whose characters form the salt; if any is past the end, salt
     * falls back to a fixed value.
     */
    private static final int SALT_P1 = 2;
    private static final int SALT_P2 = 12;
    private static final int SALT_P3 = 22;

    /**
     * Empty until a computed value is stored; it is read and written only while holding the
     * BuvidV2Helper.class lock.
     */
    private String mBuvid2 = "";

    private BuvidV2Helper(){}

    /**
     * The instance is created on first access to Holder, which the JVM initializes once, so
     * getInstance needs no lock.
     */
    private static class Holder {
        private static final BuvidV2Helper INSTANCE = new BuvidV2Helper();
    }

    public static final BuvidV2Helper getInstance() {
        return Holder.INSTANCE;
    }

    public String getBuvidV2(final Context context) {
        String buvid2 = "";
        synchronized (BuvidV2Helper.class) {
            if (!TextUtils.isEmpty(mBuvid2)) {
                buvid2 = mBuvid2;
            }
        }

        if(TextUtils.isEmpty(buvid2)){
            // The read that follows this call is non-empty only if the runnable has stored its
            // result by then; otherwise the caller gets an empty string.
            HandlerThreads.runOnBlocking(2, new Runnable() {
                @Override
                public void run() {
                    // calculateAtLocal returns lowercase hex after an upper-case prefix;
                    // upper-casing makes, for example, "XX2c6..." into "XX2C6...".
                    final String buvid2Local = calculateAtLocal(context).toUpperCase();
                    synchronized (BuvidV2Helper.class) {
                        mBuvid2 = buvid2Local;
                    }
                }
            });

            synchronized (BuvidV2Helper.class) {
                buvid2 = mBuvid2;
            }
        }

        return buvid2;
    }

    /**
     * 本地计算buvid
     * @param context 上下文
     * @return buvid
     */
    public static String calculateAtLocal(Context context) {
        String buvid2;

        final String id1 = HwIdHelper.getWifiMacAddrBuvid(context);
        if (!TextUtils.isEmpty(id1) && HwIdHelper.isValidWifiMac(id1)) {
            final String md5 = DigestUtils.md5(id1);
            // For an MD5 of 0123456789abcdef0123456789abcdef the characters at 2, 12 and 22 are
            // "2c6", giving "XX2c6" plus the 32-character hash, 37 characters in all.
            final String salt = salt(md5);
            final String prefix = "XY";
            buvid2 = prefix + salt + md5;
            return buvid2;
        }

        final String id2 = PhoneIdHelper.getAndroidId(context);
        if (!TextUtils.isEmpty(id2) && HwIdHelper.isValidAndroidId(id2)) {
            final String md5 = DigestUtils.md5(id2);
            final String salt = salt(md5);
            final String prefix = "XX";
            buvid2 = prefix + salt + md5;
            return buvid2;
        }

        // return len 32
        final String id3 = UUID.randomUUID().toString().replace("-", "");
        // Hyphen-free, the UUID is 32 hex characters, the same length as an MD5, so the salt
        // positions still fit.
        final String salt = salt(id3);
        final String prefix = "XW";
        buvid2 = prefix + salt + id3;
        return buvid2;
    }

    private static String salt(String md5) {
        try {
            return ""
                    + md5.charAt(SALT_P1)
                    + md5.charAt(SALT_P2)
                    + md5.charAt(SALT_P3);
        } catch (IndexOutOfBoundsException ignore) {
            // Reached when the input has 22 or fewer characters, since position 22 must exist.
            return "000";
        }

    }
}
