/*
 * Blocking HTTP form POST, plus typed reads of the application's manifest meta-data. httpPost
 * encodes the map, sends it and returns the body text. The meta-data getters share getMetaData and
 * map missing values to 0, "" or false.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class TWHttpUtils {

    /**
     * Synchronous form POST (UTF-8); the body, or null on any failure or a status other than 200.
     */
    public static String httpPost(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Pairs follow the map's iteration order; {do=order, price=6} becomes
            // "do=order&price=6" in some order, spaces become '+', and a null value is sent as an
            // empty string.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10 seconds; a timeout is an IOException and
            // yields null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any final status other than 200, such as 201 or 204, returns null without reading
            // the body.
            if (conn.getResponseCode() != 200) {
                Log.e("eltator", url + " : " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) != -1; ) {
                result.write(buffer, 0, len);
            }
            in.close();
            // Bytes are gathered before decoding, so multi-byte UTF-8 characters split across
            // 4096-byte reads stay intact.
            return result.toString("UTF-8");
        } catch (IOException e) {
            Log.e("eltator", url + " : " + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static int getIntFromMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt gives 0 for an absent key or for one holding a non-integer, such as a
        // string value.
        return metaData == null ? 0 : metaData.getInt(key);
    }

    public static String getStringFromMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        // Uses toString, so numeric meta-data comes back as text (100 as "100"); an absent key
        // gives "".
        return value == null ? "" : value.toString();
    }

    public static boolean getBooleanFromMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        return metaData != null && metaData.getBoolean(key);
    }

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
