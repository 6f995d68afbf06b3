/*
 * Lazily created singleton that forwards login, logout, exit, feature queries and role data to the
 * configured user plugin; each call is ignored while no plugin is loaded.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWIUser;
import com.eltator.game.sdk.TWPluginFactory;
import com.eltator.game.sdk.TWUserExtraData;

/**
 * The channel's user plugin; does nothing when none is configured.
 */
public class EltatorUser {

    private static EltatorUser instance;

    private TWIUser userPlugin;

    public static EltatorUser getInstance() {
        if (instance == null) {
            instance = new EltatorUser();
        }
        return instance;
    }

    public void init() {
        // Run after TWPluginFactory.loadPluginInfo; a class configured for both types is the same
        // instance EltatorPay gets.
        userPlugin = (TWIUser) TWPluginFactory.getInstance().initPlugin(TWPluginFactory.PLUGIN_TYPE_USER);
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public boolean isSupport(String method) {
        // Without a plugin, every method reports unsupported.
        return userPlugin != null && userPlugin.isSupport(method);
    }

    public void submitExtraData(TWUserExtraData data) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(data);
        }
    }
}
