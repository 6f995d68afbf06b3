/*
 * Builds a top strip in code with a platform logo on the left and a close icon on the right, both
 * vertically centred. Tapping the close icon logs the click and calls the static
 * TwChangeCenterView.exitPlatform(), so the bar holds no reference to a host and needs no setup
 * beyond construction.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.utils.TwUtils;

public class TwTopBar extends RelativeLayout
{
    private ImageView mCloseView, mLogoView;
    private final static String TAG = "TwTopBar";

    public TwTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TwTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwTopBar(Context context) {
        super(context);
        init();
    }

    /**
     * Runs from every constructor, so the strip is complete as soon as it is created.
     */
    private void init() {

        setBackgroundResource(TwUtils.addRInfo("color", "eltator_black"));

        final Context context = super.getContext();
        // 平台logo, 靠左.
        mLogoView = new ImageView(context);
        mLogoView.setImageResource(TwUtils.addRInfo("drawable", "eltator_platform_logo"));
        mLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mLogoView, logoParams);
        mCloseView = new ImageView(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mCloseView, closeParams);
        mCloseView.setBackgroundResource(TwUtils.addRInfo("drawable", "eltator_top_close"));
        mCloseView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The close action reaches the exit through a static call, so it works no matter which
        // screen created the bar.
        mCloseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                Log.i(TAG, "exit platform onClick");
                TwChangeCenterView.exitPlatform();
			}
		});
    }
}
