/*
 * Helpers for the device id and the activation flag. setActivateFlag stores any string under
 * ACTIVATE_FLAG, and EltatorManage skips activation only when that value is yes.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;

import com.eltator.gamesdk.base.TwPhoneBaseInfoHelper;
import com.eltator.gamesdk.utils.SPUtils;

public class Util {
    public static final String ACTIVATE_FLAG = "eltator_activate";

    /**
     * 设备号；算过一次后 context 可为 null
     */
    public static String getDeviceParams(Context context) {
        return TwPhoneBaseInfoHelper.getPhoneId(context);
    }

    public static void setActivateFlag(String flag, Context context) {
        SPUtils.put(context, ACTIVATE_FLAG, flag);
    }
}
