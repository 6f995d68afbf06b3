/*
 * Turns two asset files and the manifest into SDK setup. loadPluginInfo parses the plugin XML into
 * a type-to-class-name map, and initPlugin then builds that class by reflection, caching one
 * instance per class name. getSDKParams and getMetaData read the developer properties and the
 * application meta-data, falling back to empty containers. The lazily created singleton needs
 * loadPluginInfo to run before initPlugin, or every type reports no plugin.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the plugin and developer config assets and makes the channel plugins.
 */
public class TWPluginFactory {

    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;

    private static TWPluginFactory instance;

    /**
     * Plugin type to fully qualified class name; refilled by each loadPluginInfo call.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();
    /**
     * Created plugins keyed by class name; entries are never removed.
     */
    private Map<String, Object> plugins = new HashMap<String, Object>();

    public static TWPluginFactory getInstance() {
        if (instance == null) {
            instance = new TWPluginFactory();
        }
        return instance;
    }

    /**
     * eltator_plugin_config.xml: &lt;plugins&gt;&lt;plugin type="1" name="class"/&gt;...&lt;/plugins&gt;
     */
    public void loadPluginInfo(Context context) throws FileNotFoundException {
        // Clears first, so a reload drops types absent from the new file.
        supportedPlugins.clear();
        InputStream in;
        try {
            in = context.getAssets().open("eltator_plugin_config.xml");
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    // A repeated type keeps the last tag's class. A missing or non-numeric type
                    // attribute throws, so parsing stops and only the earlier tags stay
                    // registered.
                    supportedPlugins.put(Integer.valueOf(parser.getAttributeValue(null, "type")),
                            parser.getAttributeValue(null, "name"));
                }
            }
            in.close();
        } catch (Exception e) {
            Log.e("eltator", "fail to parse eltator_plugin_config.xml", e);
        }
    }

    public TWSDKParams getSDKParams(Context context) {
        Properties configs = new Properties();
        try (InputStream in = context.getAssets().open("eltator_developer_config.properties")) {
            configs.load(in);
        } catch (IOException e) {
            Log.w("eltator", "fail to load eltator_developer_config.properties");
        }
        // If the file is missing, the Properties stay empty and every lookup on the result gives
        // null.
        return new TWSDKParams(configs);
    }

    public Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * The plugin configured for the type, made with its (Activity) constructor; null when none. A class
     * named for several types is made once.
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            Log.w("eltator", "no plugin configured for type " + type);
            return null;
        }
        try {
            // A failed construction is not cached, so the next call tries again.
            if (!plugins.containsKey(name)) {
                // The context TWSDK returns must be an Activity instance, otherwise newInstance
                // throws and null is returned.
                plugins.put(name, Class.forName(name).getConstructor(Activity.class).newInstance(TWSDK.getInstance().getContext()));
            }
            return plugins.get(name);
        } catch (Exception e) {
            Log.e("eltator", "fail to init plugin " + name, e);
            return null;
        }
    }
}
