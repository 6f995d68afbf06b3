package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Top bar with the platform logo on the left and a close icon on the right.
 */
public class TwTopBar extends RelativeLayout
{
    private ImageView mLeftView, mRightView;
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

    private void init() {

        setBackgroundResource(TwUtils.addRInfo("color", "eltator_black"));

        final Context context = super.getContext();
        // 平台logo, 靠左.
        mRightView = new ImageView(context);
        mRightView.setImageResource(TwUtils.addRInfo("drawable", "eltator_platform_logo"));
        mRightView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mRightView, rightParams);
        mLeftView = new ImageView(context);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(mLeftView, leftParams);
        mLeftView.setBackgroundResource(TwUtils.addRInfo("drawable", "eltator_top_close"));
        mLeftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Tapping the close icon exits the whole platform, not only the current page.
        mLeftView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                Log.i(TAG, "exit platform onClick");
                TwChangeCenterView.exitPlatform();
			}
		});
    }
}
