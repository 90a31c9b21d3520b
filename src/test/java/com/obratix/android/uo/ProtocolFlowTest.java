/*
 * Runs the privacy protocol flow against a local SdkServer that serves a temporary folder. launch
 * copies the config, optionally writes protocol.json, restarts the server, seeds preferences and
 * clears logs and reports before starting MainActivity. Tests then check which activity is in
 * front and whether Init or Login reached Unity.
 */
package com.obratix.android.uo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.uo.utils.SPUtils;
import com.obratix.android.uo.utils.StringUtils;
import com.obratix.android.uo.view.BSGameProtocolH5Activity;
import com.obratix.sdkserver.SdkServer;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayerHost;
import com.zalrerio.yjzz.bilibili.BSGameUOPlayerActivity;
import com.zalrerio.yjzz.bilibili.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The privacy protocol flow of GameSdkProxyCommonImp against the SDK server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolFlowTest {
    /**
     * Shared by the update cases: version 101 with privacy_switch 1. The trailing comma lets a
     * test append more fields before launch closes the braces.
     */
    private static final String NEWER = "\"protocol_version\":101,\"privacy_switch\":1,";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Launches the app with the SDK config switching collection on, the given protocol model
     * (none when null) and the given stored flags; returns the front activity.
     */
    private Activity launch(String protocol, Object... stored) throws Exception {
        // The default config is copied on every launch, replacing any earlier copy, since one test
        // may launch several times.
        Files.copy(new File(SdkServer.DEFAULT_FOLDER, "config.json").toPath(), new File(folder.getRoot(), "config.json").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // With null, the folder keeps whatever protocol.json it already has: the first test copies
        // the default one beforehand, and the no-model test deletes it.
        if (protocol != null) {
            // Wrapped in braces to form one object, e.g. NEWER plus reminder_pop_switch:1 becomes
            // {protocol_version:101, privacy_switch:1, reminder_pop_switch:1}.
            Files.write(new File(folder.getRoot(), "protocol.json").toPath(), ("{" + protocol + "}").getBytes());
        }
        if (server != null) {
            server.stop(0);
        }
        server = SdkServer.start(folder.getRoot());
        // Stored flags come as key, value pairs; SPUtils.put keeps Boolean and Integer values
        // typed, and an odd count would throw on the missing value.
        for (int i = 0; i < stored.length; i += 2) {
            SPUtils.put(app, (String) stored[i], stored[i + 1]);
        }
        ShadowLog.clear();
        SdkServer.reports.clear();
        UnityPlayerHost.launch(MainActivity.class);
        return UnityPlayerHost.frontActivity();
    }

    /**
     * Depth-first search for the first TextView, Buttons included, whose text matches exactly; it
     * clicks, settles and stops there, and returns false when nothing matches.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            UnityPlayerHost.settle();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String notice(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        // On the protocol page, the first child of the activity's layout is the notice.
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private static boolean unitySaw(String callbackType) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Matches the raw JSON fragment, so it depends on the message having no space after
            // the colon.
            if (item.msg.contains("\"callbackType\":\"" + callbackType + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstRunShowsThePageAndAgreeingGoesOnWithInit() throws Exception {
        Files.copy(new File(SdkServer.DEFAULT_FOLDER, "protocol.json").toPath(), new File(folder.getRoot(), "protocol.json").toPath());
        // With the default protocol and no stored flags, the page comes up first and Init waits
        // behind it.
        Activity page = launch(null);
        assertTrue(page instanceof BSGameProtocolH5Activity);
        assertFalse(unitySaw("Init"));

        assertTrue(tap(page.getWindow().getDecorView(), "Agree"));
        assertTrue(unitySaw("Init"));
        assertTrue(UnityPlayerHost.frontActivity() instanceof BSGameUOPlayerActivity);
        assertEquals(true, SPUtils.get(app, "has_agree_protocol", false));
        // The default of 100 cannot read as 101, so the agreed version must have been written.
        assertEquals(101, SPUtils.get(app, "privacy_version", 100));
        // after init the configs are stored and reports reach the server
        assertTrue(StringUtils.needUpdate(app));
        assertTrue(SdkServer.reports.toString().contains("\"event\":\"init\""));
    }

    @Test
    public void reminderOnlyForANewerVersionWithTheReminderSwitchOn() throws Exception {
        // Three launches with a newer version: reminder on with the version unseen shows the
        // updated notice, reminder off goes to the player, and reminder on with 101 already stored
        // goes to the player too.
        Activity page = launch(NEWER + "\"reminder_pop_switch\":1", "is_new_user", false);
        assertTrue(notice(page).contains("updated"));

        assertTrue(launch(NEWER + "\"reminder_pop_switch\":0", "is_new_user", false) instanceof BSGameUOPlayerActivity);
        assertTrue(unitySaw("Init"));
        assertTrue(launch(NEWER + "\"reminder_pop_switch\":1", "is_new_user", false, "privacy_version", 101)
                instanceof BSGameUOPlayerActivity);
    }

    @Test
    public void userAgreementBlockOverridesThePrivacyBlock() throws Exception {
        // With the privacy pop and the user agreement switch both on, the notice still reads as an
        // update.
        Activity page = launch(NEWER + "\"privacy_pop_switch\":1,\"user_agreement_switch\":1,\"reminder_pop_switch\":1",
                "is_new_user", false);
        assertTrue(notice(page).contains("updated"));
    }

    @Test
    public void noPageWhenBothSwitchesAreOffOrNoModelCanBeHad() throws Exception {
        // A model with only a version, and then no model at all, both go straight to the player
        // with Init.
        assertTrue(launch("\"protocol_version\":101") instanceof BSGameUOPlayerActivity);
        assertTrue(unitySaw("Init"));
        folder.getRoot().toPath().resolve("protocol.json").toFile().delete();
        assertTrue(launch(null) instanceof BSGameUOPlayerActivity);
        assertTrue(unitySaw("Init"));
    }

    @Test
    public void loginRechecksTheProtocolOnlyWhenSwitchAccountIsSet() throws Exception {
        // Version 101 is already stored, so only protocol_switch_account brings the page up at
        // login, and Login is held until Agree.
        launch(NEWER + "\"reminder_pop_switch\":1", "is_new_user", false, "privacy_version", 101, "protocol_switch_account", true);
        BSGameUOPlayerActivity.SdkLogin();
        UnityPlayerHost.settle();
        Activity page = UnityPlayerHost.frontActivity();
        assertTrue(page instanceof BSGameProtocolH5Activity);
        assertFalse(unitySaw("Login"));
        tap(page.getWindow().getDecorView(), "Agree");
        assertTrue(unitySaw("Login"));

        // update() cleared the flag, so the next login goes straight on
        ShadowLog.clear();
        BSGameUOPlayerActivity.SdkLogin();
        UnityPlayerHost.settle();
        assertTrue(UnityPlayerHost.frontActivity() instanceof BSGameUOPlayerActivity);
        assertTrue(unitySaw("Login"));
    }
}
