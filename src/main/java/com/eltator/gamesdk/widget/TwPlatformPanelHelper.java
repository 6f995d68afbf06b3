/*
 * Builds a framed panel by inflating a frame layout that holds a title bar and a content
 * container, and adds a hidden large spinner straight into the window. Inner views
 * (TwFrameInnerView) go into the container through replaceFrameInnerContentView, which clears a
 * single current child, then initializes, attaches and resumes the new one. After that, the title
 * bar is driven from that view's title flags. init must run before the other methods, since it
 * sets every field they read, and destroy takes the spinner back out of the window. The frame's
 * hotline line becomes a tappable tel: link.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class TwPlatformPanelHelper implements View.OnClickListener
{
    private final static String TAG = "TwPlatformPanelHelper";

	private Context 			mContext;
	private View 				mFrameView;
    private TwTitleBar 			mTitleBar;
    
    /**
     * Null until init creates it and adds it to the window; destroy removes it and sets it back to
     * null.
     */
    private volatile ProgressBar   mProgressBar = null;
    private RelativeLayout 		mRelativeLayout;
    /**
     * Set only in init; destroy needs it to detach the spinner.
     */
    private volatile WindowManager mWindowManager;
    private TextView 			mServiceTelTv;
	
    /**
     * Inflation and spinner creation run only on the first call; later calls just swap the context
     * and reapply the hotline text. The spinner is attached to the window at that first call, so
     * destroy() must run before another init on a fresh helper or the old spinner stays attached.
     */
    public void init(Context context) {  
    	// The context is replaced on every call, but views built on the first call keep the
    	// context they were created with.
    	mContext = context;
    	if (mFrameView == null)
    	{
	    	LayoutInflater factory = LayoutInflater.from(context);
	    	Log.i("test", "1");
	    	// Inflated with a null parent, so the frame has no layout params until the caller
	    	// attaches getFrameView() somewhere.
	    	mFrameView 	= factory.inflate(TwUtils.addRInfo("layout", "eltator_frame"), null);
	    	Log.i("test", "2");
	    	mTitleBar 	= (TwTitleBar)mFrameView.findViewById(TwUtils.addRInfo("id", "eltator_titlepanel"));
	    	Log.i("test", "3");
	    	mRelativeLayout = (RelativeLayout)mFrameView.findViewById(TwUtils.addRInfo("id", "eltator_content"));
	    	
	        // The spinner's window neither takes focus nor receives touches, so it sits over the
	        // app without blocking input, and TRANSLUCENT lets what is behind it show through.
	        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
          		  								WindowManager.LayoutParams.WRAP_CONTENT,
          		  								WindowManager.LayoutParams.WRAP_CONTENT,
                                                WindowManager.LayoutParams.TYPE_APPLICATION,
                                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                                PixelFormat.TRANSLUCENT);
	        
          	mWindowManager  = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		    
		    mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
		    mProgressBar.setIndeterminate(true);
		    // It starts hidden even though it is already attached to the window below.
		    mProgressBar.setVisibility(View.INVISIBLE);
		    mProgressBar.setIndeterminateDrawable(mProgressBar.getContext().getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_progress_large")));
		    // This view lives outside the frame's hierarchy and stays in the window until destroy
		    // removes it.
		    mWindowManager.addView(mProgressBar, layoutParams);
		    
		    mServiceTelTv = (TextView)mFrameView.findViewById(TwUtils.addRInfo("id", "eltator_frame_service_tel"));
    	}
    	
    	// Runs on every call, so the hotline text is applied again even when the views already
    	// exist.
    	getContactInfoText(mServiceTelTv,"客服热线 : 4001234567");
    }
    
    /**
     * Returns the container's child only when there is exactly one; with zero or two or more
     * children it returns null, and the cast throws ClassCastException if that child is not a
     * TwFrameInnerView.
     */
    public TwFrameInnerView getCurrentInnerContent()
    {
    	TwFrameInnerView fInnerView = null;
    	int childCount = this.mRelativeLayout.getChildCount();
    	if (1 == childCount)
    	{
    		fInnerView = (TwFrameInnerView)this.mRelativeLayout.getChildAt(0);
    	}
    	
    	return fInnerView;
    }
    
    /**
     * A hidden title hides the whole bar; otherwise each side button is shown with its text or
     * hidden, and the title text is set. Both buttons get the same mOnclickListener, so one
     * handler receives clicks from either side.
     */
    private void changeTitleBar(TwFrameInnerView val) 
    {
		if (false == val.isTitleVisible) {
			mTitleBar.setVisibility(View.GONE);
		} else {
			mTitleBar.setVisibility(View.VISIBLE);

			if(false == val.isTitleLeftVisible) {
				mTitleBar.setLeftButton(false, null, null);
			} else {
				mTitleBar.setLeftButton(true, val.mTitleLeftBtnText, val.mOnclickListener);
			}

			mTitleBar.setText(val.mTitleText);
			if(false == val.isTitleRightVisible) {
				mTitleBar.setRightButton(false, null, null);
			} else {
				mTitleBar.setRightButton(true, val.mTitleRightBtnText, val.mOnclickListener);
			}
		}
    }

    /**
     * Empty container hides the bar; one child drives the bar from its flags; with two or more
     * children getCurrentInnerContent returns null and the bar keeps its current state.
     */
    protected void changeTitleAndBottom()
    {
    	int childCount = this.mRelativeLayout.getChildCount();
    	if (childCount <= 0)
    	{
    		mTitleBar.setVisibility(View.GONE);
    	}
    	else
    	{
    		TwFrameInnerView fInnerView = getCurrentInnerContent();
    		if (fInnerView != null)
    		{
    			this.changeTitleBar(fInnerView);
    		}
    	}
    }
    
    /**
     * isPushStack and orderType are only passed on to val.resumeView. A null val still clears a
     * single current child but leaves the title bar as it was.
     */
    public void replaceFrameInnerContentView(final TwFrameInnerView val, boolean isPushStack ,int orderType)
    {
    	TwFrameInnerView tempContent = this.getCurrentInnerContent();

    	// Removal runs only when exactly one child was found.
    	if (tempContent != null)
    	{
    		mRelativeLayout.removeAllViews();
    	}
    	
    	if (val != null)
    	{ 
    		// The title update comes after addView, so changeTitleAndBottom finds the new child in
    		// the container.
    		val.setmHelper(this);
    		val.initView();
    		mRelativeLayout.addView(val.getInstanceView(), 
    				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
    												RelativeLayout.LayoutParams.MATCH_PARENT));
    		val.resumeView(isPushStack ,orderType);
    		changeTitleAndBottom();
    	}
    }
    
    public View getFrameView() {
		return mFrameView;
	}
    
    /**
     * Requires init to have run, since mWindowManager and mProgressBar are set only there.
     */
    public void destroy()
    {
    	mWindowManager.removeView(mProgressBar);
		mProgressBar = null;
    }
    public void onClick(View view) {

	  }
    
    /**
     * Finds the first occurrence of the target number and, if found, replaces the text with a copy
     * in which that range is a tel: link and recoloured. For "客服热线 : 4001234567" the number starts
     * at index 7, so both spans cover 7 to 17. A null or empty string, or one without the number,
     * leaves textView untouched.
     */
    protected void  getContactInfoText(TextView textView,String str)
    {
    	final String target = "4001234567";
    	if(str==null || str.length()<1){
    		return;
    	}
    	if(str.indexOf(target)!=-1){
    		SpannableString sp = new SpannableString(str);
            int targetPos = str.indexOf(target);
            // Exclusive-exclusive flags keep text inserted at either edge of the number outside
            // the span.
            sp.setSpan(new URLSpan("tel:"+target), 
            		   targetPos, targetPos+target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置ClickableSpan的字体颜色
            sp.setSpan(new ForegroundColorSpan(Color.rgb(246, 168, 136)), 
            		   targetPos, targetPos+target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //此处一定要加这句不然点击打不开电话界面
            textView.setText(sp);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
    	}
    }
}
