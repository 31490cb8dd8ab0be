/*
 * Sends and registers in-process broadcasts through LocalBroadcastManager, obtained with the
 * context from App.getContext(). Both postSuccess overloads send the action "post_forum_refresh"
 * with an int "posttype" extra, and one of them adds a "params" string. wechatPay sends
 * "wechat_pay" with no extras. Receivers must register with a filter that matches these action
 * strings.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralmetix.medicalimaging.app.App;

public class BroadCastManagerUtil {

	/**
	 * 发布帖子成功
	 */
	public static void postSuccess(int posttype){
		Intent intent = new Intent();
		intent.putExtra("posttype",posttype);
		intent.setAction("post_forum_refresh");
		sendBroadCast(intent);
	}
	
	/**
	 * 微信支付广播
	 */
	public static void wechatPay(){
		Intent intent = new Intent();
		intent.setAction("wechat_pay");
		sendBroadCast(intent);
	}
	
	/**
	 * 发布帖子成功
	 */
	public static void postSuccess(int posttype,String params){
		Intent intent = new Intent();
		intent.putExtra("posttype",posttype);
		intent.putExtra("params",params);
		intent.setAction("post_forum_refresh");
		sendBroadCast(intent);
	}
	
	public static void sendBroadCast(Intent intent){
		LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
	}
	
	public static void registerBroadCast(BroadcastReceiver receiver, IntentFilter filter){
		// A null receiver or filter returns without reaching LocalBroadcastManager.
		if(receiver == null || filter == null){
			return;
		}
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
	}
	
	public static void unRegisterBroadCast(BroadcastReceiver receiver){
		// The same null guard applies here, so passing null does nothing.
		if(receiver == null){
			return;
		}
		LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
	}
}
