package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.eltator.game.sdk.TWActivityCallback;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.widget.TwChangeCenterView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class SessionTest extends SdkTestCase {

    private View floatView() {
        for (View v : ((ShadowWindowManagerImpl) shadowOf(game.getWindowManager())).getViews()) {
            if (find(v, "img_floatwindows") != null) {
                return v;
            }
        }
        return null;
    }

    private static TWUserExtraData role(int dataType, String roleName) {
        TWUserExtraData d = new TWUserExtraData();
        d.setDataType(dataType);
        d.setServerID("s7");
        d.setServerName("七区");
        d.setRoleID("r9");
        d.setRoleName(roleName);
        d.setRoleLevel("12");
        d.setMoneyNum("300");
        return d;
    }

    /** The role the stand-in server recorded for uname under roleName, once it arrives. */
    private static JSONObject recorded(final String uname, final String roleName) throws Exception {
        final JSONObject[] found = new JSONObject[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                JSONArray roles = new JSONObject(httpGet("http://api.sdk.example/user/getUserInfo/?uname=" + uname))
                        .getJSONObject("data").getJSONArray("roles");
                for (int i = 0; i < roles.length(); i++) {
                    if (roleName.equals(roles.getJSONObject(i).optString("roleName"))) {
                        found[0] = roles.getJSONObject(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Logout calls the server, reports 8, removes the float view, turns auto-login off, clears the user. */
    @Test
    public void logoutClearsTheSession() {
        startGame();
        login();
        assertNotNull(floatView());
        assertTrue((Boolean) SPUtils.get(game, "isautologin", false));
        TwAPI.getInstance().logout(game);
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(reported("onLogoutResult 8"));
        assertNull(floatView());
        assertFalse((Boolean) SPUtils.get(game, "isautologin", true));
        assertNull(TWSDK.getInstance().getUser());
        assertFalse(loading.isShowing());
    }

    /** Exit reports true; the exit dialog's confirm calls the listener, cancel only closes it. */
    @Test
    public void exitReportsAndExitDialogConfirmsOrCancels() {
        startGame();
        TwAPI.getInstance().exit(game);
        assertTrue(reports(), reports().contains("onExitResult true"));

        final int[] exits = {0};
        TwExitDiglogFragment.TwExitListener listener = new TwExitDiglogFragment.TwExitListener() {
            public void onExit() {
                exits[0]++;
            }
        };
        TwAPI.getInstance().exit(game, listener);
        find(dialog(game, "退出确认").getView(), "eltator_exit_cencal").performClick();
        assertNull(dialog(game, "退出确认"));
        assertEquals(0, exits[0]);
        TwAPI.getInstance().exit(game, listener);
        find(dialog(game, "退出确认").getView(), "eltator_exit_sure").performClick();
        assertNull(dialog(game, "退出确认"));
        assertEquals(1, exits[0]);
    }

    /** dataType 0..5 posts the role and user ("nologin" before login); -1 and 6 toast and send nothing. */
    @Test
    public void submitExtendDataPostsOnlyTypesZeroToFive() throws Exception {
        String mark = "role" + System.nanoTime();
        startGame();
        TwAPI.getInstance().submitExtendData(game, role(1, mark + "a"));
        assertEquals("nologin", recorded("nologin", mark + "a").getString("userid"));

        login();
        TwAPI.getInstance().submitExtendData(game, role(-1, mark + "x"));
        TwAPI.getInstance().submitExtendData(game, role(6, mark + "x"));
        assertTrue(ShadowToast.showedToast("error datatype:-1!上报数据datatype不能大于5也不能小于0"));
        assertTrue(ShadowToast.showedToast("error datatype:6!上报数据datatype不能大于5也不能小于0"));
        TwAPI.getInstance().submitExtendData(game, role(0, mark + "b"));
        TwAPI.getInstance().submitExtendData(game, role(5, mark + "c"));
        assertEquals("0", recorded("tester", mark + "b").getString("dataType"));
        JSONObject r = recorded("tester", mark + "c");
        assertEquals("5 s7 七区 r9 12 300 10001", r.getString("dataType") + " " + r.getString("serverID") + " "
                + r.getString("serverName") + " " + r.getString("roleID") + " " + r.getString("roleLevel") + " "
                + r.getString("moneyNum") + " " + r.getString("userid"));
        String all = httpGet("http://api.sdk.example/user/getUserInfo/?uname=tester");
        assertFalse(all.contains(mark + "x"));
    }

    /** The platform screen applies the orientation set through TwAPI. */
    @Test
    public void platformScreenFollowsSetScreenOrientation() {
        startGame();
        int[][] cases = {{TwAPI.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE},
                {TwAPI.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT},
                {TwAPI.SCREEN_ORIENTATION_AUTO, ActivityInfo.SCREEN_ORIENTATION_SENSOR}};
        for (int[] c : cases) {
            TwAPI.getInstance().setScreenOrientation(c[0]);
            TwChangeCenterView screen = Robolectric.buildActivity(TwChangeCenterView.class).setup().get();
            assertEquals(c[1], screen.getRequestedOrientation());
            screen.finish();
        }
    }

    /** Every TwAPI lifecycle call reaches a registered TWActivityCallback; float view and AppLog follow pause/resume. */
    @Test
    public void lifecycleReachesCallbacksFloatViewAndAppLog() {
        startGame();
        login();
        final List<String> calls = new ArrayList<String>();
        TWSDK.getInstance().setActivityCallback((TWActivityCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{TWActivityCallback.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        return null;
                    }
                }));
        int appLogs = ShadowLog.getLogsForTag("AppLog").size();
        TwAPI api = TwAPI.getInstance();
        api.onStart();
        api.onPause();
        assertEquals(View.GONE, floatView().getVisibility());
        api.onResume();
        assertEquals(View.VISIBLE, floatView().getVisibility());
        api.onNewIntent(new Intent());
        api.onActivityResult(1, 0, null);
        api.onConfigurationChanged(new Configuration());
        api.onSaveInstanceState(new Bundle());
        api.onRequestPermissionsResult(1, new String[0], new int[0]);
        api.onWindowFocusChanged(true);
        api.onStop();
        api.onRestart();
        api.onDestroy();
        assertEquals(Arrays.asList("onStart", "onPause", "onResume", "onNewIntent", "onActivityResult",
                "onConfigurationChanged", "onSaveInstanceState", "onRequestPermissionsResult",
                "onWindowFocusChanged", "onStop", "onRestart", "onDestroy"), calls);
        List<ShadowLog.LogItem> appLog = ShadowLog.getLogsForTag("AppLog");
        assertEquals(appLogs + 2, appLog.size());
        assertEquals("onPause onResume", appLog.get(appLogs).msg + " " + appLog.get(appLogs + 1).msg);
    }

    /** The launcher hooks reach YSDK on channels 56 and 122 only. */
    @Test
    public void launcherHooksReachYsdkOnlyOnChannels56And122() throws Exception {
        startGame();
        for (int channel : new int[]{56, 122, 1}) {
            metaData().putInt("ELTATOR_CHANNELID", channel);
            int before = ShadowLog.getLogsForTag("YSDKApi").size();
            TwAPI.getInstance().onLauncherCreate(game);
            TwAPI.getInstance().onLauncherNewIntent(new Intent());
            TwAPI.getInstance().onLauncherResume(game);
            assertEquals("channel " + channel, channel == 1 ? 0 : 4, ShadowLog.getLogsForTag("YSDKApi").size() - before);
        }
    }
}
