/*
 * Routes a game's login, payment, logout and exit requests either to the built-in flow
 * (TwLoginControl, TwControlCenter) or to a plugged-in third-party SDK (EltatorUser, EltatorPay).
 * The choice depends on the channel id taken from manifest meta-data and on platform flags the
 * server returns. initSDK must run first: it builds the app info, registers the listener that
 * turns TWSDK result codes into TwSDKCallBack calls, and requests the login type. sdkLogin waits
 * for that answer and queues itself if it has not arrived. Payment runs sdkPay, then OrderTask,
 * onGetOrder and doPay, and state is shared through this singleton's fields and the static
 * TwBaseInfo and Constants globals.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.order.TWOrder;
import com.eltator.game.sdk.order.TWOrderUtils;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.base.TwAppInfo;
import com.eltator.gamesdk.dialog.TwNoticeBeforeLoginDialog;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.ChackAccountUpgradeBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.ShowPopImgData;
import com.eltator.gamesdk.net.model.WxPlatform;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.AppLogUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.EltatorManage;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.mobile.eventbus.PayResultEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * 类功能： 后台获取sdk标志，判断调用哪个sdk
 */
public class TwConnectSDK {
    /**
     * Created by the first getInstance call; getInstance does no locking.
     */
    private static TwConnectSDK mInstance;

    //Eltator SDK Activity callback
    private static TwSDKCallBack mSDKCallBack;
    /**
     * Tag sent with the error and info reports that go to SystemService.
     */
    private final String TAG = getClass().toString();
    /**
     * doPay rejects any price above this: 10000 passes, 10001 shows the "amount too large" toast.
     */
    private final int mMaxPrice = 10000;
    private final String THIRDPLATFORM = "0";
    private final String TWPLATFORM = "1";
    /**
     * Stays "0" until getLoginType succeeds and overwrites it with the server's platform string.
     */
    private String mLoginPlatformFlag = THIRDPLATFORM;
    /**
     * Guard so only one OrderTask runs at a time; sdkPay sets it and OrderTask.onPostExecute
     * clears it.
     */
    private boolean isGetOrder = false;
    /**
     * Replaced on every sdkPay call, including one turned away by the guard; OrderTask reads this
     * field, not its execute argument.
     */
    private TWPayParams mPayParams;
    /**
     * Set true only when the login-type request succeeds; an error resets it, so the next sdkLogin
     * asks the server again.
     */
    private boolean isGetLoginType = false;
    /**
     * Set by sdkLogin when the login type is still unknown; the login-type response then runs the
     * login once and clears it.
     */
    private boolean isLoginAfter = false;

    public TWPayParams getPayParams() {
        return mPayParams;
    }

    public static TwConnectSDK getInstance() {
        if (null == mInstance) {
            mInstance = new TwConnectSDK();
        }
        return mInstance;
    }

    /**
     * True for the pay codes 10, 11 and 33 on built-in channels once Constants.ISPAYCALLBACK is
     * set. The listener then drops the code, e.g. channel "67" with code 10 and the flag set
     * delivers nothing. The case 10/11/33 branch sets the flag itself, so once it is set, later
     * pay codes on these channels are skipped unless other code clears it.
     */
    private boolean isEltatorPayCallBack(int code) {
        return isEltator() && (10 == code || 33 == code || 11 == code) && Constants.ISPAYCALLBACK;
    }

    /**
     * Registered with TWSDK in initSDK, after mSDKCallBack is stored. It maps code 8 to logout, 1
     * and 2 to init, 10, 11 and 33 to pay, and 34 to exit, and ignores any other code.
     */
    private TWSDKListener mSDKListener = new TWSDKListener() {
        @Override
        public void onResult(int resultCode, String desc) {
            Log.i("eltator", "code : " + resultCode + ",message : " + desc);
            if (!isEltatorPayCallBack(resultCode)) {
                Log.i("eltator", "code1 : " + resultCode + ",message1 : " + desc);
                switch (resultCode) {
                    // Turns off auto-login, removes the float view and clears the user before the
                    // game hears about the logout, so its handler sees the logged-out state.
                    case 8:
                        if (TwBaseInfo.gContext != null) {
                            SPUtils.put(TwBaseInfo.gContext, "isautologin", false);
                        }
                        TwFloatView.getInstance().onDestroyFloatView();
                        setUserInfoNull();
                        mSDKCallBack.onLogoutResult(resultCode);
                        break;
                    case 1:
                        mSDKCallBack.onInitResult(resultCode);
                        break;
                    case 2:
                        mSDKCallBack.onInitResult(resultCode);
                        break;
                    case 10:
                    case 11:
                    case 33:
                        Constants.ISPAYCALLBACK = true;
                        mSDKCallBack.onPayResult(resultCode);
                        break;
                    case 34:
                        // An exception thrown by the game's exit handler is only logged, so it
                        // does not escape into TWSDK.
                        try {
                            mSDKCallBack.onExitResult(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("eltator", "退出异常");
                        }
                        break;
                }

            }
        }

        @Override
        public void onAuthResult(TwUser authResult) {
            // On success the game gets the user first, and built-in channels then fetch the
            // announcement and the account-upgrade state. On failure only a server report is sent
            // and the game callback is not called.
            if (authResult.isSuc()) {
                mSDKCallBack.onLoginResult(authResult);
                if (isEltator()) {
                    startAnnouncementDia();
                    checkAccountUpgrade();
                }
            } else {
                SystemService.getInstance().upErrorToServerThread(TAG, "onAuthResult(final TWUToken authResult) get Token fail !");
            }
        }
    };

    /**
     * Needs a logged-in user, because it reads that user's token and the uid from
     * TwBaseInfo.gSessionObj. The result goes into TwBaseInfo.isHaveAccountUpgrade, and errors are
     * ignored, which leaves the old value.
     */
    protected void checkAccountUpgrade() {
        TwHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("accountUp")
                .addParams("type", "1")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<ChackAccountUpgradeBean>(ChackAccountUpgradeBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                    }

                    @Override
                    protected void onNext(ChackAccountUpgradeBean t) {
                        TwBaseInfo.isHaveAccountUpgrade = t.getState();
                    }
                });
    }

    /**
     * Shows the notice dialog only when the server's show field is 1. It casts TwBaseInfo.gContext
     * to Activity for the fragment manager, so that context must be an Activity at this point.
     */
    private void startAnnouncementDia() {
        TwHttpUtils.getInstance().postDATAS_URL()
                .addDo("news")
                .addParams("device_id", Util.getDeviceParams(TWSDK.getInstance().getContext()))
                .build()
                .execute(new CallBackAdapter<ShowPopImgData>(ShowPopImgData.class) {

                    @Override
                    protected void onNext(ShowPopImgData results) {
                        if (results.getShow() == 1) {
                            TwNoticeBeforeLoginDialog twNoticeDialog = new TwNoticeBeforeLoginDialog();
                            twNoticeDialog.show(((Activity) TwBaseInfo.gContext).getFragmentManager(), results.getUrl());
                        }
                    }
                });
    }

    /**
     * The listener is registered before TWSDK.init so that init's result codes reach mSDKListener.
     * Only non-built-in channels init the third-party SDK here. Built-in channels get their
     * init-success code 1 later, from the login-type response.
     */
    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack activityListener) {
        Log.e("eltator", "研发 initSDK");
        Log.e("eltator", "activity ： " + activity);
        setAppInfo(activity);
        Log.e("eltator", "TwBaseInfo.gChannelId ： " + TwBaseInfo.gChannelId);
        mSDKCallBack = activityListener;
        TWSDK.getInstance().setSDKListener(mSDKListener);
        if (!isEltator()) {
            Log.e("eltator", "TwBaseInfo.gChannelId isn't 1,67 ,or mLoginPlatformFlag isn't 1");
            TWSDK.getInstance().init(activity);
        }
        new TwAppInfoService(activity).getAppInfoThread();
        getLoginType(activity);
        onCreate(savedInstanceState);
        AppLogUtils.init(activity.getApplication());
    }

    private void setAppInfo(Activity activity) {
        TwAppInfo appInfo = new TwAppInfo();
        appInfo.setCtx(activity);
        appInfo.setAppId(TWHttpUtils.getIntFromMetaData(activity, "ELTATOR_GAME_ID") + "");
        appInfo.setAppKey(TWHttpUtils.getStringFromMetaData(activity, "ELTATOR_APP_KEY"));
        // A channel meta-data value of 0 falls back to 67: 0 gives "67" and 5 gives "5".
        appInfo.setChannelId((TWHttpUtils.getIntFromMetaData(activity, "ELTATOR_CHANNELID") == 0 ? 67 : TWHttpUtils.getIntFromMetaData(activity, "ELTATOR_CHANNELID")) + "");
        TwControlCenter.getInstance().inital(
                appInfo
        );
        EltatorManage.getInstance().activateGame(activity);
    }

    /**
     * Asks the server which login platform this channel uses and stores the flag. It reports init
     * success (code 1) when the flag is "1" or the channel is built-in, then runs any login that
     * was queued while the answer was pending.
     */
    private void getLoginType(final Activity activity) {
        TwHttpUtils.getInstance()
                .post()
                .url("https://api.sdk.example/state.php")
                .addDo("login")
                .addParams("json", "1")
                .addParams("platform", TwBaseInfo.gChannelId)
                .build()
                .execute(new CallBackAdapter<WxPlatform>(WxPlatform.class) {
                    @Override
                    protected void onNext(WxPlatform result) {
                        isGetLoginType = true;
                        mLoginPlatformFlag = result.getPlatform();
                        Log.i("eltator", "mLoginPlatformFlag is " + mLoginPlatformFlag);
                        if (mLoginPlatformFlag.equals(TWPLATFORM) || isEltator()) {
                            TWSDK.getInstance().onResult(1, "init success");
                            Log.i("eltator", "mLoginPlatformFlag is TW_PLATFORM");
                        }
                        // isGetLoginType is already true here, so this sdkLogin goes straight to a
                        // login instead of queuing again.
                        if (isLoginAfter) {
                            sdkLogin(activity);
                            isLoginAfter = false;
                        }

                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        isGetLoginType = false;
                        ToastUtils.toastShow(activity, msg);
                    }
                });
    }

    /**
     * If the login type is unknown, the login is queued and the type is fetched again. Otherwise
     * built-in channels use TwLoginControl and all other channels use the plugin's login.
     */
    public void sdkLogin(Activity activity) {
        if (!isGetLoginType) {
            SystemService.getInstance().upInfoToServerThread(TAG, "getlogin type fail");
            isLoginAfter = true;
            getLoginType(activity);
        } else {
            if (!isEltator()) {
                EltatorUser.getInstance().login();
            } else {
                eltatorLogin(activity);
            }
        }
    }

    private void eltatorLogin(Activity activity) {
        TwLoginControl.getInstance().login(activity, false, "");
    }

    /**
     * A second call while an order is still being fetched only shows a toast; a fresh order is
     * requested only when no order request is in flight.
     */
    public void sdkPay(Activity activity, TWPayParams params) {
        mPayParams = params;
        if (!isGetOrder) {
            isGetOrder = true;
            OrderTask orderTask = new OrderTask(activity);
            orderTask.execute(params);
        } else {
            ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
        }

    }

    /**
     * The loading dialog opens on the UI thread, the order is fetched off it, and onPostExecute
     * closes the dialog and releases the guard back on the UI thread.
     */
    class OrderTask extends AsyncTask<TWPayParams, Void, TWOrder> {
        private Activity activity;

        public OrderTask(Activity act) {
            activity = act;
        }

        @Override
        protected void onPreExecute() {
            TwLoadingDialog.showDialogForLoading(activity, "正在下单，请稍后", false);
        }

        @Override
        protected TWOrder doInBackground(TWPayParams... args) {
            return TWOrderUtils.getOrder(activity, mPayParams);
        }

        @Override
        protected void onPostExecute(TWOrder order) {
            TwLoadingDialog.cancelDialogForLoading();
            // Cleared before the null check so that a failed order still lets the player try
            // again.
            isGetOrder = false;
            if (order == null) {
                ToastUtils.toastShow(activity, "下单失败，请重试");
            } else {
                onGetOrder(activity, mPayParams, order);
            }
        }
    }


    /**
     * Copies the server's order id and extension into the params, then moves doPay onto the UI
     * thread. A null order does nothing.
     */
    public void onGetOrder(final Activity activity, final TWPayParams params, final TWOrder order) {
        if (order != null) {
            params.setOrderID(order.getOrder());
            params.setExtension(order.getExtension());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doPay(activity, params);
                }
            });
        }
    }

    /**
     * Asks the server which pay platform applies to the current user and channel, and checks the
     * price cap before routing. Channel "5" with server platform "0" goes to EltatorPay. Channel
     * "67" with "0" goes to TwControlCenter.pay. Server platform "1" goes to newPay on any
     * channel.
     */
    private void doPay(final Activity activity, final TWPayParams params) {
        TwHttpUtils.getInstance()
                .post()
                .url("https://api.sdk.example/state.php")
                .addDo("pay")
                .addParams("json", "1")
                .addParams("uname", TWSDK.getInstance().getUser().getUsername())
                .addParams("platform", TwBaseInfo.gChannelId)
                .build()
                .execute(new CallBackAdapter<WxPlatform>(WxPlatform.class) {
                    @Override
                    protected void onNext(WxPlatform result) {
                        Log.i("eltator", "result: " + result.getPlatform());
                        if (params.getPrice() > mMaxPrice) {
                            ToastUtils.toastShow(activity, "充值金额过大，请重新选择");
                        } else {
                            if (isEltator() || result.getPlatform().equals(TWPLATFORM)) {
                                eltatorPay(activity, result);
                            } else {
                                if (!isEltator()) {
                                    EltatorPay.getInstance().pay(params);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // Shows the server's error message; no pay result code is produced for
                        // this failure.
                        ToastUtils.toastShow(activity, msg);
                    }
                });
    }

    /**
     * Server platform "1" selects newPay; every other value uses the older pay entry.
     */
    private void eltatorPay(final Activity activity, WxPlatform result) {
        if (!result.getPlatform().equals(TWPLATFORM)) {
            TwControlCenter.getInstance().pay(activity);
        } else {
            TwControlCenter.getInstance().newPay(activity);
        }
    }

    /**
     * isSupportExit is always false on built-in channels, so they always post code 34 here, which
     * the listener turns into onExitResult(true). Every other channel calls the plugin's exit.
     */
    public void sdkExit(final Activity activity) {
        Log.i("eltator", "exit");
        if (isEltator() && !isSupportExit()) {
            Log.i("eltator", "onResultExit");
            TWSDK.getInstance().onResult(34, "exit success");
        } else {
            Log.i("eltator", "isSupportExit");
            EltatorUser.getInstance().exit();
        }
    }

    /**
     * On built-in channels the unlogin request runs behind a loading dialog. Its success posts
     * code 8, so the listener clears the user and notifies the game, and the user is then cleared
     * once more.
     */
    public void sdkLogout(final Activity activity) {
        Log.i("eltator", "logout");
        if (!isEltator()) {
            EltatorUser.getInstance().logout();
        } else {
            Log.i("eltator", "logout game inner");
            TwLoadingDialog.showDialogForLoading(activity, "正在注销", true);
            TwHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("unlogin")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn results) {
                            TwLoadingDialog.cancelDialogForLoading();
                            TWSDK.getInstance().onResult(8, "logout success");
                            setUserInfoNull();
                        }
                    });
        }
    }

    private boolean isSupportExit() {
        return !isEltator() ? EltatorUser.getInstance().isSupport("exit") : false;
    }

    /**
     * Blanks every field of the current user object before TWSDK drops its reference, so any code
     * still holding that same object sees empty values.
     */
    private void setUserInfoNull() {
        if (TWSDK.getInstance().getUser() != null) {
            TWSDK.getInstance().getUser().setExtension(null);
            TWSDK.getInstance().getUser().setSdkUserID(null);
            TWSDK.getInstance().getUser().setSdkUsername(null);
            TWSDK.getInstance().getUser().setSuc(false);
            TWSDK.getInstance().getUser().setToken(null);
            TWSDK.getInstance().getUser().setUserID(0);
            TWSDK.getInstance().getUser().setUsername(null);
            TWSDK.getInstance().setUserNull();
        }
    }

    /**
     * Runs only while the pay dialog flag is set and the channel id is "1". It reads the
     * "resultCode" extra and falls back to "pay_result" when that is empty.
     */
    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        if (Constants.TWPAYDIALOGSHOWING && TwBaseInfo.gChannelId.equals(TWPLATFORM)) {
            if (data == null) {
                Log.i("eltator", "data == null");
                return;
            }
            int code = 10032;
            String msg = "";
            String respCode = data.getExtras().getString("resultCode");
            Log.i("eltator", "requestCode : " + requestCode);
            Log.i("eltator", "resultCode : " + resultCode);
            Log.i("eltator", "respCode : " + respCode);
            if (TextUtils.isEmpty(respCode)) {
                respCode = data.getExtras().getString("pay_result");
            }

            // Matching ignores case, so "SUCCESS" also gives code 10.
            if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                code = 10;
                msg = "支付成功";
                TWSDK.getInstance().onResult(10, "pay success");
            } else if ((!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel")) || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
                code = 33;
                TWSDK.getInstance().onResult(33, "pay cancel");
                msg = "支付取消";
            } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
                code = 11;
                TWSDK.getInstance().onResult(11, "pay fail");
                msg = "支付失败";
            }
            // Posted for every non-null result. A value matching no branch keeps the initial code
            // and an empty message, and sends no TWSDK result code.
            EventBus.getDefault().post(new PayResultEvent(code, msg));
        }

    }

    /**
     * Only channel ids "1" and "67" count as built-in; every check in this class that picks
     * built-in over plugin goes through here.
     */
    public boolean isEltator() {
        return TwBaseInfo.gChannelId.equals("1")
                || TwBaseInfo.gChannelId.equals("67");
    }

    public void onCreate(Bundle savedInstanceState) {
        TWSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * The pay result is handled before TWSDK gets the call, so the PayResultEvent and its pay code
     * are sent first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        payActivityResult(requestCode, resultCode, data);
        TWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These lifecycle hooks only forward to TWSDK; the host activity has to call each one from its
     * matching callback.
     */
    public void onStart() {
        TWSDK.getInstance().onStart();
    }

    public void onPause() {
        TWSDK.getInstance().onPause();
    }

    public void onResume() {
        TWSDK.getInstance().onResume();
    }

    public void onNewIntent(Intent newIntent) {
        TWSDK.getInstance().onNewIntent(newIntent);
    }

    public void onStop() {
        TWSDK.getInstance().onStop();
    }

    public void onDestroy() {
        TWSDK.getInstance().onDestroy();
    }

    public void onRestart() {
        TWSDK.getInstance().onRestart();
    }

    /**
     * Permission results are handed to TWSDK unchanged, with no handling here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TWSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        TWSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        TWSDK.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Focus changes are forwarded with no handling here.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        TWSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
