/*
 * Acts as the process-wide hub of the game SDK. The application class forwards its attach, create
 * and configuration events here, and activity code forwards its lifecycle calls; both are fanned
 * out to registered listeners and callbacks. onAppAttachBaseContext must run first, because it
 * loads the plugin config, SDK params and meta-data that the getters and onAppCreate rely on.
 * Login goes through onLoginResult. It verifies the result string on a background AsyncTask, then
 * on the main thread caches the user and notifies every SDK listener and the optional token
 * callback.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.verify.TWVerify;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.AppLogUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TWSDK {

    /**
     * Meta-data key whose value is a comma-separated list of application listener class names.
     */
    private static final String APP_PROXY_NAME = "ELTATOR_APPLICATION_PROXY_NAME";
    /**
     * Meta-data key naming the game's own application listener class, which is added after the
     * proxies.
     */
    private static final String APP_GAME_NAME = "TW_Game_Application";

    /**
     * Prepended to class names that start with a dot, so ".Foo" becomes "com.a.b.c.a.Foo".
     */
    private static final String DEFAULT_PKG_NAME = "com.a.b.c.a";
    /**
     * Prefix passed to TWSDKTools.getLogicChannel when resolving the logic channel.
     */
    private static final String LOGIC_CHANNEL_PREFIX = "twchannel_";

    /**
     * Created lazily by the first getInstance call and then kept in this static field.
     */
    private static TWSDK instance;

    /**
     * Set in onAppCreate and null before it; getLogicChannel reads it.
     */
    public Application application;

    /**
     * Activity stored by init; AuthTask and the runOnMainThread fallback use it.
     */
    private Activity context;

    /**
     * Filled in onAppAttachBaseContext; while it is null, the getters return their defaults (0, ""
     * or null).
     */
    public TWSDKParams developInfo;

    private Bundle metaData; //meta-data缓存

    /**
     * Value 0 means not yet resolved or not found, so getLogicChannel repeats the lookup on every
     * call until it gets a positive number.
     */
    private int channel; //渠道号缓存

    /**
     * Both are written only by a successful auth in onAuthResult.
     */
    private String sdkUserID = null;
    private TwUser user = null;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler mainThreadHandler;

    /**
     * Registration order is notification order for all three lists.
     */
    private List<TWSDKListener> listeners;
    private List<TWActivityCallback> activityCallbacks;
    private List<TWApplicationListener> applicationListeners;

    private TWSDK() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<TWSDKListener>();
        activityCallbacks = new ArrayList<TWActivityCallback>(1);
        applicationListeners = new ArrayList<TWApplicationListener>(2);
    }


    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    public TWSDKParams getSDKParams() {
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * Returns the cached positive value if there is one. Otherwise it parses the string found by
     * TWSDKTools, so "12" caches and returns 12, and a missing string returns 0. A non-numeric
     * string makes Integer.valueOf throw NumberFormatException.
     */
    public int getLogicChannel() {
        if (channel > 0) {
            return channel;
        }

        String chStr = TWSDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
        if (!TextUtils.isEmpty(chStr)) {
            channel = Integer.valueOf(chStr);
        } else {
            channel = 0;
        }

        return channel;
    }

    public int getCurrChannel() {
        // Yields 0 when the params are not loaded or the key is absent.
        return developInfo != null && developInfo.contains("TW_Channel") ? developInfo.getInt("TW_Channel") : 0;
    }

    public int getAppID() {
        return developInfo != null && developInfo.contains("TW_APPID") ? developInfo.getInt("TW_APPID") : 0;
    }

    public String getAppKey() {
        return developInfo != null && developInfo.contains("TW_APPKEY") ? developInfo.getString("TW_APPKEY") : "";
    }


    /**
     * Returns true at once when the JSON field "platflag" equals "1". For any other value, a
     * missing field (optString gives ""), or unparsable JSON, the answer is whether TW_AUTH_URL is
     * configured. For example, {"platflag":"0"} with no auth URL gives false.
     */
    public boolean isAuth(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String platflag = jsonObject.optString("platflag");
            if (platflag.equals("1")) {
                Log.i("eltator", "gt flag : " + platflag);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getAuthURL() != null;
    }

    public String getAuthURL() {
        // Null, not "", signals that no auth URL is configured; isAuth depends on this.
        return developInfo != null && developInfo.contains("TW_AUTH_URL") ? developInfo.getString("TW_AUTH_URL") : null;
    }

    public String getSDKVersionCode() {
        return developInfo != null && developInfo.contains("TW_SDK_VERSION_CODE") ? developInfo.getString("TW_SDK_VERSION_CODE") : "";
    }

    /**
     * Null and duplicate listeners are ignored, so the same listener is never notified twice per
     * event.
     */
    public void setSDKListener(TWSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void setActivityCallback(TWActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public Application getApplication() {
        return application;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public TwUser getUser() {
        return user;
    }

    /**
     * Clears only the cached user; sdkUserID keeps its last value.
     */
    public void setUserNull()
    {
        this.user = null;
    }

    /*
     * *********************************************************************************
     * *# # # #  # #      # #        TWApplication       # # # # #  # #      # #
     * *********************************************************************************
     */

    public void onAppCreate(Application application) {
        // Stored before the listeners are notified, so they can read getApplication during
        // onTwProxyCreate.
        this.application = application;

        for (TWApplicationListener lis : applicationListeners) {
            lis.onTwProxyCreate();
        }
        AppLogUtils.setDebug(application);
    }

    public void onAppAttachBaseContext(Application application, Context context) {

        //方法开始进来，先把之前存放的Application清空。
        applicationListeners.clear();

        // A missing config file is only logged; the params and meta-data are still requested
        // afterwards.
        try {
            //在TWPluginFactory类load出相关的 eltator_plugin_config.xml
            //load  主要的作用  在TWPluginFactory 里 创建 plugin实例的时候，就找到 eltator_plugin_config.xml 存放实例的对象。
            TWPluginFactory.getInstance().loadPluginInfo(context);
        } catch (FileNotFoundException e) {
            Log.w("eltator","fail to load eltator_plugin_config.xml");
        }


        //通过TWPluginFactory，统一函数 init SDKParams
        developInfo = TWPluginFactory.getInstance().getSDKParams(context);
        // metaData is dereferenced next without a null check, so getMetaData must return a Bundle.
        metaData = TWPluginFactory.getInstance().getMetaData(context);


        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proxyAppNames = metaData.getString(APP_PROXY_NAME);
            Log.i("eltator", "proxyApplicationNames : " + proxyAppNames);
            TWApplicationListener tmp;
            // Splitting "a.ProxyA,,.ProxyB" gives three parts. The empty part is skipped, and
            // ".ProxyB" is expanded with DEFAULT_PKG_NAME. Names that fail to instantiate are
            // dropped.
            String[] proxyApps = proxyAppNames.split(",");
            for (String proxy : proxyApps) {
                if (!TextUtils.isEmpty(proxy)) {
                    Log.d("eltator", "add a new application listener:" + proxy);
                    tmp = newApplicationInstance(application, proxy);
                    if (tmp != null) {
                        applicationListeners.add(tmp);
                    }
                }
            }
        }

        //渠道，集成游戏的也有一个Applicition，就增加listener
        TWApplicationListener gameApplicationLis;
        // Added after the proxy listeners, so the game's listener is notified last in every
        // fan-out.
        if (metaData.containsKey(APP_GAME_NAME)) {
            String gameAppName = metaData.getString(APP_GAME_NAME);
            gameApplicationLis = newApplicationInstance(application, gameAppName);
            if (gameApplicationLis != null) {
                Log.e("eltator", "add a game application listener:" + gameAppName);
                applicationListeners.add(gameApplicationLis);
            }
        }

        // Only listeners built in this call receive the attach event, because the list was cleared
        // at the start.
        for(TWApplicationListener lis : applicationListeners){
            lis.onTwProxyAttachBaseContext(context);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig){
        for (TWApplicationListener lis : applicationListeners) {
            lis.onTwProxyConfigurationChanged(newConfig);
        }
    }


    /**
     * Loads the class by name and creates it through its no-arg constructor. It returns null for a
     * null or empty name, or when loading or instantiation fails. A class that does not implement
     * TWApplicationListener throws ClassCastException, which is not caught here.
     */
    private TWApplicationListener newApplicationInstance(Application application, String proxyAppName) {
        if (proxyAppName == null || TWSDKTools.isNullOrEmpty(proxyAppName))
            return null;

        TWApplicationListener listener = null;
        if(proxyAppName.startsWith(".")) {
            proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
        }
        try {
            Class<?> clazz = Class.forName(proxyAppName);
            listener = (TWApplicationListener) clazz.newInstance();
            return listener;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return listener;
    }

    /*
     * *********************************************************************************
     * *# # # #  # #      # #        ACTIVITY       # # # # #  # #      # #
     * *********************************************************************************
     */
    public void init(Activity context) {
        // Exceptions from the user and pay plugin init are printed, not rethrown, so init always
        // returns normally.
        this.context = context;
        //init fusion
        try {
            EltatorUser.getInstance().init();
            EltatorPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting always defers the runnable, even when the caller is already on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null)
            mainThreadHandler.post(runnable);
        else if (context != null)
            context.runOnUiThread(runnable);
    }

    public Activity getContext() {
        return context;
    }


    /**
     * Sends the code and message to every registered listener in order, on the caller's thread.
     */
    public void onResult(int code, String msg) {

        for (TWSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * The loading dialog is shown on TwBaseInfo.gContext, which must be an Activity for the cast.
     * The AuthTask is given the activity stored by init, so init must have run. onAuthResult
     * cancels the dialog.
     */
    public void onLoginResult(String result) {
        TwLoadingDialog.showDialogForLoading((Activity) TwBaseInfo.gContext, TwBaseInfo.gContext.getString(TwUtils.addRInfo("string", "eltator_serverentering")), true);
        AuthTask authTask = new AuthTask(getContext());
        authTask.execute(result);
    }


    /**
     * A failed token leaves the previously cached user and ID in place, but listeners are notified
     * either way.
     */
    private void onAuthResult(TwUser token) {
        TwLoadingDialog.cancelDialogForLoading();
        if (token.isSuc()) {
            this.sdkUserID = token.getSdkUserID();
            this.user = token;
        }

        for (TWSDKListener listener : listeners) {
            listener.onAuthResult(token);
        }
    }


    /**
     * Declared as an inner class so it can call onAuthResult and read getToketResultCallBack on
     * the enclosing singleton.
     */
    class AuthTask extends AsyncTask<String, Void, TwUser> {
        private Activity activity;

        public AuthTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected TwUser doInBackground(String... args) {
            // Only the first argument is verified; any extra arguments are ignored.
            String result = args[0];
            return TWVerify.auth(activity, result);
        }

        @Override
        protected void onPostExecute(TwUser token) {
            // onPostExecute runs on the main thread, so listeners receive the result on the UI
            // thread. The token callback is called after them and gets only the success flag.
            onAuthResult(token);
            if(getToketResultCallBack != null)
            {
                getToketResultCallBack.getTokenResult(token.isSuc());
            }
        }
    }

    /**
     * Like the other lifecycle forwarders below, this passes the call to each registered activity
     * callback in registration order.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        } else
            return;
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        } else
            return;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
        } else
            return;
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        } else
            return;
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        } else
            return;
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        } else
            return;
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        } else
            return;
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        } else
            return;
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        } else
            return;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        } else
            return;
    }

    /**
     * The permission arrays are passed to every callback as they are, so each callback sees the
     * same arrays.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        } else {
            return;
        }
    }
    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        } else {
            return;
        }

    }
    public void onRestart() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        } else {
            return;
        }

    }

    /**
     * Focus changes are forwarded with the flag unchanged, in the same order as the other
     * lifecycle events.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        } else
            return;
    }

    /**
     * Optional single callback; setting a new one replaces the old one, and null turns it off.
     */
    private GetToketResultCallBack getToketResultCallBack;
    public interface GetToketResultCallBack {
        void getTokenResult(boolean success);
    }
    public void setGetToketResultCallBack(GetToketResultCallBack getToketResultCallBack)
    {
        this.getToketResultCallBack = getToketResultCallBack;
    }
}
