package com.eltator.game.sdk;

/**
 * A channel's pay plugin (eltator_plugin_config.xml type 2); reports through TWSDK.onResult.
 */
public interface TWIPay {

    /**
     * EltatorPay calls this only when a pay plugin was actually made.
     */
    void pay(TWPayParams params);
}
