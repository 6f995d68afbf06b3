/*
 * Verifies a login result against the server and turns the reply into a TwUser.
 */
package com.eltator.game.sdk.verify;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.Constants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TWVerify {

    /**
     * Synchronous: posts the login result to TW_AUTH_URL (or the SDK's do=verify) and builds the
     * user from the answer; an unsuccessful user on any failure.
     */
    public static TwUser auth(Activity activity, String result) {
        TwUser user = new TwUser();
        // When isAuth returns false, no request is made and the empty user comes back, with suc
        // false.
        if (!TWSDK.getInstance().isAuth(result)) {
            return user;
        }
        String url = TWSDK.getInstance().getAuthURL();
        Map<String, String> params = new HashMap<String, String>();
        params.put("do", "verify");
        params.put("data", result);
        params.put("appid", TwBaseInfo.gAppId);
        params.put("channel", TwBaseInfo.gChannelId);
        try {
            // A null URL falls back to the SDK base URL; a failed request gives a null body, which
            // fails parsing and is caught.
            JSONObject json = new JSONObject(TWHttpUtils.httpPost(url == null ? Constants.BASE_URL : url, params));
            if (json.getInt("ret") != 0) {
                Log.e("eltator", "verify fail : " + json.optString("msg"));
                return user;
            }
            JSONObject data = json.getJSONObject("data");
            user.setUserID(data.getInt("userID"));
            user.setSdkUserID(data.getString("sdkUserID"));
            user.setUsername(data.getString("username"));
            user.setSdkUsername(data.getString("sdkUsername"));
            user.setToken(data.getString("token"));
            // extension is optional and becomes "" when absent; every other field is required, and
            // a missing one throws.
            user.setExtension(data.optString("extension"));
            // Set last, so a reply that fails partway leaves some fields filled but suc false;
            // callers must check isSuc rather than the fields.
            user.setSuc(true);
        } catch (Exception e) {
            Log.e("eltator", "verify fail : " + e);
        }
        return user;
    }
}
