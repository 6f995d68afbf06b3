/*
 * Singleton managing one floating overlay view.
 */
package com.eltator.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.view.View;

import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 从外部链接拉起时的返回悬浮窗，点击回到拉起方
 */
public class TwDeeplinkFloat {
    private static TwDeeplinkFloat mInstance;
    private View mView;

    public static TwDeeplinkFloat getInstance() {
        if (mInstance == null) {
            mInstance = new TwDeeplinkFloat();
        }
        return mInstance;
    }

    public void createFloat(final Activity activity) {
        // Removes any earlier overlay first, so at most one exists at a time.
        destroyLinkFloat();
        mView = TwFloatView.addFloat(activity, "eltator_deeplink_float");
        mView.findViewById(TwUtils.addRInfo("id", "eltator_deeplink_IB")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the whole task to the background, revealing whatever was in front before
                // it, rather than finishing the Activity.
                activity.moveTaskToBack(true);
            }
        });
    }

    public void hideLinkFloat() {
        if (mView != null) {
            // Hides without removing; destroyLinkFloat or a later createFloat removes the view.
            mView.setVisibility(View.GONE);
        }
    }

    public void destroyLinkFloat() {
        TwFloatView.removeFloat(mView);
        mView = null;
    }
}
