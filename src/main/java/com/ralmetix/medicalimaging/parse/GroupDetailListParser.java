/*
 * Reads a group's detail page. Header values such as name, board text, member count and flags go
 * into fields of the parser, and the mem_lst array becomes GroupMemberInfo entries. parse runs the
 * base parser and then parseData, so the getters hold parsed values only after parse. Failures are
 * reported through setCode: "-1" when the document or its response object is missing, and "-3"
 * when the member list is missing or empty.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.GroupMemberInfo;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupDetailListParser extends BaseParser {
	private String gid;
	private String gname;
	private int memNum;
	private String gausername;
	private String gboard;
	/**
	 * Read with optLong, so a missing or non-numeric value leaves 0.
	 */
	private long gboard_utime;
	private String gahead_ico;
	private String gicon;
	private String gdesc;
	private String currentMlv;
	private String adminTotal;

	/**
	 * isMute, isAdmin and is_add are filled from integer values in parseData; isGm changes only
	 * through setGm.
	 */
	private boolean isMute;
	private boolean isAdmin;
	private boolean isGm;
	private boolean is_add;
	/**
	 * Created by the instance initializer and only appended to, so parsing twice on one instance
	 * adds members after the first set.
	 */
	private List<GroupMemberInfo> mGroupMemberInfos;
	{
		mGroupMemberInfos = new ArrayList<>();
	}

	@Override
	public void parse(String jsondata) {
		super.parse(jsondata);
		parseData();
	}

	public List<GroupMemberInfo> getGroupMemberInfos() {
		return mGroupMemberInfos;
	}

	private void parseData() {
		JSONObject jsonObject = getJsonObject();
		if (jsonObject == null) {
			setCode("-1");
			return;
		}

		JSONObject responseObject = jsonObject.optJSONObject("response");
		if (responseObject == null) {
			// Returning here leaves every header field at its earlier value.
			setCode("-1");
			return;
		}

		setGid(responseObject.optString("gid"));
		setGname(responseObject.optString("gname"));
		// optInt gives 0 when mem_num is missing.
		setMemNum(responseObject.optInt("mem_num"));
		setGausername(responseObject.optString("gausername"));
		setGboard(responseObject.optString("gboard"));
		setGboard_utime(responseObject.optLong("gboard_utime"));
		setGahead_ico(responseObject.optString("gahead_ico"));
		setGicon(responseObject.optString("gicon"));
		setGdesc(responseObject.optString("gdesc"));
		// Any nonzero value counts as true, and optInt gives 0 for a missing key. So mute 1 or 2
		// gives true, and a missing mute gives false.
		setIsMute(responseObject.optInt("mute") == 0 ? false : true);
		setis_add(responseObject.optInt("is_add") == 0 ? false : true);
		setIsAdmin(responseObject.optInt("is_admin") == 0 ? false : true);
		setCurrentMlv(responseObject.optString("mlv"));
		setAdminTotal(responseObject.optString("admin_total"));

		JSONArray jsonArray = responseObject.optJSONArray("mem_lst");
		if (jsonArray == null || jsonArray.length() == 0) {
			// The header fields above are already set when this code is stored, so their getters
			// still return the group's values.
			setCode("-3");
			return;
		}

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject userInfoObj = jsonArray.optJSONObject(i);
			if (userInfoObj == null) {
				// Null entries are skipped, so the member list can be shorter than mem_lst.
				continue;
			}
			GroupMemberInfo info = new GroupMemberInfo();
			info.setId(userInfoObj.optString("uid"));
			// The username comes from mname and the specialty name from thread_name.
			info.setUsername(userInfoObj.optString("mname"));
			info.setMlv(userInfoObj.optString("mlv"));
			info.setAdmin_level(userInfoObj.optString("madmin_level"));
			info.setHead_ico(userInfoObj.optString("mhead_ico"));
			info.setIs_expert(userInfoObj.optString("mis_expert"));
			info.setPost_title(userInfoObj.optString("mpost_title"));
			info.setPractice_hospital(userInfoObj
					.optString("mpractice_hospital"));
			info.setSpecialty_name(userInfoObj.optString("thread_name"));
			info.setThread(userInfoObj.optString("mthread"));
			info.setVerified_status(userInfoObj.optString("mverified_status"));
			mGroupMemberInfos.add(info);
		}

	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public boolean isMute() {
		return isMute;
	}

	public void setIsMute(boolean isMute) {
		this.isMute = isMute;
	}

	public boolean is_add() {
		return is_add;
	}

	public void setis_add(boolean is_add) {
		this.is_add = is_add;
	}

	public int getMemNum() {
		return memNum;
	}

	public void setMemNum(int memNum) {
		this.memNum = memNum;
	}

	public String getGausername() {
		return gausername;
	}

	public void setGausername(String gausername) {
		this.gausername = gausername;
	}

	public String getGboard() {
		return gboard;
	}

	public void setGboard(String gdesc) {
		this.gboard = gdesc;
	}

	public long getGboard_utime() {
		return gboard_utime;
	}

	public void setGboard_utime(long gboard_utime) {
		this.gboard_utime = gboard_utime;
	}

	public String getGahead_ico() {
		return gahead_ico;
	}

	public void setGahead_ico(String gahead_ico) {
		this.gahead_ico = gahead_ico;
	}

	public String getGicon() {
		return gicon;
	}

	public void setGicon(String gicon) {
		this.gicon = gicon;
	}

	public String getGdesc() {
		return gdesc;
	}

	public void setGdesc(String gdesc) {
		this.gdesc = gdesc;
	}

	public String getCurrentMlv() {
		return currentMlv;
	}

	public void setCurrentMlv(String currentMlv) {
		this.currentMlv = currentMlv;
	}

	public boolean isGm() {
		return isGm;
	}

	public void setGm(boolean isGm) {
		this.isGm = isGm;
	}

	public String getAdminTotal() {
		return adminTotal;
	}

	public void setAdminTotal(String adminTotal) {
		this.adminTotal = adminTotal;
	}

}
