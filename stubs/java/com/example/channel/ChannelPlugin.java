// Stand-in for a channel SDK plugin (the channel's sign-in and pay service): answers locally, no network.
package com.example.channel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.eltator.game.sdk.TWIPay;
import com.eltator.game.sdk.TWIUser;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;

import java.util.UUID;

public class ChannelPlugin implements TWIUser, TWIPay {

    private static boolean paid = false;

    private Activity activity;

    /** Only tests call it: the next pays succeed. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public ChannelPlugin(Activity activity) {
        this.activity = activity;
        TWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TWSDK.getInstance().onResult(1, "init success");
            }
        });
    }

    @Override
    public void login() {
        SharedPreferences sp = activity.getSharedPreferences("channel_stub", Context.MODE_PRIVATE);
        String openid = sp.getString("openid", null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().substring(0, 8);
            sp.edit().putString("openid", openid).apply();
        }
        TWSDK.getInstance().onLoginResult("{\"openid\":\"" + openid + "\",\"token\":\"" + UUID.randomUUID() + "\"}");
    }

    @Override
    public void logout() {
        TWSDK.getInstance().onResult(8, "logout success");
    }

    @Override
    public void exit() {
        TWSDK.getInstance().onResult(34, "exit");
    }

    @Override
    public boolean isSupport(String method) {
        return "exit".equals(method);
    }

    @Override
    public void submitExtraData(TWUserExtraData data) {
        Log.i("ChannelPlugin", "submitExtraData " + data.getDataType() + " " + data.getRoleName());
    }

    @Override
    public void pay(TWPayParams params) {
        Log.i("ChannelPlugin", "pay " + params.getOrderID() + " " + params.getPrice());
        if (paid) {
            TWSDK.getInstance().onResult(10, "pay success");
        } else {
            TWSDK.getInstance().onResult(33, "pay cancel");
        }
    }
}
