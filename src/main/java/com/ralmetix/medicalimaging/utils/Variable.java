/*
 * Holds a lazily created singleton that lets callers share a points string, a Message to forward
 * and a CustomContent. clear() drops the message, resets points to an empty string and nulls
 * BaseInviteActivity.mIdMaps.
 */
package com.ralmetix.medicalimaging.utils;

import android.os.Message;

import cn.jpush.im.android.api.content.CustomContent;

import com.ralmetix.medicalimaging.activity.BaseInviteActivity;

public class Variable {
	private static Variable mVariable;
	public String points;	// 积分
	public static Variable getInstance(){
		if(mVariable == null){
			mVariable = new Variable();
		}
		return mVariable;
	}
	
	Message	forwardMessage = null;
	/** The post being forwarded to a chat (Share.sendPostMessage). */
	CustomContent customContent = null;
	private Variable(){
	}
	
	public Message getMessage(){
		return forwardMessage;
	}
	
	public void setMessage(Message msg){
		forwardMessage = msg;
	}

	public void setCustomContent(CustomContent content){
		customContent = content;
	}
	
	public void clear(){
		forwardMessage = null;
		BaseInviteActivity.mIdMaps = null;
		points = "";
	}
}
