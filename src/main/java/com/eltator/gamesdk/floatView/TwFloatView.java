/*
 * Manages one floating button window over the game activity, and a click on it opens
 * TwChangeCenterView. addFloat and removeFloat are static helpers that add a view to an activity's
 * WindowManager or remove it. startFloatView calls removeFloat through onDestroyFloatView before
 * adding a new button. ondismiss and resumePop only toggle visibility, and after
 * onDestroyFloatView they do nothing until the next start.
 */
package com.eltator.gamesdk.floatView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwChangeCenterView;

/**
 * 登录后的悬浮按钮，点击打开平台界面
 */
public class TwFloatView {
    private static TwFloatView mInstance;
    private View mView;

    public static TwFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new TwFloatView();
        }
        return mInstance;
    }

    /**
     * 在 activity 上加一个悬浮窗（左上角，不抢焦点），TwDeeplinkFloat 也用它
     */
    public static View addFloat(Activity activity, String layout) {
        View view = LayoutInflater.from(activity).inflate(TwUtils.addRInfo("layout", layout), null);
        // TYPE_APPLICATION ties the window to this activity, and FLAG_NOT_FOCUSABLE keeps key
        // input going to the game underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        activity.getWindowManager().addView(view, params);
        return view;
    }

    public static void removeFloat(View view) {
        // The cast assumes the view was inflated from an Activity, as addFloat does. A null view
        // is ignored.
        if (view != null) {
            ((Activity) view.getContext()).getWindowManager().removeView(view);
        }
    }

    public void startFloatView(final Activity activity) {
        // Removing first keeps repeated calls from stacking a second button.
        onDestroyFloatView();
        mView = addFloat(activity, "eltator_service_floatwindow");
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, TwChangeCenterView.class));
            }
        });
    }

    public void ondismiss() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
        }
    }

    public void resumePop() {
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroyFloatView() {
        removeFloat(mView);
        mView = null;
    }
}
