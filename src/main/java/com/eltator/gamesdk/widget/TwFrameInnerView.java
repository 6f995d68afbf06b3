/*
 * Base view for pages in the platform panel. Subclasses build themselves in initView and set the
 * title fields, and the panel helper is injected through setmHelper.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 平台界面内容区的页面基类，标题栏按这里的字段显示
 */
public abstract class TwFrameInnerView extends RelativeLayout {
    /**
     * The title is shown by default, while the left and right buttons default to hidden.
     */
    protected boolean isTitleVisible = true;
    protected boolean isTitleLeftVisible;
    protected boolean isTitleRightVisible;
    protected String mTitleText;
    protected String mTitleLeftBtnText;
    protected String mTitleRightBtnText;
    protected View.OnClickListener mOnclickListener;
    protected TwPlatformPanelHelper mHelper;

    public TwFrameInnerView(Context context) {
        super(context);
    }

    public void setmHelper(TwPlatformPanelHelper helper) {
        mHelper = helper;
    }

    public abstract void initView();

    public View getInstanceView() {
        return this;
    }

    public void resumeView(boolean isPushStack, int orderType) {
    }
}
