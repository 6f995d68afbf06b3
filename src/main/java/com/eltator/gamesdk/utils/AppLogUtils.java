/*
 * Wraps the AppLog analytics library so the SDK can report lifecycle, account, quest, cart and
 * purchase events. init reads the ELTATOR_APPLOG meta-data flag and, when it is set, initializes
 * AppLog with app name, channel and app id from meta-data. setDebug can switch on debug mode and a
 * debug event sender. Every reporting method forwards its arguments only when
 * TwBaseInfo.gChannelId is "1" and init found the flag set. Calls made before init, or with the
 * flag off, do nothing. The static flags are shared by all callers and instances.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.ss.android.common.util.EventsSender;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.util.Map;

import org.json.JSONObject;

public class AppLogUtils {
	public static final String ELTATOR_APPLOG = "ELTATOR_APPLOG";
	public static final String ELTATOR_JRTTAPPLOG_DEBUG = "JRTTAPPLOG_DEBUG";
	/**
	 * Set only by init. It stays false until init runs, and until then every reporting wrapper is
	 * a no-op.
	 */
	private static boolean isAppLog = false;
	private static boolean isDebug = false;

	public static void setDebug(Context context) {
		isDebug = TWHttpUtils.getBooleanFromMetaData(context, ELTATOR_JRTTAPPLOG_DEBUG);
		Log.i("eltator", "ELTATOR_JRTTAPPLOG_DEBUG = "+isDebug);
		// With the debug meta-data flag on, AppLog debug mode is enabled and events are also sent
		// to a fixed debug host.
		if (isDebug) {
			AppLog.setDebug(true);
			EventsSender.inst().setHost("192.168.6.157:10304");
			EventsSender.inst().setSenderEnable(true);
		}
	}

	public static void init(final Context context) {
		isAppLog = TWHttpUtils.getBooleanFromMetaData(context, ELTATOR_APPLOG);
		Log.i("eltator", "isAppLog="+isAppLog);
		if (isAppLog) {
			// The anonymous AppContext captures context, so each value below is read again from
			// meta-data every time AppLog asks for it.
			AppLog.init(context, new AppContext() {

				@Override
				public String getAppName() {
					return CommonFunctionUtils.getAppName(context);
				}

				@Override
				public String getChannel() {
					// A channel id read as 0 falls back to 67: for example, 12 gives "12" and 0
					// gives "67". The meta-data is read twice, once for the test and once for the
					// value.
					return (TWHttpUtils.getIntFromMetaData(context, "ELTATOR_CHANNELID") == 0 ? 67
							: TWHttpUtils.getIntFromMetaData(context, "ELTATOR_CHANNELID"))+"";
				}

				@Override
				public int getAid() {
					Log.i("eltator", "jrtt-appid="+TWHttpUtils.getIntFromMetaData(context,"ELTATOR_JRTT_APPIID"));
					return TWHttpUtils.getIntFromMetaData(context,"ELTATOR_JRTT_APPIID");
				}
			});
		}
	}


	public static void onResume(Context context) {
		// gChannelId must be set before any wrapper runs, since equals is called on it directly.
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
			AppLog.onResume(context);}
	}

	public static void onPause(Context context) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		AppLog.onPause(context);}

	}

	public static void setUserUniqueID(String id) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		AppLog.setUserUniqueID(id);}
	}

	/**
	 * From here on every wrapper except setCheckout and setPurchase is a protected instance
	 * method. Those are reached through an instance or a subclass, unlike the static ones.
	 */
	protected void onEventV3(String event, JSONObject params) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		AppLogNewUtils.onEventV3(event, params);}
	}

	protected void onEventV3Bundle(String event, Bundle bundle) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		AppLogNewUtils.onEventV3Bundle(event, bundle);}
	}

	protected void setLogin(String method, boolean is_success) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		EventUtils.setLogin(method, is_success);}
	}

	protected void setRegister(String method, boolean is_success) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		EventUtils.setRegister(method, is_success);}
	}

	protected void setAccessAcount(String account_type, boolean is_success) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		EventUtils.setAccessAcount(account_type, is_success);}

	}

	protected void setQuest(String quest_id, String quest_type,
			String quest_name, int quest_no, boolean is_success,
			String description) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		EventUtils.setQuest(quest_id, quest_type, quest_name, quest_no,
				is_success, description);}
	}

	protected void setUpdateLevel(int level) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		EventUtils.setUpdateLevel(level);}
	}

	protected void setViewContent(String content_type, String content_name,
			String content_id) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		EventUtils.setViewContent(content_type, content_name, content_id);}

	}

	protected void setAddCart(String content_type, String content_name,
			String content_id, int content_num, boolean is_success) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		EventUtils.setAddCart(content_type, content_name, content_id,
				content_num, is_success);}
	}

	public static void setCheckout(String content_type, String content_name,
			String content_id, int content_num,
			boolean is_virtual_currency, String virtual_currency,
			String currency, boolean is_success) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		EventUtils.setCheckout(content_type, content_name, content_id,
				content_num, is_virtual_currency, virtual_currency, currency,
				is_success);}
	}

	public static void setPurchase(String content_type, String content_name,
			String content_id, int content_num, String payment_channel,
			String currency, boolean is_success, int currency_amount) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
			Log.i("eltator", "AppLogUtils setPurchase");
		EventUtils.setPurchase(content_type, content_name, content_id,
				content_num, payment_channel, currency, is_success,
				currency_amount);}
	}

	protected void setAccessPaymentChannel(String paymentChannel,
			boolean is_success) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		EventUtils.setAccessPaymentChannel(paymentChannel, is_success);}
	}

	/**
	 * The context argument is not passed on; only the map reaches AppLog.
	 */
	protected void setHeaderInfo(Context context, Map map) {
		if(TwBaseInfo.gChannelId.equals("1")&&isAppLog){
		AppLog.setHeaderInfo(map);}
	}

}
