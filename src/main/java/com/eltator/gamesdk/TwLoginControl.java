/*
 * Runs the SDK login flow. login() either starts an auto-login with the stored account and
 * password or shows the login dialog. Each path posts a "login" request and, on success, stores
 * the LoginReturn in TwBaseInfo.gSessionObj before calling startFloatViewService, which saves the
 * credentials, starts the float view, shows a welcome toast and passes a JSON string built from
 * that session to TWSDK.onLoginResult. The single instance keeps the login dialog so repeated
 * calls reuse it. startAutoLogin calls init first so the private key and UDID exist before the
 * request.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.dialog.TwLoginDialog;
import com.eltator.gamesdk.dialog.TwRegisterQuickDialog;
import com.eltator.gamesdk.dialog.TwSwiAccountLoadingDialog;
import com.eltator.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.LoginService;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import org.json.JSONObject;

public class TwLoginControl {
	private static  final String TAG="TwLoginControl";
	/**
	 * Created on the first getInstance call and reused afterwards, so loginDialog and prev survive
	 * between logins.
	 */
	private static TwLoginControl mLoginControl = null;
	private String mSiteId, mAgentId,mDeviceId;
	private boolean issavePsd=true; //是否保存密码
	private boolean isautologin;
	private TwLoginDialog loginDialog;  //登录框
	private static  LoginService mLoginService;
	private static SystemService mSystemService;
	private static Handler mHandler;
	/**
	 * Fragment last found under the tag "logindialog", used to decide whether the existing dialog
	 * is showing.
	 */
	private Fragment prev;
	private TwLoginControl() {
		mSystemService = new SystemService();
		mLoginService = new LoginService();
	}
	public static TwLoginControl getInstance() {
		if (mLoginControl == null) {
			mLoginControl = new TwLoginControl();
		}
		return mLoginControl;
	}
	public static Handler getmHandler() {
		return mHandler;
	}
	public static void setmHandler(Handler mHandler) {
		TwLoginControl.mHandler = mHandler;
	}
	/**
	 * 登录成功后启动悬浮窗服务
	 */
	public  void startFloatViewService(Activity activity,String account,String password,boolean isSave){
		// Agent and site ids are kept in fields because getEltatorLoginParam needs them below.
		mAgentId = CommonFunctionUtils.getAgentId(activity);
		mSiteId = CommonFunctionUtils.getSiteId(activity);
		Log.i("eltator", "mAgentId = "+mAgentId);
		Log.i("eltator", "mSiteId = "+mSiteId);
		mDeviceId= Util.getDeviceParams(activity);
	    TwLoadingDialog.cancelDialogForLoading();  //去掉进度条
	    // Closes the login dialog, if one was created, so it does not stay over the game after a
	    // successful login.
	    if (loginDialog!=null){
			loginDialog.dismiss();
		}
		//是否保存账号
		if (!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(password)){
			LoginInfoUtils.addLoginInfoToFile(activity,account,password,isSave);
		}
		 TwFloatView.getInstance().startFloatView(activity);
		// The welcome toast uses a custom layout looked up by name through TwUtils.addRInfo and is
		// shown at the top of the screen.
		View view = LayoutInflater.from(activity).inflate(TwUtils.addRInfo("layout", "eltator_dialog_swiaccountloading"), null);
		TextView eltator_tv_loading_text = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_loading_text"));
		eltator_tv_loading_text.setText("亲爱的"+account+",欢迎回来");
		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setView(view);
		toast.show();
		// Reads the user name and session id from TwBaseInfo.gSessionObj, so callers must set it
		// before calling this method; platflag is always "1".
		String eltatorLoginParam = getEltatorLoginParam(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), mDeviceId, mAgentId, mSiteId, "1");
		TWSDK.getInstance().onLoginResult(eltatorLoginParam);//传数据给游戏
	}
	
	/**
	 * Builds a JSON object with the keys openid, sessionid, uuid, agent_id, site_id and platflag;
	 * if a put fails, the error is printed and the object built so far is returned.
	 */
	private String getEltatorLoginParam(String userName, String sessionId, String deviceid , String agentId, String siteId,String eltatorFlag) {
		JSONObject ext = new JSONObject();
		try {
			ext.put("openid", userName);
			ext.put("sessionid", sessionId);
			ext.put("uuid", deviceid);
			ext.put("agent_id", agentId);
			ext.put("site_id", siteId);
			ext.put("platflag",eltatorFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ext.toString();
	}
	/**
	 * 自动登录 type=1 密码是明文 type=2 密码是加密
	 * @param isInput
	 * @param password
	 * @param account
	 * @param context
	 */
	public void startAutoLogin(final Context context,final String account,final String password,final boolean isInput) {
		try {
			init(context);
		  // A 32-character password is sent as already encrypted (type 2) and any other length as
		  // plain text (type 1); for example "abc123" gives type 1. A null password throws here
		  // and is caught below, so no request is sent.
		  int type = password.length() == 32 ? 2 : 1;
			TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", account).addParams("pwd", password).addParams("type", type + "").build().
					execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
						@Override
						protected void onNext(LoginReturn results) {
							// The session is stored globally first because startFloatViewService
							// reads it.
							TwBaseInfo.gSessionObj = results;
							// When isInput is true, the quick-register dialog is added through
							// TwBaseInfo.gContext, which must be an Activity for the cast to work.
							if (isInput){
								TwRegisterQuickDialog twRegisterQuickDialog=new TwRegisterQuickDialog(context,account,password);
								FragmentManager fm=((Activity)TwBaseInfo.gContext).getFragmentManager();
								FragmentTransaction ft=fm.beginTransaction();
								ft.add(twRegisterQuickDialog, "SignDialog");
								ft.commitAllowingStateLoss();
							}
							// The save flag comes from the "savepsd" preference and defaults to
							// true.
							startFloatViewService((Activity)TwBaseInfo.gContext,account ,password,(boolean)SPUtils.get(TwBaseInfo.gContext,"savepsd" ,true));

						}

						@Override
						protected void onError(int ret, String msg) {
							// On failure only the progress dialog is removed and the server
							// message shown; no float view is started.
							TwLoadingDialog.cancelDialogForLoading();
							ToastUtils.toastShow(TwBaseInfo.gContext, msg);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录：满足条件时自动登录，否则显示登录框
	 */
	public void login(Activity activity,boolean isControlCenter,String account) {
		TwFloatView.getInstance().onDestroyFloatView();//此处使悬浮窗消失
		TwDeeplinkFloat.getInstance().hideLinkFloat();//悬浮窗隐藏
		// Auto-login needs all four: the isautologin flag, a non-empty stored account, a non-empty
		// stored password, and that account present in the login file. Otherwise the dialog branch
		// runs.
		if ((boolean)SPUtils.get(activity,"isautologin",false)
				&&!TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity,"eltator_account"))
				&&!TextUtils.isEmpty(TwUtils.getStringKeyForValue(activity,"eltator_password"))
				&&LoginInfoUtils.isHaveAccountInFile(TwUtils.getStringKeyForValue(activity,"eltator_account"))){
			initAutoLogin(activity);
		}else{
			// Acts as a toggle: the first call creates and shows the dialog; later calls show it
			// again when no fragment tagged "logindialog" is attached, and dismiss it when one is.
			if (loginDialog == null) {
				loginDialog = new TwLoginDialog();
				loginDialog.show(activity.getFragmentManager(), "logindialog");
			}else {
				prev=activity.getFragmentManager().findFragmentByTag("logindialog");
				if (prev==null){
					loginDialog.show(activity.getFragmentManager(), "logindialog");
				}else{
					loginDialog.dismissAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * 启动自动登录
	 * @param activity
	 */
	private void initAutoLogin( final  Activity activity){
		// The loading dialog gets two callbacks. timeOutLogin logs in with the stored credentials,
		// and swiAccount opens the login dialog instead.
		TwSwiAccountLoadingDialog twSwiAccountLoadingDialog = new TwSwiAccountLoadingDialog(new TwSwiAccountCallBack() {
			@Override
			public void timeOutLogin() {
				final   String  uname=TwUtils.getStringKeyForValue(activity, "eltator_account");
				final String psw=TwUtils.getStringKeyForValue(activity, "eltator_password");
				int	type = psw.length() == 32 ? 2 : 1;
				TwHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname",uname).addParams("pwd", psw).addParams("type", type + "").build().
						execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
							@Override
							protected void onNext(LoginReturn results) {
								TwBaseInfo.gSessionObj = results;
								// Always passes true as the save flag, unlike startAutoLogin,
								// which reads the "savepsd" preference.
								TwLoginControl.getInstance().startFloatViewService(activity ,uname ,psw,true);
							}

							@Override
							protected void onError(int ret, String msg) {
								TwLoadingDialog.cancelDialogForLoading();
								ToastUtils.toastShow(activity, msg);
							}

						});
			}

			@Override
			public void swiAccount() {
				// Uses the same show-or-dismiss toggle as the dialog branch in login.
				TwFloatView.getInstance().onDestroyFloatView();//使悬浮窗消失
				if (loginDialog == null) {
					loginDialog = new TwLoginDialog();
					loginDialog.show(activity.getFragmentManager(), "logindialog");
				}else {
					prev=activity.getFragmentManager().findFragmentByTag("logindialog");
					if (prev==null){
						loginDialog.show(activity.getFragmentManager(), "logindialog");
					}else{
						loginDialog.dismissAllowingStateLoss();
					}
				}
			}
		}, TwUtils.getStringKeyForValue(activity, "eltator_account"));
		FragmentTransaction ft=activity.getFragmentManager().beginTransaction();
		// Tagged with the activity's simple class name; commitAllowingStateLoss lets the commit go
		// through even after the activity state has been saved.
		ft.add(twSwiAccountLoadingDialog, activity.getClass().getSimpleName());
		ft.commitAllowingStateLoss();
	}

	public int startUploadInfo(String uname,String  serverId) {
		// Stays -1 when uploadGameInfo throws; otherwise holds the service's result.
		int result = -1;
        try {
        	result = mLoginService.uploadGameInfo(uname,TwBaseInfo.gAppId, serverId);
        }catch (Exception e) {
                Log.i(TAG, "uploadGameInfo exception:" + e.toString());
                e.printStackTrace();
        }
        Log.i("activity", "UploadInfo:"+result);
		return result;
	}

	public void init(Context context){
		// The key and UDID are fetched only when either one is missing. If getPrivateKey throws,
		// the error is printed, the UDID is still set, and the next call tries again while
		// privateKey remains null.
		if (TwApplicationContext.shareContext().UDID == null
				|| TwApplicationContext.shareContext().privateKey == null) {
			try {
				String privateKey = mSystemService.getPrivateKey(TwBaseInfo.gAppId);
				TwApplicationContext.shareContext().constructPrivateKey(privateKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			TwApplicationContext.shareContext().UDID= Util.getDeviceParams(context);
		}
	}
	
}
