/*
 * Two-level log sink. Log calls only writeInfoMsg.
 */
package com.eltator.gamesdk.net.utilss;

public interface DebuggerAble {
    void writeDebugMsg(String tag, String msg);

    void writeInfoMsg(String tag, String msg);
}
