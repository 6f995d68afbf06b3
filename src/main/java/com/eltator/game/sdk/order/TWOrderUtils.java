/*
 * Requests a server-side order for a purchase. It combines the signed-in TWSDK user with the
 * purchase details and parses the JSON reply into a TWOrder.
 */
package com.eltator.game.sdk.order;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.Constants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TWOrderUtils {

    /**
     * Synchronous (call it off the main thread); null on any failure.
     */
    public static TWOrder getOrder(Activity activity, TWPayParams params) {
        try {
            TwUser user = TWSDK.getInstance().getUser();
            Map<String, String> map = new HashMap<String, String>();
            map.put("do", "order");
            // With no user, as before login, this call throws and the method returns null.
            map.put("uname", user.getUsername());
            map.put("userid", user.getUserID() + "");
            map.put("appid", TwBaseInfo.gAppId);
            map.put("channel", TwBaseInfo.gChannelId);
            map.put("productid", params.getProductId());
            map.put("productname", params.getProductName());
            map.put("price", params.getPrice() + "");
            map.put("serverid", params.getServerId());
            map.put("roleid", params.getRoleId());
            // A failed request gives a null body, which fails JSON parsing and ends in the catch.
            JSONObject json = new JSONObject(TWHttpUtils.httpPost(Constants.BASE_URL, map));
            // Only ret 0 counts as success; e.g. {"ret":0,"data":{"order":"A1"}} gives order A1
            // with extension "", because optString defaults to empty.
            if (json.getInt("ret") == 0) {
                JSONObject data = json.getJSONObject("data");
                return new TWOrder(data.getString("order"), data.optString("extension"));
            }
            Log.e("eltator", "order fail : " + json.optString("msg"));
        } catch (Exception e) {
            Log.e("eltator", "order fail : " + e);
        }
        return null;
    }
}
