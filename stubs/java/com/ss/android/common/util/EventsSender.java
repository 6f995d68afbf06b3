// Stand-in for the AppLog analytics SDK's EventsSender: keeps nothing and never connects to the host.
package com.ss.android.common.util;

import android.util.Log;

public class EventsSender {

    private static EventsSender instance = new EventsSender();

    public static EventsSender inst() {
        return instance;
    }

    public void setHost(String host) {
        Log.i("AppLog", "setHost " + host);
    }

    public void setSenderEnable(boolean enable) {
        Log.i("AppLog", "setSenderEnable " + enable);
    }
}
