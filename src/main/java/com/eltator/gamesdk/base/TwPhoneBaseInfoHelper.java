/*
 * Gives each installation a persisted random id, computed once and cached in a static field for
 * the process.
 */
package com.eltator.gamesdk.base;

import android.content.Context;

import com.eltator.gamesdk.utils.SPUtils;

import java.util.UUID;

public class TwPhoneBaseInfoHelper {
    private static final String PHONE_ID = "eltator_phone_id";
    private static String mPhoneId;

    /**
     * 本机安装唯一标识；崩溃时 context 可能为 null，此时返回已算出的值。
     */
    public static String getPhoneId(Context context) {
        if (mPhoneId == null && context != null) {
            String id = (String) SPUtils.get(context, PHONE_ID, "");
            // The first run stores a 32-character hex string: a random UUID with its four hyphens
            // removed.
            if (id.length() == 0) {
                id = UUID.randomUUID().toString().replace("-", "");
                SPUtils.put(context, PHONE_ID, id);
            }
            mPhoneId = id;
        }
        return mPhoneId;
    }
}
