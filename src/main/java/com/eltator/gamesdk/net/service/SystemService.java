/*
 * Lazily created service with two kinds of call: fire-and-forget log uploads and a blocking key
 * fetch. The error and info methods share upLogThread, which posts do=log with the level, tag and
 * message to BASE_URL on a new thread and ignores the reply. getPrivateKey posts do=key on the
 * calling thread.
 */
package com.eltator.gamesdk.net.service;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SystemService {
    private static SystemService mInstance;

    public static SystemService getInstance() {
        if (mInstance == null) {
            mInstance = new SystemService();
        }
        return mInstance;
    }

    public void upErrorToServerThread(String tag, String msg) {
        upLogThread("error", tag, msg);
    }

    public void upInfoToServerThread(String tag, String msg) {
        upLogThread("info", tag, msg);
    }

    private void upLogThread(String level, String tag, String msg) {
        // The map is filled before the thread starts, and the thread only reads it.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("do", "log");
        params.put("level", level);
        params.put("tag", tag);
        params.put("msg", msg);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TWHttpUtils.httpPost(Constants.BASE_URL, params);
            }
        }).start();
    }

    /**
     * 同步获取 key；网络或服务器出错时抛出异常
     */
    public String getPrivateKey(String appId) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("do", "key");
        params.put("appid", appId);
        // The key is read from data.key in the reply.
        return new JSONObject(TWHttpUtils.httpPost(Constants.BASE_URL, params)).getJSONObject("data").getString("key");
    }
}
