/*
 * Splits one UserSrcibeResponse into four ObjectBean lists, one method each: sub-fields, threads,
 * topics and tags. Each method takes the whole response.
 */
package com.ralmetix.medicalimaging.inter;

import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserSrcibeResponse;

import java.util.List;

public interface UserScribeInterface {
	
	public List<ObjectBean> getSubFieldList(UserSrcibeResponse response);
	public List<ObjectBean> getThreadList(UserSrcibeResponse response);
	public List<ObjectBean> getTopicList(UserSrcibeResponse response);
	public List<ObjectBean> getTagList(UserSrcibeResponse response);
}
