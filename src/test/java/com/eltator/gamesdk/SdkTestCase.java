/*
 * Base class for every SDK test: it runs under Robolectric, builds the example game activity, and
 * offers helpers that poll conditions while running the main looper, find views by resource-id
 * name, read the game's callback log and log in through the dialog. resetSdk undoes process-wide
 * state after each test by nulling the static object fields of the listed classes and restoring a
 * few static flags. Callback checks read the ShadowLog entries tagged jnxq, so they see everything
 * logged since the test began.
 */
package com.eltator.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.TWPluginFactory;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.gamesdk.base.TwPhoneBaseInfoHelper;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.GetDataImpl;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.EltatorManage;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwChangeCenterView;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.pridevio.jnxq.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the example game against the server stand-in and drives the SDK the way a player would. The
 * SDK keeps its state in singletons, so every test starts from a fresh process state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Classes whose static state is cleared after each test; a singleton class left off this list
     * would carry its state into the next test.
     */
    private static final Class<?>[] STATEFUL = {TWSDK.class, TwConnectSDK.class, TwAPI.class,
            TwControlCenter.class, TwLoginControl.class, TwFloatView.class, TwDeeplinkFloat.class,
            EltatorUser.class, EltatorPay.class, TWPluginFactory.class, GetDataImpl.class, EltatorManage.class,
            TwMobilePlatformApplication.class, TwBaseInfo.class, TwApplicationContext.class,
            TwLoadingDialog.class, TwChangeCenterView.class, SystemService.class, TwHttpUtils.class,
            TwPhoneBaseInfoHelper.class};

    protected UnityPlayerActivity game;

    @After
    public void resetSdk() throws Exception {
        for (Class<?> c : STATEFUL) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final reference fields are nulled, since finals cannot be set
                // and primitives cannot hold null; primitive flags are reset by hand below.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // These static flags are not nulled by the loop, so each is set back to its starting
        // value.
        Constants.ISPAYCALLBACK = true;
        Constants.TWPAYDIALOGSHOWING = false;
        TwBaseInfo.screenOrientation = -1;
        TwBaseInfo.isHaveAccountUpgrade = 0;
    }

    protected static Bundle metaData() throws Exception {
        // Returns the live meta-data bundle of the app's package info, so values a test puts there
        // reach code that reads meta-data later; put them before startGame.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData;
    }

    /** Starts the example game and waits until the SDK reports its init result. */
    protected UnityPlayerActivity startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The game is ready for the tests only after init reports code 1.
        waitFor(reported("onInitResult 1"));
        return game;
    }

    protected static void waitFor(Callable<Boolean> condition) {
        // Allows up to 15 s of wall time; each pass runs pending main looper tasks, then sleeps 20
        // ms so background threads can move on.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the example game logged of TwSDKCallBack, e.g. "onInitResult 1". */
    protected static Callable<Boolean> reported(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return reports().contains(text);
            }
        };
    }

    protected static String reports() {
        StringBuilder sb = new StringBuilder();
        // Each message tagged jnxq is followed by a newline, so a check can pin the end of a line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jnxq")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    protected static View find(View root, String id) {
        // Looks the id up by resource name through TwUtils.addRInfo; findViewById gives null when
        // no view under root has that id.
        return root.findViewById(TwUtils.addRInfo("id", id));
    }

    protected static void type(View root, String id, String text) {
        ((TextView) find(root, id)).setText(text);
    }

    protected static DialogFragment dialog(Activity activity, String tag) {
        // Runs pending main looper tasks first, so a fragment whose commit was just posted is
        // found.
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Logs in through the login dialog of the SDK, as a player types it. */
    protected void loginWithDialog(String account, String password) {
        TwAPI.getInstance().login(game);
        View view = dialog(game, "logindialog").getView();
        type(view, "eltator_account_login_account", account);
        type(view, "eltator_account_login_password", password);
        find(view, "eltator_btn_login_account").performClick();
    }

    protected void login() {
        loginWithDialog("tester", "123456");
        // Waits for any login callback line, whatever its result.
        waitFor(reported("onLoginResult"));
    }

    protected static String httpGet(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read returns 0 or -1, then decodes the bytes as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
