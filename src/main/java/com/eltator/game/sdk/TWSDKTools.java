/*
 * Static helpers for blank-string checks and for reading a channel marker from entry names in the
 * installed APK.
 */
package com.eltator.game.sdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TWSDKTools {

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only counts as empty, so "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * The N of the first "META-INF/<prefix>N" entry in the app's APK, or "" when there is none.
     */
    public static String getLogicChannel(Context context, String prefix) {
        String start = "META-INF/" + prefix;
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // Returns at the first match in ZIP order. With prefix "ch_", an entry
                // "META-INF/ch_1001" gives "1001", and an entry named exactly the prefix gives "".
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (IOException e) {
            Log.w("eltator", "fail to read logic channel : " + e);
        }
        return "";
    }
}
