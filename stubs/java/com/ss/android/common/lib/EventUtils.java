// Stand-in for the AppLog analytics SDK's EventUtils: only logs its calls (tag "AppLog"), sends nothing.
package com.ss.android.common.lib;

import android.text.TextUtils;
import android.util.Log;

public class EventUtils {

    private static void log(Object... call) {
        Log.i("AppLog", TextUtils.join(" ", call));
    }

    public static void setLogin(String method, boolean is_success) {
        log("setLogin", method, is_success);
    }

    public static void setRegister(String method, boolean is_success) {
        log("setRegister", method, is_success);
    }

    public static void setAccessAcount(String account_type, boolean is_success) {
        log("setAccessAcount", account_type, is_success);
    }

    public static void setQuest(String quest_id, String quest_type, String quest_name, int quest_no,
                                boolean is_success, String description) {
        log("setQuest", quest_id, quest_type, quest_name, quest_no, is_success, description);
    }

    public static void setUpdateLevel(int level) {
        log("setUpdateLevel", level);
    }

    public static void setViewContent(String content_type, String content_name, String content_id) {
        log("setViewContent", content_type, content_name, content_id);
    }

    public static void setAddCart(String content_type, String content_name, String content_id,
                                  int content_num, boolean is_success) {
        log("setAddCart", content_type, content_name, content_id, content_num, is_success);
    }

    public static void setCheckout(String content_type, String content_name, String content_id,
                                   int content_num, boolean is_virtual_currency, String virtual_currency,
                                   String currency, boolean is_success) {
        log("setCheckout", content_type, content_name, content_id, content_num, is_virtual_currency,
                virtual_currency, currency, is_success);
    }

    public static void setPurchase(String content_type, String content_name, String content_id,
                                   int content_num, String payment_channel, String currency,
                                   boolean is_success, int currency_amount) {
        log("setPurchase", content_type, content_name, content_id, content_num, payment_channel, currency,
                is_success, currency_amount);
    }

    public static void setAccessPaymentChannel(String paymentChannel, boolean is_success) {
        log("setAccessPaymentChannel", paymentChannel, is_success);
    }
}
