/*
 * Exercises the device-id rules through their static entry points: Decoder turning a
 * checksum-prefixed JSON record into a PersistEnv, CodingProtocol building checksums and merging
 * records, BuvidV2Helper choosing the local id source, and Paths laying out external folders. Each
 * test sets the Robolectric state it needs before calling.
 */
package com.obratix.android.uo.utils.file;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdRulesTest {

    @Test
    public void decoderRefusesBadInputAndKeepsFieldsBeforeMissingKey() throws Exception {
        // A record is the checksum of the UTF-8 JSON followed by that JSON; reading buvid2 back
        // shows the pair decodes.
        byte[] json = "{\"buvid\":\"a\",\"buvid2\":\"b\"}".getBytes("UTF-8");
        byte[] sum = CodingProtocol.getChecksum(json);
        assertEquals("b", Decoder.decode(CodingProtocol.concatenate(sum, json), 1).buvid2);
        // One changed checksum byte no longer matches the payload, so decode gives null instead of
        // a record.
        sum[7]++;
        assertNull(Decoder.decode(CodingProtocol.concatenate(sum, json), 1));
        assertNull(Decoder.decode(CodingProtocol.getChecksum(new byte[0]), 1)); // valid sum, no payload
        assertNull(Decoder.decode(null, 1));

        // curBuvid is present but oldBuvid is not; buvid and buvid2 are kept while both oldBuvid
        // and curBuvid stay empty, so reading stops at the first missing key.
        PersistEnv env = Decoder.doDecode("{\"buvid\":\"a\",\"buvid2\":\"b\",\"curBuvid\":\"c\"}", 1);
        assertEquals(Arrays.asList("a", "b", "", ""), Arrays.asList(env.buvid, env.buvid2, env.oldBuvid, env.curBuvid));
        assertEquals("", Decoder.doDecode("not json", 1).buvid);
    }

    @Test
    public void calculateAtLocalPrefersWifiMacThenAndroidIdThenUuid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is static (it is set with a null target); it is cleared so an id cached by an
        // earlier test can't decide the source here.
        Field cached = PhoneIdHelper.class.getDeclaredField("ANDROID_ID");
        cached.setAccessible(true);
        cached.set(null, null);
        try {
            String id = BuvidV2Helper.calculateAtLocal(app);
            // 37 = two letters + three check characters + 32 hex characters; with no MAC and no
            // android id the prefix is XW.
            assertEquals(37, id.length());
            assertEquals("XW" + id.charAt(7) + id.charAt(17) + id.charAt(27), id.substring(0, 5));

            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
            shadowOf(info).setMacAddress("11:22:33:44:55:66");
            Settings.System.putString(app.getContentResolver(), "android_id", "0123456789abcdef");
            // Worked example: 1b5de627... has 5, 5 and 2 at offsets 2, 12 and 22, giving 552. A
            // usable MAC yields XY even with an android id set.
            assertEquals("XY" + "552" + "1b5de627b4a25553baf1f72af9afb96d", BuvidV2Helper.calculateAtLocal(app));

            shadowOf(info).setMacAddress("02:00:00:00:00:00"); // placeholder MAC is not used
            // With the MAC ignored the android id decides: 4032af8d... has 3, 5 and e at offsets
            // 2, 12 and 22, hence XX35e.
            assertEquals("XX" + "35e" + "4032af8d61035123906e58e067140cc5", BuvidV2Helper.calculateAtLocal(app));
        } finally {
            cached.set(null, null);
        }
    }

    @Test
    public void mergeKeepsOnlyBuvidOfFirst() {
        PersistEnv a = Decoder.doDecode("{\"buvid\":\"a\",\"buvid2\":\"a2\"}", 1);
        PersistEnv b = Decoder.doDecode("{\"buvid\":\"b\",\"buvid2\":\"b2\"}", 1);
        // A null side returns the other record itself, as assertSame shows.
        assertSame(b, CodingProtocol.merge(null, b));
        assertSame(a, CodingProtocol.merge(a, null));
        PersistEnv m = CodingProtocol.merge(a, b);
        assertEquals("a", m.buvid);
        // The merge carries only buvid, taken from the first record; buvid2 of both inputs is
        // dropped.
        assertEquals("", m.buvid2);
    }

    @Test
    public void pathsPutRelativesUnderRootAndDocumentsHash() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File root = Environment.getExternalStorageDirectory();
        // The package path sits directly under the storage root; the second path goes under
        // Documents in a folder named -49922805.
        assertEquals(Arrays.asList(root + "/com.obratix.android.game/f", docs + "/-49922805/f"),
                Paths.getExternalPackagePaths("com.obratix.android.game", "f"));
        assertTrue(new File(docs, "-49922805").isDirectory()); // the folder is made
        assertEquals(docs + "/f", Paths.getExternalCommonPath("f"));
    }
}
