/*
 * Robolectric tests of the application wrapper, its crash handler and a plugin channel. Recorder
 * and its two subclasses log each lifecycle callback by class simple name into the static CALLS
 * list, so a test can check the order in which TWApplication calls them; app is static so
 * onTwProxyCreate can compare it with the SDK's application. The crash test clears the crash
 * handler singleton by reflection, builds it again, throws on a new thread and inspects the crash
 * files written. The channel tests put channel id 99 into the meta-data before starting, then read
 * the game's callback lines and the plugin's log.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import com.eltator.game.sdk.TWApplication;
import com.eltator.game.sdk.TWApplicationListener;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.Util;
import com.example.channel.ChannelPlugin;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PluginTest extends SdkTestCase {
    static final List<String> CALLS = new ArrayList<String>();
    static TWApplication app;

    public static class Recorder implements TWApplicationListener {
        public void onTwProxyCreate() {
            // Records whether the SDK already holds this application and whether the crash handler
            // is the default handler when create runs; "true true" in the expected list requires
            // both.
            CALLS.add(getClass().getSimpleName() + " create " + (TWSDK.getInstance().getApplication() == app)
                    + " " + (Thread.getDefaultUncaughtExceptionHandler() instanceof TwMobilePlatformApplication));
        }

        public void onTwProxyAttachBaseContext(Context context) {
            CALLS.add(getClass().getSimpleName() + " attach");
        }

        public void onTwProxyConfigurationChanged(Configuration config) {
            CALLS.add(getClass().getSimpleName() + " config");
        }
    }

    public static class Proxy extends Recorder {
    }

    public static class Game extends Recorder {
    }

    /** TWApplication installs the crash handler first, then makes and calls the meta-data listeners, the game last. */
    @Test
    public void appStartForwardsToProxyListenersInOrder() throws Exception {
        // The list holds a blank, an empty entry, a relative name and two names of classes that do
        // not exist; the expected CALLS contain only Relative and Proxy from it, so unusable
        // entries must be skipped.
        metaData().putString("ELTATOR_APPLICATION_PROXY_NAME",
                " ,.Relative,,com.eltator.gamesdk.PluginTest$Proxy,.Missing,com.nowhere.Gone");
        metaData().putString("TW_Game_Application", "com.eltator.gamesdk.PluginTest$Game");
        CALLS.clear();
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Clearing both the default handler and the singleton lets TWApplication install a new
            // handler, which the create check then sees.
            dropCrashHandler(null);
            app = new TWApplication();
            app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
            app.onCreate();
            app.onConfigurationChanged(new Configuration());
        } finally {
            // Restored in finally so the test's handler does not stay installed for later tests.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        assertEquals(Arrays.asList("Relative attach", "Proxy attach", "Game attach",
                "Relative create true true", "Proxy create true true", "Game create true true",
                "Relative config", "Proxy config", "Game config"), CALLS);
    }

    /** A crash is written to a crash file, then reaches the previous handler, or is uploaded when there was none. */
    @Test
    public void crashIsLoggedThenHandedOnOrUploaded() throws Exception {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handed = new ArrayList<Throwable>();
        // gContext is set first because the crash files are expected under the files folder of
        // this context, in com.eltator.mobile.
        TwBaseInfo.gContext = RuntimeEnvironment.getApplication();
        File dir = new File(TwBaseInfo.gContext.getFilesDir(), "com.eltator.mobile");
        FilenameFilter crashes = new FilenameFilter() {
            public boolean accept(File d, String name) {
                return name.startsWith("crash_");
            }
        };
        try {
            // crash installs this as the previous handler, so after the file is written the
            // exception must be passed to it.
            crash(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) {
                    handed.add(e);
                }
            });
            File[] files = dir.listFiles(crashes);
            assertEquals(1, files.length);
            // The file name must contain the device params from Util and end in .html.
            assertTrue(files[0].getName(), files[0].getName().matches(
                    "crash_" + Util.getDeviceParams(TwBaseInfo.gContext) + "_.*\\.html"));
            assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
            assertEquals("boom", handed.get(0).getMessage());

            // With no previous handler, no crash file may remain afterwards, including the one
            // from the first crash.
            crash(null);
            assertEquals(0, dir.listFiles(crashes).length);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    /** On a plugin channel init and login go through the plugin, TWVerify checks the login at TW_AUTH_URL. */
    @Test
    public void pluginChannelInitsAndLogsInThroughPlugin() throws Exception {
        startOnPluginChannel();
        // The login id must be 5 and five digits, the account ch99_ and eight hex digits, the
        // session 32 hex digits.
        assertTrue(Pattern.compile("onLoginResult 5\\d{5} ch99_[0-9a-f]{8} [0-9a-f]{32}").matcher(reports()).find());
        // Init must be reported exactly once on the plugin channel.
        assertEquals(1, reports().split("onInitResult", -1).length - 1);
    }

    /** On a plugin channel role data, pay, exit and logout go to the plugin, its results reach the game. */
    @Test
    public void pluginChannelPaysExitsAndLogsOutThroughPlugin() throws Exception {
        startOnPluginChannel();
        TWUserExtraData data = new TWUserExtraData();
        data.setDataType(1);
        data.setRoleName("hero");
        TwAPI.getInstance().submitExtendData(game, data);
        // The plugin logs under the tag ChannelPlugin, and its first entry must be the submitted
        // role data.
        assertEquals("submitExtraData 1 hero", ShadowLog.getLogsForTag("ChannelPlugin").get(0).msg);

        TWPayParams params = new TWPayParams();
        params.setProductId("gem60");
        params.setProductName("60 gems");
        params.setPrice(6);
        TwAPI.getInstance().pay(game, params);
        waitFor(reported("onPayResult 33"));
        // Pay sets an order id on the params it was given, which must start with "1001-".
        assertTrue(params.getOrderID(), params.getOrderID().startsWith("1001-"));
        // ChannelPlugin's paid flag is static, so it is switched back in finally.
        ChannelPlugin.setPaid(true);
        try {
            TwAPI.getInstance().pay(game, params);
            waitFor(reported("onPayResult 10"));
        } finally {
            ChannelPlugin.setPaid(false);
        }

        TwAPI.getInstance().exit(game);
        // Exit and logout results are checked without waiting.
        assertTrue(reports(), reports().contains("onExitResult true"));
        TwAPI.getInstance().logout(game);
        assertTrue(reports(), reports().contains("onLogoutResult 8"));
        assertNull(TWSDK.getInstance().getUser());
    }

    private void startOnPluginChannel() throws Exception {
        // Channel 99 selects the plugin channel; it must be in the meta-data before startGame.
        metaData().putInt("ELTATOR_CHANNELID", 99);
        startGame();
        TwAPI.getInstance().login(game);
        waitFor(reported("onLoginResult"));
    }

    private static void dropCrashHandler(Thread.UncaughtExceptionHandler previous) throws Exception {
        // Sets the default handler and nulls the private static app field, so the next getApp
        // builds a new handler.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        Field handler = TwMobilePlatformApplication.class.getDeclaredField("app");
        handler.setAccessible(true);
        handler.set(null, null);
    }

    private static void crash(Thread.UncaughtExceptionHandler previous) throws Exception {
        dropCrashHandler(previous);
        // getApp is expected to build the handler again, keeping the handler set just above as the
        // previous one.
        TwMobilePlatformApplication.getApp();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        thread.start();
        // join returns only after the uncaught exception has gone through the handler on the dying
        // thread.
        thread.join();
    }
}
