/*
 * Platform activity. onCreate applies TwBaseInfo.screenOrientation, builds a TwPlatformPanelHelper
 * and shows its frame view, and onDestroy tears the helper down. A static reference to the live
 * instance lets exitPlatform finish it from anywhere.
 */
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.os.Bundle;

import com.eltator.gamesdk.net.status.TwBaseInfo;

/**
 * 平台界面，显示 TwPlatformPanelHelper 的框架
 */
public class TwChangeCenterView extends Activity {
    private static TwChangeCenterView mInstance;
    private TwPlatformPanelHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(TwBaseInfo.screenOrientation);
        mInstance = this;
        mHelper = new TwPlatformPanelHelper();
        mHelper.init(this);
        setContentView(mHelper.getFrameView());
    }

    public static void exitPlatform() {
        mInstance.finish();
    }

    @Override
    protected void onDestroy() {
        mHelper.destroy();
        mInstance = null;
        super.onDestroy();
    }
}
