/*
 * Implements both TWSDKListener callbacks with empty bodies, so any result sent to it is ignored.
 */
package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;

public class TWDefaulTwSDKListener implements TWSDKListener{

    @Override
    public void onResult(int code, String msg) {

    }

    @Override
    public void onAuthResult(TwUser authResult) {

    }
}
