// Stand-in for the AppLog analytics SDK's AppLogNewUtils: only logs its calls (tag "AppLog"), sends nothing.
package com.ss.android.common.lib;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {

    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", "onEventV3 " + event + " " + params);
    }

    public static void onEventV3Bundle(String event, Bundle bundle) {
        Log.i("AppLog", "onEventV3Bundle " + event + " " + bundle);
    }
}
