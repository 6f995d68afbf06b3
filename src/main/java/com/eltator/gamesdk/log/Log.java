/*
 * Sends info messages to a single shared AndroidDebugger through the DebuggerAble interface. Only
 * the info level is exposed here.
 */
package com.eltator.gamesdk.log;

import com.eltator.gamesdk.net.utilss.DebuggerAble;
import com.eltator.gamesdk.utils.AndroidDebugger;

public class Log {
    private static DebuggerAble mDebugger = new AndroidDebugger();

    public static void i(String tag, String msg) {
        mDebugger.writeInfoMsg(tag, msg);
    }
}
