package com.eltator.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Proxy Application named in meta-data; needs a public no-argument constructor.
 */
public interface TWApplicationListener {

    void onTwProxyCreate();

    /**
     * Receives the context given to the hosting Application's attachBaseContext.
     */
    void onTwProxyAttachBaseContext(Context context);

    void onTwProxyConfigurationChanged(Configuration config);
}
