/*
 * Builds one PayExpertBean from a payment response. It combines the expert's profile from the
 * nested "expert_info" object with the order fee, QR image and pay string from the top-level
 * object. parse fills the bean and callers read it through getmExpertBean; no response code is
 * checked here.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.PayExpertBean;
import com.ralmetix.medicalimaging.request.BaseParser;

import org.json.JSONObject;

public class PayParser extends BaseParser {

	/**
	 * Null until parse sees a JSON object; each such parse replaces it with a new bean.
	 */
	private PayExpertBean mExpertBean;

	public PayExpertBean getmExpertBean() {
		return mExpertBean;
	}

	public void setmExpertBean(PayExpertBean mExpertBean) {
		this.mExpertBean = mExpertBean;
	}

	@Override
	public void parse(String response) {
		super.parse(response);
		parseData();
	}

	private void parseData() {

			// Without a JSON object the bean keeps its previous value, which may be null.
			if (getJsonObject() != null) {
				

				JSONObject expertObject = getJsonObject().optJSONObject(
						"expert_info");
				// A missing "expert_info" is replaced by an empty object, so every profile field
				// becomes "" and the bean is still built.
				if (expertObject == null) {
					expertObject = new JSONObject();
				}
				mExpertBean = new PayExpertBean();
				mExpertBean.setId(expertObject.optString("id"));
				mExpertBean.setUsername(expertObject.optString("username"));
				mExpertBean.setTruename(expertObject.optString("truename"));
				mExpertBean.setPost_title(expertObject.optString("post_title"));
				mExpertBean.setInvite_thread(expertObject
						.optString("invite_thread"));
				mExpertBean.setHead_ico(expertObject.optString("head_ico"));
				mExpertBean.setPractice_hospital(expertObject
						.optString("practice_hospital"));
				mExpertBean.setExpert_info(expertObject
						.optString("expert_info"));
				mExpertBean.setIs_full(expertObject.optString("is_full"));
				mExpertBean.setIs_expert(expertObject.optString("is_expert"));
				mExpertBean.setUser_level(expertObject.optString("user_level"));
				// The fee comes from the top-level "dingdan_fee" key, not from expert_info.
				mExpertBean.setFee_zjpost(getJsonObject().optString(
						"dingdan_fee"));
				mExpertBean.setQr_image(getJsonObject().optString("qr_image"));
				String payStr = getJsonObject().optString("pay_string");
				mExpertBean.setPayStr(payStr);

			}
	}

}
