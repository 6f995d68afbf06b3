/*
 * Declares result callbacks for the init, login, logout, exit and payment outcomes.
 */
package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;

public interface TwSDKCallBack {

    void onInitResult(int code);

    void onLoginResult(TwUser token);

    void onLogoutResult(int code);

    void  onExitResult(boolean isExit);

    void  onPayResult(int code);
}
