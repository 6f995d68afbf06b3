/*
 * Robolectric tests of SDK start-up and of the TwHttpUtils client, run over HTTP against the
 * Constants endpoints. They check the TwBaseInfo and TWSDK values after start, the activation
 * count for this device, the toast and missing init report on a server error, and the channel read
 * from an APK entry. They also check isAuth and how Callback receives server and network errors.
 * Work that finishes on other threads is awaited with waitFor and a Callable that turns true when
 * it is done.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.SPUtils;
import com.pridevio.jnxq.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class InitTest extends SdkTestCase {

    /** Init on channel 1 reads the meta-data, reports init and activates the game once per install. */
    @Test
    public void initReportsResultAndActivatesOncePerInstall() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The server's activation count for this device before start. If it is 5, the later check
        // expects 7.
        int before = activations(Util.getDeviceParams(app));
        startGame();
        assertEquals("1001", TwBaseInfo.gAppId);
        assertEquals("jnxq-app-key", TwBaseInfo.gAppKey);
        assertEquals("1", TwBaseInfo.gChannelId);
        // Activation runs on a background thread, so the test waits until the stored flag reads
        // yes.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "yes".equals(SPUtils.get(app, Util.ACTIVATE_FLAG, ""));
            }
        });
        ShadowLog.clear();
        startGame();
        // Across the two starts, the count must rise by exactly two.
        assertEquals(before + 2, activations(Util.getDeviceParams(app)));
    }

    /** The error answer of state.php is shown as a toast and no init result is reported. */
    @Test
    public void serverErrorShowsItsMessageAndNoInitResult() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The wrapper swaps in the system AssetManager, so the SDK sees the system assets instead
        // of the app's own.
        TWSDK.getInstance().onAppAttachBaseContext(app, new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        // An unknown channel id of -1 produces the error answer the next lines wait for.
        metaData().putInt("ELTATOR_CHANNELID", -1);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "未知渠道".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        idle();
        // reports() is passed as the message, so a failure prints what was reported.
        assertFalse(reports(), reports().contains("onInitResult"));
    }

    /** TWSDK's params come from the developer config, the meta-data and the APK's channel entry. */
    @Test
    public void sdkSettingsComeFromConfigMetaDataAndApk() throws Exception {
        TWSDK sdk = TWSDK.getInstance();
        assertEquals(1001, sdk.getAppID());
        assertEquals("jnxq-app-key", sdk.getAppKey());
        assertEquals(99, sdk.getCurrChannel());
        assertEquals("https://api.sdk.example/auth.php", sdk.getAuthURL());
        assertEquals("2.1.5", sdk.getSDKVersionCode());
        assertEquals(1001, sdk.getMetaData().getInt("ELTATOR_GAME_ID"));
        // Before the temp APK is installed the logic channel is 0. Afterwards, the 77 from
        // META-INF/twchannel_77 is returned.
        assertEquals(0, sdk.getLogicChannel());

        File apk = File.createTempFile("app", ".apk");
        // Only the entry names matter here, and both entries are left empty.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.putNextEntry(new ZipEntry("META-INF/twchannel_77"));
        zip.close();
        // Pointing sourceDir at the temp file makes the SDK read its channel from that zip.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        assertEquals(77, sdk.getLogicChannel());
        apk.delete();
    }

    /** isAuth is true for platflag "1" or a configured TW_AUTH_URL, also when the JSON is malformed. */
    @Test
    public void isAuthFollowsPlatflagAndAuthUrl() {
        TWSDK sdk = TWSDK.getInstance();
        // Runs with the default developInfo, before it is replaced below, so malformed JSON is
        // still authorised.
        assertTrue(sdk.isAuth("not json"));
        // Empty properties mean no TW_AUTH_URL, which leaves platflag as the only switch.
        sdk.developInfo = new TWSDKParams(new Properties());
        assertTrue(sdk.isAuth("{\"platflag\":\"1\"}"));
        assertFalse(sdk.isAuth("{\"platflag\":\"0\"}"));
        assertFalse(sdk.isAuth("not json"));
    }

    /** The async client: an error envelope and a network failure both reach onError on the main thread. */
    @Test
    public void asyncClientReportsServerAndNetworkErrors() {
        final List<String> results = new ArrayList<String>();
        Callback<LoginReturn> callback = new Callback<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn t) {
                results.add("next");
            }

            @Override
            protected void onError(int ret, String msg) {
                // Records ret, msg and whether the call ran on the main thread.
                results.add(ret + " " + msg + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        // Wrong credentials, so the server answers with ret 2.
        TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", "tester")
                .addParams("pwd", "wrong").build().execute(callback);
        // Nothing answers on loopback port 9, so the test expects Callback's parse-failure branch
        // with ret -1.
        TwHttpUtils.getInstance().post().url("http://127.0.0.1:9/").addDo("login").build().execute(callback);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.size() == 2;
            }
        });
        // contains is used because the two requests may finish in either order.
        assertTrue(results.toString(), results.contains("2 账号或密码错误 true"));
        assertTrue(results.toString(), results.contains("-1 网络异常，请检查网络 true"));
    }

    /**
     * Reads data.count from the activation endpoint's answer for the given device.
     */
    private static int activations(String device) throws Exception {
        return new JSONObject(httpGet(Constants.ACTIVATE_URL + "?device=" + device))
                .getJSONObject("data").getInt("count");
    }
}
