/*
 * Builds a title bar entirely in code: a left button, a right button, and a single-line title
 * centred between them, all created by init from whichever constructor runs. Callers then show or
 * hide each button and set its text and listener through setLeftButton and setRightButton, and set
 * the title through setText. The layout depends on the button ids assigned in init, because the
 * title container is positioned RIGHT_OF and LEFT_OF those ids.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class TwTitleBar extends RelativeLayout
{
    private Button mLeftBtn, mRightBtn;
    private TextView mTextView;

    public TwTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TwTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwTitleBar(Context context) {
        super(context);
        init();
    }

    /**
     * All three constructors call this after super, so the children exist as soon as the bar is
     * constructed, including when it is inflated from XML.
     */
    private void init() {

        setBackgroundResource(TwUtils.addRInfo("drawable", "eltator_title_bg"));

        final Context context = super.getContext();

        // 左按钮.
        mLeftBtn = new Button(context);
        // The title container's RIGHT_OF rule looks this id up among its siblings, so the button
        // must carry it.
        mLeftBtn.setId(TwUtils.addRInfo("id", "eltator_title_left_btn_id"));
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Only a left margin of 10 dp, converted to pixels for this display.
        leftParams.setMargins(
                TwUtils.dip2px(context, 10), 0, 0, 0);
        addView(mLeftBtn, leftParams);
        // The size is given in raw pixels (COMPLEX_UNIT_PX), so it ignores the user's font scale;
        // dip2px supplies the pixel count.
        mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TwUtils.dip2px(context, 16));
        mLeftBtn.setTextColor(Color.WHITE);
        mLeftBtn.setBackgroundResource(TwUtils.addRInfo("drawable", "eltator_title_back_bg"));
        mLeftBtn.setGravity(Gravity.CENTER);


        // 右按钮.
        mRightBtn = new Button(context);
        mRightBtn.setId(TwUtils.addRInfo("id", "eltator_title_right_btn_id"));
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.setMargins(0, 0, TwUtils.dip2px(context, 10), 0);
        addView(mRightBtn, rightParams);
        mRightBtn.setTextColor(Color.WHITE);
        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TwUtils.dip2px(context, 16));
        mRightBtn.setBackgroundResource(TwUtils.addRInfo("drawable", "eltator_title_right"));

        // 标题容器, 位于左右按钮之间.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // MATCH_PARENT width bounded by RIGHT_OF and LEFT_OF fills exactly the gap between the two
        // buttons, so the title centres in that gap rather than across the whole bar.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.RIGHT_OF,
                TwUtils.addRInfo("id", "eltator_title_left_btn_id"));
        relativeParams.addRule(RelativeLayout.LEFT_OF,
                TwUtils.addRInfo("id", "eltator_title_right_btn_id"));
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(relativeLayout, relativeParams);


        // 标题文本.
        mTextView = new TextView(context);
        mTextView.setId(TwUtils.addRInfo("id", "eltator_title_txt_id"));
        // A title too long for the gap is cut off with an ellipsis at the end instead of wrapping.
        mTextView.setSingleLine();
        mTextView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Title colour and size come from a style resource, while the buttons set theirs directly.
        mTextView.setTextAppearance(context, TwUtils.addRInfo("style", "eltator_textview_0"));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(mTextView, textParams);
    }

    public void setLeftButton(boolean visible, String text, View.OnClickListener listener) {
        setButton(this.mLeftBtn, visible, text, listener);
    }

    public void setRightButton(boolean visible, String text, View.OnClickListener listener) {
        setButton(this.mRightBtn, visible, text, listener);
    }

    /**
     * Hiding uses INVISIBLE, not GONE, so a hidden button keeps its space and the title's gap does
     * not shift. When hidden, the old text and listener stay on the button until the next visible
     * call replaces them.
     */
    public static void setButton(Button button, boolean visible, String text, View.OnClickListener listener) {
        if (!visible) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(listener);
        }
    }

    public void setText(String str)
    {
        mTextView.setText(str);
    }
}
