/*
 * Lazily created manager whose activateGame reports the app id, channel id and device id to
 * ACTIVATE_URL on a new thread, unless the stored activation flag already reads yes.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.GetDataImpl;
import com.eltator.gamesdk.statistics.util.Util;

import java.util.HashMap;
import java.util.Map;

public class EltatorManage {
    private static EltatorManage mInstance;

    public static EltatorManage getInstance() {
        if (mInstance == null) {
            mInstance = new EltatorManage();
        }
        return mInstance;
    }

    /**
     * 每次安装只激活一次
     */
    public void activateGame(final Activity activity) {
        // The empty default makes SPUtils.get return a String. Nothing in this method writes the
        // flag, so the skip depends on yes having been stored under Util.ACTIVATE_FLAG elsewhere.
        if ("yes".equals(SPUtils.get(activity, Util.ACTIVATE_FLAG, ""))) {
            return;
        }
        final Map<String, String> map = new HashMap<String, String>();
        map.put("appid", TwBaseInfo.gAppId);
        map.put("channel", TwBaseInfo.gChannelId);
        map.put("device", Util.getDeviceParams(activity));
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetDataImpl.getInstance(activity).activateGame(Constants.ACTIVATE_URL, map, true);
            }
        }).start();
    }
}
