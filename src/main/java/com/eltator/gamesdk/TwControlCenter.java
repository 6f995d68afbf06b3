/*
 * Holds app-wide session and configuration helpers built on the static fields of TwBaseInfo.
 * inital fills the app fields; the login, account, session and user-id queries read gSessionObj
 * and the TWSDK user; setScreenOrientation stores its result there. Login and info upload go to
 * TwLoginControl, and the payment dialogs open on the caller's Activity. setDeeplink reads a
 * launch URI and, when its parameters match, uses popupHandler to show a deeplink float and remove
 * it later.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.TwAppInfo;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwPayDialog;
import com.eltator.gamesdk.dialog.TwPayNewDialog;
import com.eltator.gamesdk.net.status.TwBaseInfo;

public class TwControlCenter {
    private static final String TAG = "TwControlCenter";
    private static TwControlCenter instance;
    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    private boolean isContinue=true;

    private Activity mActivity;
    /**
     * How long the deeplink float stays before it is destroyed: 1,800,000 ms, which is 30 minutes.
     */
    private int showDeeplinkFloatTime=1800000;

    /**
     * popupHandler is built with the instance, so the first call must come from a thread that has
     * a Looper, such as the main thread.
     */
    public static TwControlCenter getInstance() {
        if (instance == null) {
            instance = new TwControlCenter();
        }
        return instance;
    }


    /**
     * Logged in means gSessionObj exists and its uid is neither null nor empty.
     */
    public boolean isLogin(Context ctx) {
        String uid = TwBaseInfo.gSessionObj == null ? null : TwBaseInfo.gSessionObj.getUid();
        return !TextUtils.isEmpty(uid);
    }

    public String getAccount(Context ctx) {
        return TwBaseInfo.gSessionObj.getUname();
    }

    public void pay(Context ctx) {
        // ctx must be an Activity, or the cast throws ClassCastException.
        TwPayDialog twPayDialog = new TwPayDialog();
        twPayDialog.show(((Activity) ctx).getFragmentManager(), "twPayDialog");
    }

    public void newPay(Context ctx) {
        TwPayNewDialog twPayNewDialog = new TwPayNewDialog();
        twPayNewDialog.show(((Activity) ctx).getFragmentManager(), "twPayNewDialog");
    }

    /**
     * Sets the global app fields, then clears gSessionObj. Calling getAccount or getUserID
     * after this, without a new session, throws a NullPointerException.
     */
    public void inital(TwAppInfo appInfo) {
        TwBaseInfo.gAppId = appInfo.getAppId();
        TwBaseInfo.gAppKey = appInfo.getAppKey();
        TwBaseInfo.gContext = appInfo.getCtx();
        TwBaseInfo.gChannelId = appInfo.getChannelId();
        TwMobilePlatformApplication.getApp();

        TwBaseInfo.gSessionObj = null;

    }

    /**
     * Only records the value in TwBaseInfo.screenOrientation; e.g. type 1 stores SENSOR_LANDSCAPE,
     * and an unknown type such as 7 falls to default and acts like SCREEN_ORIENTATION_AUTO.
     */
    public void setScreenOrientation(int type) {
        int orientation;
        switch (type) {
            case TwAPI.SCREEN_ORIENTATION_AUTO:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            case TwAPI.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case TwAPI.SCREEN_ORIENTATION_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        TwBaseInfo.screenOrientation = orientation;
    }

    public void uploadGameInfo(final String serverID) {
        // The worker thread reads gSessionObj only when it runs, so a session cleared before then
        // makes getUname throw.
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (this) {
                    TwLoginControl.getInstance().startUploadInfo(TwBaseInfo.gSessionObj.getUname(), serverID);
                }

            }
        }).start();

    }

    public void autoLogin(Context ctx, String account, String password, boolean isRegister) {
        TwLoginControl.getInstance().startAutoLogin(ctx, account, password, isRegister);
    }

    public String getSessionId(Context context) {
        if (isLogin(context)) {
            // Returns a token only when the session uid is non-empty and a TWSDK user exists, and
            // the token comes from that user; in every other case it returns null.
            if (TWSDK.getInstance().getUser() != null) {
                return TWSDK.getInstance().getUser().getToken();
            }
        }
        return null;
    }

    public String getUserID() {
        // The check uses the TWSDK user, but the value comes from gSessionObj, so gSessionObj must
        // be set whenever a user exists.
        if (TWSDK.getInstance().getUser() != null) {
            return TwBaseInfo.gSessionObj.getUid() + "";
        }
        return null;
    }

    public String getVersion() {
        return        "2.1.5";
    }

    public void registerSuccess(Context ctx, String account, String password, boolean isRegister) {
        autoLogin(ctx, account, password, isRegister);
    }

    public void setDeeplink(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            final int type;
            final int os;
            Log.i("twDeeplink", uri.toString() + ":" + uri.getHost());
            try {
                // A missing or non-numeric os or type makes Integer.valueOf throw
                // NumberFormatException, which the catch logs and ignores.
                os = Integer.valueOf(uri.getQueryParameter("os"));
                type = Integer.valueOf(uri.getQueryParameter("type"));
                Log.i("twDeeplink", "dispatchUri"+"os:"+os+"type:"+type);
                if(os==1&&type==1){
                    // Message 0 shows the float after 1000 ms and message 1 removes it after
                    // showDeeplinkFloatTime; each matching URI queues another pair.
                    popupHandler.sendEmptyMessageDelayed(0,1000);
                    popupHandler.sendEmptyMessageDelayed(1,showDeeplinkFloatTime);
                }

            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }

    private Handler popupHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                // TwBaseInfo.gContext must be an Activity here, or the cast throws on the
                // handler's thread.
                TwDeeplinkFloat.getInstance().createFloat((Activity)TwBaseInfo.gContext);
            }
            else if(msg.what==1){
                TwDeeplinkFloat.getInstance().destroyLinkFloat();
            }
        }
    };

}
