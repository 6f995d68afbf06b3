/*
 * Lazily created singleton wrapping the configured pay plugin.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWIPay;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWPluginFactory;

/**
 * The channel's pay plugin; does nothing when none is configured.
 */
public class EltatorPay {

    private static EltatorPay instance;

    private TWIPay payPlugin;

    public static EltatorPay getInstance() {
        if (instance == null) {
            instance = new EltatorPay();
        }
        return instance;
    }

    public void init() {
        // Needs TWPluginFactory.loadPluginInfo first, otherwise the plugin stays null and pay does
        // nothing. A configured class that does not implement TWIPay throws ClassCastException
        // here.
        payPlugin = (TWIPay) TWPluginFactory.getInstance().initPlugin(TWPluginFactory.PLUGIN_TYPE_PAY);
    }

    public void pay(TWPayParams params) {
        if (payPlugin != null) {
            payPlugin.pay(params);
        }
    }
}
