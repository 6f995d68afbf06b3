/*
 * Process-wide static state set during start-up and read across the SDK. gContext backs resource
 * lookups, toasts and crash upload. screenOrientation is unspecified by default and is applied by
 * TwChangeCenterView.
 */
package com.eltator.gamesdk.net.status;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.eltator.gamesdk.net.model.LoginReturn;

public class TwBaseInfo {
    public static Context gContext;
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static LoginReturn gSessionObj;
    public static int isHaveAccountUpgrade;
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
}
