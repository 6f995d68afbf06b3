/*
 * Pairs an inner view with an integer view id, plus a view type id that starts at 1 and can be
 * changed through its setter.
 */
package com.eltator.gamesdk.widget;

public class TwStackInnerViewData {

	protected int 			mViewId;
	protected TwFrameInnerView mInnerView;
	
	protected int mViewTypeId;

	
	public TwStackInnerViewData(
									int viewId, 
									TwFrameInnerView innerView){
		this.mViewId  		= viewId;
		this.mInnerView 	= innerView;
		
		this.mViewTypeId	= 1;
	}
	
	public int getViewId() {
		return this.mViewId;
	}
	
	public TwFrameInnerView getFrameInnerView(){
		return this.mInnerView;
	}
	
	public int getViewTypeId() {
		return this.mViewTypeId;
	}

	public void setViewTypeId(int viewTypeId) {
		this.mViewTypeId = viewTypeId;
	}

}
