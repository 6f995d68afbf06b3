// Stand-in for Tencent YSDK's YSDKApi (launcher hooks of channels 56 and 122): only logs what it gets.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class YSDKApi {

    public static void onCreate(Activity activity) {
        Log.i("YSDKApi", "onCreate " + activity.getClass().getName());
    }

    public static void handleIntent(Intent intent) {
        Log.i("YSDKApi", "handleIntent " + intent);
    }

    public static void onResume(Activity activity) {
        Log.i("YSDKApi", "onResume " + activity.getClass().getName());
    }
}
