// Stand-in for the AppLog analytics SDK's AppLog: only logs its calls (tag "AppLog"), sends nothing.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import com.ss.android.common.AppContext;

import java.util.Map;

public class AppLog {

    public static void setDebug(boolean debug) {
        Log.i("AppLog", "setDebug " + debug);
    }

    public static void init(Context context, AppContext appContext) {
        Log.i("AppLog", "init " + appContext.getAppName() + " " + appContext.getChannel() + " " + appContext.getAid());
    }

    public static void onResume(Context context) {
        Log.i("AppLog", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("AppLog", "onPause");
    }

    public static void setUserUniqueID(String id) {
        Log.i("AppLog", "setUserUniqueID " + id);
    }

    public static void setHeaderInfo(Map map) {
        Log.i("AppLog", "setHeaderInfo " + map);
    }
}
