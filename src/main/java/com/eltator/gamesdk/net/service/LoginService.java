/*
 * uploadGameInfo posts do=gameinfo with the user name, app id and server id to BASE_URL on the
 * calling thread, and returns the ret from the reply.
 */
package com.eltator.gamesdk.net.service;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.Constants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginService {

    /**
     * 上报所选服务器，返回服务器的 ret，失败返回 -1
     */
    public int uploadGameInfo(String uname, String appId, String serverId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("do", "gameinfo");
        params.put("uname", uname);
        params.put("appid", appId);
        params.put("serverid", serverId);
        try {
            // Any failure, from the request to a missing ret, returns -1, which looks the same as
            // a server ret of -1.
            return new JSONObject(TWHttpUtils.httpPost(Constants.BASE_URL, params)).getInt("ret");
        } catch (Exception e) {
            return -1;
        }
    }
}
