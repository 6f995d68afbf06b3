/*
 * Mutable holder for a context plus the app id, key and channel id. Setters accept any value,
 * including null, with no validation, and each getter returns exactly what was last set; every
 * field is null until set.
 */
package com.eltator.gamesdk.base;

import android.content.Context;

public class TwAppInfo {
    private Context ctx;
    private String appId;
    private String appKey;
    private String channelId;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
