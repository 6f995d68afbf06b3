/*
 * Read-only view over developer config properties.
 */
package com.eltator.game.sdk;

import java.util.Properties;

/**
 * The developer config (eltator_developer_config.properties).
 */
public class TWSDKParams {

    private Properties configs;

    public TWSDKParams(Properties configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Trims before parsing, so " 42 " yields 42; a missing key or a non-numeric value throws, so
     * check contains first.
     */
    public int getInt(String key) {
        return Integer.parseInt(getString(key).trim());
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }
}
