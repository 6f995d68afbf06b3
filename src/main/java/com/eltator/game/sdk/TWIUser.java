package com.eltator.game.sdk;

/**
 * A channel's user plugin (eltator_plugin_config.xml type 1); reports through TWSDK.
 */
public interface TWIUser {

    void login();

    void logout();

    void exit();

    /**
     * EltatorUser answers false for every method when no plugin exists.
     */
    boolean isSupport(String method);

    void submitExtraData(TWUserExtraData data);
}
