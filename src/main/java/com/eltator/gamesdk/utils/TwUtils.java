/*
 * Resource lookup by name, plus thin wrappers for SharedPreferences and dp conversion.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.gamesdk.net.status.TwBaseInfo;

public class TwUtils {

    /**
     * 按名字取资源 id
     */
    public static int addRInfo(String type, String name) {
        // Looks the name up in the host app's package through TwBaseInfo.gContext. getIdentifier
        // returns 0 when no resource matches.
        return TwBaseInfo.gContext.getResources().getIdentifier(name, type, TwBaseInfo.gContext.getPackageName());
    }

    public static String getStringKeyForValue(Context context, String key) {
        return (String) SPUtils.get(context, key, "");
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return (Boolean) SPUtils.get(context, key, false);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        SPUtils.put(context, key, value);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        SPUtils.put(context, key, value);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
