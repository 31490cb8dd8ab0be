/*
 * Reads an invite response with code "0" into an invite code string and a list of InviteUserBean.
 * The "response" object carries the code under "invite" and the users under "list". Each object
 * element becomes one bean, and its follow_status also sets the fans flag. Callers read
 * getInviteCode and getList after parse.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.InviteUserBean;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaserInviteUser extends BaseParser {
	/**
	 * Only appended to, so repeated parse calls on one instance accumulate users.
	 */
	private ArrayList<InviteUserBean> list=new ArrayList<>();

	/**
	 * Stays null until a response carrying "invite" is parsed.
	 */
	String inviteCode;

	@Override
	public void parse(String response) {
		super.parse(response);
		if (TextUtils.equals(getCode(), "0")) {
			try {
				JSONObject object = new JSONObject(response);
				JSONObject jsonObject = object.optJSONObject("response");
				// A missing or non-object "response" leaves both the code and the list unchanged.
				if(jsonObject!=null){
					// When "invite" is missing, inviteCode stays null and the list is still read.
					inviteCode = jsonObject.optString("invite", null);
					JSONArray jsonArray = jsonObject.optJSONArray("list");
					
					if(jsonArray!=null){
						for (int i = 0; i < jsonArray.length(); i++) {
							InviteUserBean mb=new InviteUserBean();
							JSONObject datajson = jsonArray.optJSONObject(i);
							if (datajson != null) {
								// id and addtime are longs and become 0 when absent; the int
								// fields below also default to 0.
								mb.set_id(datajson.optLong("id"));
	                            mb.setHead_ico(datajson.optString("head_ico"));
	                            mb.setPost_title(datajson.optString("post_title"));
	                            mb.setUsername(datajson.optString("username"));
	                            mb.setPractice_hospital(datajson.optString("practice_hospital"));
	                            mb.setThread_name(datajson.optString("thread_name"));
	                            mb.setUser_level(datajson.optInt("user_level"));
	                            mb.setVerified_status(datajson.optInt("verified_status"));
	                            mb.setAdmin_level(datajson.optInt("admin_level"));
	                            // is_expert is kept as a string here, while user_level,
	                            // verified_status and admin_level are ints.
	                            mb.setIs_expert(datajson.optString("is_expert"));
	                            mb.setAddtime(datajson.optLong("addtime"));
	                            mb.setFollow_status(datajson.optInt("follow_status"));
	                            mb.setFollowers(datajson.optString("followers"));
	                            mb.setSex(datajson.optString("sex"));
	                            mb.setIsinside(datajson.optInt("isinside"));
	                            
	                            // follow_status is read a second time to drive the fans flag: 1
	                            // gives true, while 0, a missing key or any other number such as 2
	                            // gives false.
	                            int code = datajson.optInt("follow_status");
	    						if( code == 1 )//已关注对方
	    							mb.setFans(true);
	    						else
	    							mb.setFans(false);

	                               list.add(mb);
							}
						}
						}
					}
				}

			
			     catch (JSONException e) {
				// Only the outer constructor throws; the error is logged and parse returns with
				// earlier state intact.
				e.printStackTrace();
			}
		}
		
	}
	
	 public String getInviteCode() {
		return inviteCode;
	}
	    public ArrayList<InviteUserBean> getList() {
		return list;
	}

}
