/*
 * Collects the app id, channel, device id and SDK version into a do=appinfo form and posts it on a
 * new background thread. The reply is only logged, and nothing is returned to the caller.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the game's and the device's info (do=appinfo) to the server.
 */
public class TwAppInfoService {

    private Activity activity;

    public TwAppInfoService(Activity activity) {
        this.activity = activity;
    }

    public void getAppInfoThread() {
        // Built on the calling thread, which needs the Activity for the device id; afterwards only
        // the worker thread reads the final map.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("do", "appinfo");
        params.put("appid", TwBaseInfo.gAppId);
        params.put("channel", TwBaseInfo.gChannelId);
        params.put("device_id", Util.getDeviceParams(activity));
        params.put("version", TwControlCenter.getInstance().getVersion());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("eltator", "appinfo : " + TWHttpUtils.httpPost(Constants.BASE_URL, params));
            }
        }).start();
    }
}
