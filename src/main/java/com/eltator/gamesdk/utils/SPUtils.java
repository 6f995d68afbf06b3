/*
 * Stores and reads values in the private eltator_sp SharedPreferences file. The typed call is
 * chosen with instanceof checks in the order String, Integer, Boolean, Float, then Long.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，类型由值或默认值决定
 */
public class SPUtils {
    private static final String FILE_NAME = "eltator_sp";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Anything else is cast to Long, so callers must pass one of the five supported types.
            editor.putLong(key, (Long) object);
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * The default picks the getter: get(ctx, key, "") returns a String and get(ctx, key, false)
     * returns a Boolean. A key stored with another type makes that getter throw
     * ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getLong(key, (Long) defaultObject);
    }
}
