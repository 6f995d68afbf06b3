/*
 * The two outcomes reported by TwSwiAccountLoadingDialog: the countdown running out, or the user
 * asking to switch.
 */
package com.eltator.gamesdk.dialog.callback;

public interface TwSwiAccountCallBack {
    void timeOutLogin();

    void swiAccount();
}
