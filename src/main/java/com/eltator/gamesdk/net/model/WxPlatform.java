/*
 * Gson target that holds a single platform string.
 */
package com.eltator.gamesdk.net.model;

public class WxPlatform {
    private String platform;

    public String getPlatform() {
        return platform;
    }
}
