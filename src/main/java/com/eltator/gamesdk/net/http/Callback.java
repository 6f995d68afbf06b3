/*
 * Turns a raw response body into exactly one call, either onNext or onError. TwHttpUtils calls
 * onResponse on the main thread.
 */
package com.eltator.gamesdk.net.http;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 解析 {"ret":0,"msg":"...","data":{...}}：ret 为 0 时把 data 解析成 T。
 */
public abstract class Callback<T> {
    private final Class<T> mClass;

    public Callback(Class<T> clazz) {
        mClass = clazz;
    }

    protected abstract void onNext(T t);

    protected abstract void onError(int ret, String msg);

    /**
     * Package-private, so only code in this package, such as TwHttpUtils, delivers responses.
     */
    void onResponse(String body) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            onError(-1, "网络异常，请检查网络");
            return;
        }
        int ret = json.optInt("ret", -1);
        if (ret != 0) {
            // A missing ret also counts as -1. For {"ret":2,"msg":"x"} this calls onError(2, "x"),
            // and a missing msg gives an empty string.
            onError(ret, json.optString("msg"));
            return;
        }
        JSONObject data = json.optJSONObject("data");
        // Without data, Gson parses an empty object, so onNext still gets a T with default field
        // values.
        onNext(new Gson().fromJson(data == null ? "{}" : data.toString(), mClass));
    }
}
