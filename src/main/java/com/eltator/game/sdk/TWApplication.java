/*
 * Routes the process-level Android Application callbacks into the TWSDK singleton. Android calls
 * attachBaseContext before onCreate, so TWSDK has loaded its config and built its proxy listeners
 * before onAppCreate notifies them. Configuration changes are passed on to the same listeners.
 */
package com.eltator.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.eltator.gamesdk.TwMobilePlatformApplication;

public class TWApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("eltator", "application onAppCreate");
        TwMobilePlatformApplication.getApp();
        TWSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context is handed on after super runs, because TWSDK reads plugin config and
        // meta-data through it.
        super.attachBaseContext(base);
        Log.i("eltator", "application attachBaseContext");
        TWSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("eltator", "application onConfigurationChanged");
        TWSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        Log.i("eltator", "application onTerminate");
    }


}
