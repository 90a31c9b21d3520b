/*
 * Tests the persisted device-id chain. Persist files are written with a CodingProtocol checksum,
 * ExternalStorageCache's once-per-process load flag is reset by reflection to act as a new
 * process, and Reader's search order is traced by breaking or deleting files one at a time.
 */
package com.obratix.android.uo.utils.file;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;
import org.robolectric.RuntimeEnvironment;
import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.utils.SPUtils;
import com.unity3d.player.UnityPlayerHost;
import com.zalrerio.yjzz.bilibili.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdChainTest {

    static File write(File file, String buvid2) throws Exception {
        // Parent folders are made first. buvid2 is the marker each test reads back, and
        // CodingProtocol.concatenate joins the checksum to the JSON, which Reader verifies.
        file.getParentFile().mkdirs();
        byte[] json = ("{\"buvid\":\"b\",\"buvid2\":\"" + buvid2
                + "\",\"oldBuvid\":\"\",\"curBuvid\":\"\",\"guid\":\"\",\"androidid\":\"\"}").getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(CodingProtocol.concatenate(CodingProtocol.getChecksum(json), json));
        }
        return file;
    }

    static void newProcess() throws Exception {
        // sStorageLoaded is a private static AtomicBoolean, so it is reached by reflection.
        Field loaded = ExternalStorageCache.class.getDeclaredField("sStorageLoaded");
        loaded.setAccessible(true);
        ((AtomicBoolean) loaded.get(null)).set(false); // loads once a process: a new process here
    }

    @Test
    public void initTakesThePersistedIdStoresItAndSetsUdid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file holds buvid b and buvid2 persisted; after launch both the stored buvid and the
        // udid are persisted, so buvid2 is the value carried over.
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "uo_persist_env"), "persisted");
        newProcess();
        UnityPlayerHost.launch(MainActivity.class);
        assertEquals("persisted", SPUtils.getBuvid(app));
        assertEquals("persisted", BSGameInfo.getInstance().udid);
    }

    @Test
    public void cacheKeepsABuvidSetWhenStorageHeldNone() throws Exception {
        // When no persist file is found, the cache reports none and gives an empty buvid until
        // setBuvid supplies one.
        newProcess();
        ExternalStorageCache.init();
        assertFalse(ExternalStorageCache.hasPersistEnv());
        assertEquals("", ExternalStorageCache.getBuvid());
        ExternalStorageCache.setBuvid("set");
        assertEquals("set", ExternalStorageCache.getBuvid());
    }

    @Test
    public void readerTakesCommonFilesFirstThenRelatives() throws Exception {
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File root = Environment.getExternalStorageDirectory();
        // relatives: public name of the 2nd app beats private name of the 1st app
        File relPriv = write(new File(root, "com.obratix.android.game/.uo_persist_env"), "rel-priv");
        File relPub = write(new File(docs, "com.obratix.android.uo".hashCode() + "/uo_persist_env"), "rel-pub");
        File priv = write(new File(docs, ".uo_persist_env"), "priv");
        File pub = write(new File(docs, "uo_persist_env"), "pub");
        // Unmounted storage yields null even with all four files present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(Reader.read(".uo_persist_env", "uo_persist_env"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // When mounted, the public name in Documents comes first.
        assertEquals("pub", Reader.read(".uo_persist_env", "uo_persist_env").buvid2);

        try (FileOutputStream out = new FileOutputStream(pub, true)) {
            out.write(' '); // checksum no longer matches: the file is skipped
        }
        assertEquals("priv", Reader.read(".uo_persist_env", "uo_persist_env").buvid2);
        assertTrue(priv.delete());
        // With both common files gone, the relative under Documents named by a package name's
        // hashCode is found next, and after it the private file in a package folder at the storage
        // root.
        assertEquals("rel-pub", Reader.read(".uo_persist_env", "uo_persist_env").buvid2);
        assertTrue(relPub.delete());
        assertEquals("rel-priv", Reader.read(".uo_persist_env", "uo_persist_env").buvid2);
        assertTrue(relPriv.delete());
        assertNull(Reader.read(".uo_persist_env", "uo_persist_env"));
    }
}
