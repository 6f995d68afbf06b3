/*
 * Robolectric tests that drive the SDK's login flows through the example game. Each test starts
 * the game, logs in through the login dialog or an API call, then checks the logged callback
 * lines, toasts, dialogs found by fragment tag and views added to the window manager. Because
 * waitFor runs the main looper while it polls, asynchronous server round trips and delayed posts
 * complete between assertions. Callback lines pile up in the log for the whole test, so the count
 * and logout helpers compare totals that grow with each repeated login or logout.
 */
package com.eltator.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class LoginFlowTest extends SdkTestCase {

    /** A dialog login reports the verified user, toasts, shows the float and notice, saves the account in the app's own folder. */
    @Test
    public void dialogLoginCompletesTheLogin() throws Exception {
        startGame();
        // Removing the account from the saved-account file first means the later
        // isHaveAccountInFile check can only pass if this login wrote it again.
        LoginInfoUtils.delAccountFromFile("tester");
        login();
        // The session id is read from the SDK's global session object, so the callback line must
        // carry the same id the SDK holds.
        assertTrue(reports(), reports().contains("onLoginResult 10001 tester " + TwBaseInfo.gSessionObj.getSessionid()));
        // The welcome text must appear in a custom toast, inside the view whose id is resolved by
        // that resource name, not in a plain text toast.
        assertTrue(ShadowToast.showedCustomToast("亲爱的tester,欢迎回来", TwUtils.addRInfo("id", "eltator_tv_loading_text")));
        assertNotNull(floatIn(game, "img_floatwindows"));
        assertTrue(LoginInfoUtils.isHaveAccountInFile("tester"));
        // mAccountFile is a private static field, read by reflection to check that the path
        // contains the data folder name, then the files folder name.
        Field saved = LoginInfoUtils.class.getDeclaredField("mAccountFile");
        saved.setAccessible(true);
        assertTrue(saved.get(null).toString(), saved.get(null).toString().contains(
                game.getDataDir().getName() + File.separator + game.getFilesDir().getName() + File.separator));
        assertEquals("tester", TwUtils.getStringKeyForValue(game, "eltator_account"));
        assertEquals("123456", TwUtils.getStringKeyForValue(game, "eltator_password"));
        assertEquals(true, SPUtils.get(game, "isautologin", false));
        // Both checks are polled because the notice dialog and the upgrade flag are set by
        // requests that finish after the login callback.
        waitFor(() -> dialog(game, "https://api.sdk.example/notice.html") != null);
        waitFor(() -> TwBaseInfo.isHaveAccountUpgrade == 1);
    }

    /** An empty field, a wrong password and a session the verifier refuses end in no login. */
    @Test
    public void refusedLoginsEndInNoLogin() {
        startGame();
        // An empty password must be refused locally: the toast appears and no progress dialog
        // opens, so no request is sent.
        loginWithDialog("tester", "");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The login dialog stays open after the refusal, so the password can be retyped in the
        // same view.
        View view = dialog(game, "logindialog").getView();
        type(view, "eltator_account_login_password", "654321");
        find(view, "eltator_btn_login_account").performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A null session object shows that the wrong password left no session behind.
        assertNull(TwBaseInfo.gSessionObj);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Collects each result passed to the token callback; the session id in the JSON below is
        // not one the server issued, so exactly one false is expected.
        final List<Boolean> tokens = new ArrayList<Boolean>();
        TWSDK.getInstance().setGetToketResultCallBack(tokens::add);
        // Passing a login result in directly skips the dialog and exercises only the session
        // check.
        TWSDK.getInstance().onLoginResult("{\"openid\":\"tester\",\"sessionid\":\"0badc0de\",\"platflag\":\"1\"}");
        // Right after the call the latest dialog is the loading dialog opened for that check; the
        // outcome is read only once it has closed.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(Arrays.asList(false), tokens);
        assertFalse(reports(), reports().contains("onLoginResult"));
        assertNull(TWSDK.getInstance().getUser());
        assertNull(floatIn(game, "img_floatwindows"));
    }

    /** The login dialog opens with the last account, and with its password only when it was saved. */
    @Test
    public void loginDialogIsPrefilledWithTheLastAccount() {
        startGame();
        login();
        // logout(1) waits for the first logout callback line, and logout(2) further down waits for
        // the second.
        logout(1);
        TwAPI.getInstance().login(game);
        View view = dialog(game, "logindialog").getView();
        assertEquals("tester", text(view, "eltator_account_login_account"));
        assertEquals("123456", text(view, "eltator_account_login_password"));
        ((CheckBox) find(view, "eltator_cb_remember_pad")).setChecked(false);
        // Remember-password is unticked just before this login, so the next dialog must show the
        // account with an empty password.
        find(view, "eltator_btn_login_account").performClick();
        // The count reaches 2 because the first login's callback line is still in the log.
        waitFor(() -> count("onLoginResult") == 2);
        logout(2);
        TwAPI.getInstance().login(game);
        view = dialog(game, "logindialog").getView();
        assertEquals("tester", text(view, "eltator_account_login_account"));
        assertEquals("", text(view, "eltator_account_login_password"));
        assertFalse(((CheckBox) find(view, "eltator_cb_remember_pad")).isChecked());
    }

    /** The next login shows the saved account's countdown, then logs in; "switch account" opens the dialog. */
    @Test
    public void nextLoginLogsTheSavedAccountInOrSwitches() throws Exception {
        startGame();
        login();
        TwAPI.getInstance().login(game);
        // An account that logged in before gets a loading dialog, tagged with the activity name,
        // instead of the login dialog; the float stays hidden until that login ends.
        View loading = dialog(game, "UnityPlayerActivity").getView();
        assertEquals("tester 正在登录...", text(loading, "eltator_tv_loading_text"));
        assertNull(floatIn(game, "img_floatwindows"));
        // Moving the main looper clock on by 3 seconds runs out the countdown, which starts the
        // automatic login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> count("onLoginResult 10001 tester") == 2);
        assertNotNull(floatIn(game, "img_floatwindows"));
        TwAPI.getInstance().login(game);
        // Pressing switch account during the countdown must open the login dialog instead.
        find(dialog(game, "UnityPlayerActivity").getView(), "eltator_btn_swi_account").performClick();
        assertNotNull(dialog(game, "logindialog"));
        // The 3 seconds plus about 25 passes of 40 ms give a pending automatic login time to fire;
        // the count staying at 2 shows the switch cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(40);
        }
        assertEquals(2, count("onLoginResult"));
    }

    /** registerSuccess logs the new account in and shows it with its password; without the register flag it only logs in. */
    @Test
    public void registerSuccessLogsTheNewAccountIn() {
        startGame();
        // The final true marks this as a registration, which is why the sign dialog with account
        // and password is expected.
        TwControlCenter.getInstance().registerSuccess(game, "newpay", "654321", true);
        waitFor(reported("onLoginResult 10002 newpay"));
        View view = dialog(game, "SignDialog").getView();
        assertEquals("账号：newpay", text(view, "eltator_tv_registeraccount"));
        assertEquals("密码：654321", text(view, "eltator_psd_hint"));
        assertNotNull(floatIn(game, "img_floatwindows"));
        assertEquals("newpay", TwUtils.getStringKeyForValue(game, "eltator_account"));
        logout(1);
        // With false no sign dialog is checked, only the login callback for the existing account.
        TwControlCenter.getInstance().registerSuccess(game, "tester", "123456", false);
        waitFor(reported("onLoginResult 10001 tester"));
    }

    /** The account queries answer for the logged-in user. */
    @Test
    public void queriesAnswerForTheLoggedInUser() {
        startGame();
        // Before any login the SDK has no session id to return.
        assertNull(TwAPI.getInstance().getSessionId(game));
        login();
        assertEquals("tester", TwAPI.getInstance().getAccountName(game));
        assertEquals("10001", TwAPI.getInstance().getUid());
        // The trailing newline makes the session id the end of the callback line, so an id with
        // extra characters would not match.
        assertTrue(reports().contains("onLoginResult 10001 tester " + TwAPI.getInstance().getSessionId(game) + "\n"));
    }

    /** uploadGameInfo records the chosen server for the account on the server. */
    @Test
    public void uploadGameInfoReportsTheChosenServer() {
        startGame();
        login();
        // A server name unique to each run, so the poll below cannot be satisfied by a value left
        // over from an earlier run.
        final String server = "s" + System.nanoTime();
        TwControlCenter.getInstance().uploadGameInfo(server);
        // Polls the server's user info over HTTP until the uploaded server name shows up.
        waitFor(() -> httpGet("http://api.sdk.example/user/getUserInfo/?uname=tester").contains("\"server\":\"" + server + "\""));
    }

    /** The view added to the window manager that holds the given id, or null. */
    static View floatIn(android.app.Activity activity, String id) {
        // Returns the first view held by the activity's window manager that contains a view with
        // the given id name.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (find(v, id) != null) {
                return v;
            }
        }
        return null;
    }

    private void logout(int n) {
        TwAPI.getInstance().logout(game);
        waitFor(() -> count("onLogoutResult 8") == n);
    }

    private static int count(String text) {
        // String.split treats the text as a regular expression; limit -1 keeps trailing empty
        // pieces, so pieces minus one is the number of matches, e.g. "a x b x" split on "x" gives
        // 3 pieces, count 2.
        return reports().split(text, -1).length - 1;
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }
}
