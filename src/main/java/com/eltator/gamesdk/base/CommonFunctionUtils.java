/*
 * Static helpers for clearing a directory, checking connectivity, reading agent and site ids from
 * meta-data, and reading the API level and app label.
 */
package com.eltator.gamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.eltator.game.sdk.utils.TWHttpUtils;

import java.io.File;

public class CommonFunctionUtils {

    public static void deleteSubFile(String dir) {
        // listFiles is null when the path is missing or not a directory, so nothing happens. Only
        // direct children are deleted, and a non-empty subdirectory stays because File.delete
        // fails on it.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAgentId(Context context) {
        // An absent or non-integer meta-data value gives "0".
        return TWHttpUtils.getIntFromMetaData(context, "ELTATOR_AGENT_ID") + "";
    }

    public static String getSiteId(Context context) {
        return TWHttpUtils.getIntFromMetaData(context, "ELTATOR_SITE_ID") + "";
    }

    public static int getAPIVersion(Activity activity) {
        return Build.VERSION.SDK_INT;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
