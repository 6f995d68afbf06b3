/*
 * Gives the game one singleton entry point to the SDK. Most calls go unchanged to TwConnectSDK,
 * account, session and orientation queries go to TwControlCenter, and submitExtendData posts role
 * data over HTTP itself. The onLauncher methods depend on a flag that onLauncherCreate sets from
 * the channel id in manifest meta-data, so onLauncherCreate must run before onLauncherNewIntent or
 * onLauncherResume. The remaining on methods mirror host Activity callbacks, and onPause and
 * onResume also handle the float view and AppLogUtils.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.AppLogUtils;
import com.tencent.ysdk.api.YSDKApi;

public class TwAPI {

    /**
     * Orientation codes 0, 1 and 2 for setScreenOrientation; TwControlCenter maps them to sensor
     * portrait, sensor landscape and full sensor.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = SCREEN_ORIENTATION_PORTRAIT + 1;
    public static final int SCREEN_ORIENTATION_AUTO = SCREEN_ORIENTATION_LANDSCAPE + 1;
    private static TwAPI mInstance = null;
    /**
     * Set by onLauncherCreate and false until then, so the other launcher hooks do nothing before
     * it runs.
     */
    private boolean mIsMoreAct = false;

    private TwAPI() {
    }

    /**
     * Created on the first call and reused by every later call.
     */
    public static TwAPI getInstance() {
        if (mInstance == null) {
            mInstance = new TwAPI();
        }
        return mInstance;
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack listener) {
        TwConnectSDK.getInstance().initSDK(activity, savedInstanceState, listener);
    }

    public void login(Activity activity) {
        // With no network the login is skipped without notice: nothing is called and no callback
        // fires from here.
        if (CommonFunctionUtils.isNetWorkAvailable(activity)) {
            TwConnectSDK.getInstance().sdkLogin(activity);
        }
    }


    public void logout(Activity activity) {
        TwConnectSDK.getInstance().sdkLogout(activity);
    }

    /**
     * Shows a confirmation dialog that reports to exitListener; unlike exit(Activity), it does not
     * call TwConnectSDK.
     */
    public void exit(Activity activity, TwExitDiglogFragment.TwExitListener exitListener) {
        TwExitDiglogFragment exitDiglogFragment = new TwExitDiglogFragment(exitListener);
        exitDiglogFragment.show(activity.getFragmentManager(), "退出确认");
    }

    public void exit(Activity activity) {
        TwConnectSDK.getInstance().sdkExit(activity);

    }


    public void submitExtendData(final Activity activity, TWUserExtraData extraData) {
        // Non-Eltator channels also forward the data to EltatorUser, and this happens before the
        // range check, so out-of-range types still reach that call.
        if (!TwConnectSDK.getInstance().isEltator()) {
            EltatorUser.getInstance().submitExtraData(extraData);
        }

        // Only types 0 to 5 inclusive are posted; e.g. type 6 shows a toast and returns without
        // sending a request.
        if (extraData.getDataType() < 0 || extraData.getDataType() > 5) {
            ToastUtils.toastShow(activity, "error datatype:" + extraData.getDataType() + "!上报数据datatype不能大于5也不能小于0");
            return;
        }
        String url = "https://api.sdk.example/user/getUserInfo/";

        TwHttpUtils.getInstance().post().url(url).
                addParams("dataType", extraData.getDataType() + "").
                addParams("serverID", extraData.getServerID()).
                addParams("serverName", extraData.getServerName()).
                addParams("roleID", extraData.getRoleID()).
                addParams("roleName", extraData.getRoleName()).
                addParams("roleLevel", extraData.getRoleLevel()).
                addParams("moneyNum", extraData.getMoneyNum()).
                addParams("userid", TWSDK.getInstance().getUser() == null ? "nologin" : TWSDK.getInstance().getUser().getUserID() + "").
                addParams("uname", TWSDK.getInstance().getUser() == null ? "nologin" : TWSDK.getInstance().getUser().getUsername() + "").
                build().execute();

    }


    public void pay(Activity activity, TWPayParams twPayParams) {
        TwConnectSDK.getInstance().sdkPay(activity, twPayParams);
    }

    public String getAccountName(Context context) {
        return TwControlCenter.getInstance().getAccount(context);
    }


    public void setScreenOrientation(int type) {

        TwControlCenter.getInstance().setScreenOrientation(type);
    }


    public String getSessionId(Context context) {
        return TwControlCenter.getInstance().getSessionId(context);
    }


    public String getUid() {
        return TwControlCenter.getInstance().getUserID();
    }


    public void onLauncherCreate(Activity activity) {
        // Only channel ids 56 and 122 from the manifest meta-data turn the YSDK launcher path on;
        // any other id clears the flag, which also silences onLauncherNewIntent and
        // onLauncherResume.
        if (TWHttpUtils.getIntFromMetaData(activity, "ELTATOR_CHANNELID") == 56 || TWHttpUtils.getIntFromMetaData(activity, "ELTATOR_CHANNELID") == 122) {
            mIsMoreAct = true;
        } else {
            mIsMoreAct = false;
        }
        if (mIsMoreAct) {
            YSDKApi.onCreate(activity);
            // The launch intent is handled here because onLauncherNewIntent only receives intents
            // that arrive later.
            YSDKApi.handleIntent(activity.getIntent());
        }
    }

    public void onLauncherNewIntent(Intent intent) {
        if (mIsMoreAct) {
            YSDKApi.handleIntent(intent);
        }
    }

    public void onLauncherResume(Activity activity) {
        if (mIsMoreAct) {
            YSDKApi.onResume(activity);
        }
    }

    /**
     * This and each lifecycle method below it pass their arguments directly to the TwConnectSDK
     * method of the same name.
     */
    public void onStart() {
        TwConnectSDK.getInstance().onStart();
    }

    public void onPause() {
        // Hides the float view first; onResume shows it again only when a user is logged in.
        TwFloatView.getInstance().ondismiss();
        TwConnectSDK.getInstance().onPause();
        AppLogUtils.onPause(TwBaseInfo.gContext);
    }

    public void onResume() {

        // With no TWSDK user the float view stays hidden, but the SDK and AppLogUtils resume calls
        // still run.
        if (TWSDK.getInstance().getUser() != null) {
            TwFloatView.getInstance().resumePop();
        }

        TwConnectSDK.getInstance().onResume();
        AppLogUtils.onResume(TwBaseInfo.gContext);
    }

    public void onNewIntent(Intent intent) {
        TwConnectSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        TwConnectSDK.getInstance().onStop();

    }

    public void onDestroy() {
        TwConnectSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        TwConnectSDK.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        TwConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        TwConnectSDK.getInstance().onSaveInstanceState(outState);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TwConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        TwConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
