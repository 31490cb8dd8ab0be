/*
 * Builds a SpecialtyBean tree from a specialty list response. The tree holds the command and a
 * ResultNew with code and tips. Each "response" entry becomes a SpecialtyResponseBean that holds
 * its own list of SpecialtyContentBean children. The strict get methods are used almost
 * everywhere, so a missing key or a wrong type throws and the call fails instead of returning a
 * partial tree.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.ResultNew;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyBean;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyContentBean;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专业解析器
 *
 */
public class ParseSpecialty {

	/**
	 * Throws on bad input instead of returning, so callers must catch. For example, a response
	 * with two groups holding 3 and 0 content entries gives two response beans whose content lists
	 * have sizes 3 and 0.
	 */
	public static SpecialtyBean parseSpecialty(String json) throws Exception {
		SpecialtyBean mSpecialtyBean = new SpecialtyBean();
		JSONObject object = new JSONObject(json);
		String command = object.getString("command");
		mSpecialtyBean.setCommand(command);
		ResultNew mResult = new ResultNew();
		// "result" must be an object holding both "code" and "tips"; if either is missing, the
		// call throws.
		String code = object.getJSONObject("result").getString("code");
		String tips = object.getJSONObject("result").getString("tips");
		mResult.setCode(code);
		mResult.setTips(tips);
		mSpecialtyBean.setResult(mResult);
		// "response" must be an array. An empty array gives an empty response list.
		JSONArray array = object.getJSONArray("response");
		List<SpecialtyResponseBean> mSpecialtyResponseBeans = new ArrayList<SpecialtyResponseBean>();
		for (int i =0;i<array.length();i++) {
			SpecialtyResponseBean mSpecialtyResponseBean = new SpecialtyResponseBean();
			JSONObject subObject = array.optJSONObject(i);
			String id = subObject.getString("id");
			String name = subObject.getString("name");
			String sort = subObject.getString("sort");
			mSpecialtyResponseBean.setId(id);
			mSpecialtyResponseBean.setName(name);
			mSpecialtyResponseBean.setSort(sort);
			// Each group must carry a "content" array, even an empty one, or the call throws.
			JSONArray subArray = subObject.getJSONArray("content");
            List<SpecialtyContentBean> mSpecialtyContentBeans = new ArrayList<SpecialtyContentBean>();
			for (int j=0;j<subArray.length();j++) {
				JSONObject contentObject = subArray.optJSONObject(j);
				SpecialtyContentBean mSpecialtyContentBean = new SpecialtyContentBean();
				mSpecialtyContentBean.setId(contentObject.getString("id"));
				mSpecialtyContentBean.setParent_id(contentObject.getString("parent_id"));
				mSpecialtyContentBean.setSort(contentObject.getString("sort"));
				mSpecialtyContentBean.setThread_name(contentObject.getString("thread_name"));
				// Both counts must be numbers or numeric text, otherwise getInt throws.
				mSpecialtyContentBean.setType_weight_count(contentObject.getInt("type_weight_count"));
				mSpecialtyContentBean.setAction_count(contentObject.getInt("action_count"));
				mSpecialtyContentBeans.add(mSpecialtyContentBean);
			}
			mSpecialtyResponseBean.setContent(mSpecialtyContentBeans);
			mSpecialtyResponseBeans.add(mSpecialtyResponseBean);
		}
		mSpecialtyBean.setResponse(mSpecialtyResponseBeans);
		return mSpecialtyBean;
	}

}
