/*
 * Supplies a device id, preferring the stored one over a computed one. It also checks candidate
 * Wi-Fi MAC and Android id values before they are used.
 */
package com.obratix.android.uo.utils;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.obratix.android.uo.utils.file.BuvidV2Helper;

import java.util.regex.Pattern;

public class HwIdHelper {
    /**
     * Six two-digit hex groups joined by colons, in either case; dashes or other separators don't
     * match.
     */
    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    /**
     * What Android reports in place of the real Wi-Fi MAC since 6.0.
     */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    /**
     * The stored device id, or one computed when none is stored.
     */
    public static String getHwId(Application app) {
        String id = SPUtils.getBuvid(app);
        // TextUtils.isEmpty treats null and "" alike, so both fall back to BuvidV2Helper; the
        // computed id is not stored here.
        return TextUtils.isEmpty(id) ? BuvidV2Helper.getInstance().getBuvidV2(app) : id;
    }

    public static String getWifiMacAddrBuvid(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            // Any exception, such as a missing permission, and a null connection info both give
            // "".
            return info == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A MAC in colon notation that is neither all zeros nor the placeholder Android hands out.
     */
    public static boolean isValidWifiMac(String mac) {
        // For example, "02:00:00:00:00:00" fits the pattern but is rejected, while
        // "3C:A9:F4:10:22:7B" passes.
        return mac != null && MAC.matcher(mac).matches()
                && !HIDDEN_MAC.equals(mac) && !"00:00:00:00:00:00".equals(mac);
    }

    /**
     * A hex Android id that is not all zeros.
     */
    public static boolean isValidAndroidId(String androidId) {
        // Empty text fails the first check; "0000" passes it but fails the second; "a1B2" is
        // accepted.
        return androidId != null && androidId.matches("[0-9A-Fa-f]+") && !androidId.matches("0+");
    }
}
