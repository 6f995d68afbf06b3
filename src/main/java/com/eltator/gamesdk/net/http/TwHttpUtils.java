/*
 * Fluent async form-POST client. post and the two URL shortcuts return a PostBuilder, and build
 * wraps the URL and the builder's own parameter map in a PostRequest. execute runs the blocking
 * TWHttpUtils.httpPost on a cached thread pool. With a Callback, the body is posted to the main
 * looper and handed to Callback.onResponse. Without one, the response is dropped.
 */
package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.Constants;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步表单 POST：后台线程请求，主线程回调。
 */
public class TwHttpUtils {
    private static TwHttpUtils mInstance;
    /**
     * A cached pool starts threads as needed, so concurrent requests do not queue behind each
     * other.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private TwHttpUtils() {
        // Runs once, in the singleton's constructor, and installs a process-wide in-memory
        // CookieManager as the default cookie handler.
        CookieHandler.setDefault(new CookieManager());
    }

    public static synchronized TwHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new TwHttpUtils();
        }
        return mInstance;
    }

    public PostBuilder post() {
        return new PostBuilder();
    }

    public PostBuilder postBASE_URL() {
        return post().url(Constants.BASE_URL);
    }

    public PostBuilder postDATAS_URL() {
        return post().url(Constants.DATAS_URL);
    }

    public class PostBuilder {
        private String mUrl;
        /**
         * Insertion order is kept, and adding the same key again replaces its value.
         */
        private final Map<String, String> mParams = new LinkedHashMap<String, String>();

        public PostBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public PostBuilder addDo(String value) {
            return addParams("do", value);
        }

        public PostBuilder addParams(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public PostRequest build() {
            // The request holds this same map, so params added to the builder after build still
            // change that request.
            return new PostRequest(mUrl, mParams);
        }
    }

    public class PostRequest {
        private final String mUrl;
        private final Map<String, String> mParams;

        PostRequest(String url, Map<String, String> params) {
            mUrl = url;
            mParams = params;
        }

        public void execute() {
            execute(null);
        }

        public void execute(final Callback<?> callback) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final String body = TWHttpUtils.httpPost(mUrl, mParams);
                    if (callback != null) {
                        // Posting to the main looper lets callbacks touch views directly.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body);
                            }
                        });
                    }
                }
            });
        }
    }
}
