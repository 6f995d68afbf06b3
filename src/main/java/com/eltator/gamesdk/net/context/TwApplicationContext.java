/*
 * Lazily created, process-wide holder for a UDID and a private key. constructPrivateKey only
 * assigns the field.
 */
package com.eltator.gamesdk.net.context;

public class TwApplicationContext {
    private static TwApplicationContext mContext;
    public String UDID;
    public String privateKey;

    public static TwApplicationContext shareContext() {
        if (mContext == null) {
            mContext = new TwApplicationContext();
        }
        return mContext;
    }

    public void constructPrivateKey(String key) {
        privateKey = key;
    }
}
