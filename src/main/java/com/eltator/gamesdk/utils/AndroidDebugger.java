package com.eltator.gamesdk.utils;

import android.util.Log;

import com.eltator.gamesdk.net.utilss.DebuggerAble;

/**
 * DebuggerAble implementation that forwards debug and info messages to android.util.Log.
 */
public class AndroidDebugger implements DebuggerAble {

    /**
     * debug日志
     *
     * @param tag
     * @param msg
     */
    @Override
    public void writeDebugMsg(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * info日志
     *
     * @param tag
     * @param msg
     */
    @Override
    public void writeInfoMsg(String tag, String msg) {
        Log.i(tag, msg);
    }
}
