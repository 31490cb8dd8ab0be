/*
 * Turns a JSON string with a "response" array into four display lists, plus two text buffers that
 * name and number the entries. The constructor does all the work, sending each response entry by
 * its "name" to one list. A list is built in three steps: type-2 items from the "content.count"
 * array, then groups from "content.empty", each a type-0 title followed by its type-1 entries, and
 * last a "已分类" title pushed to the front. The "专业分类" list also moves the user's own group forward
 * and adds a "常用" block of favourites. The getters only expose the results, which never change
 * after construction unless a caller edits them.
 */
package com.ralmetix.medicalimaging.bean;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ELianTiFenLeiResponse {

	/**
	 * Each list is filled only in the constructor, and the getters return these same instances.
	 * Type 0 marks a title row, type 1 an entry under a title, and type 2 an entry from a "count"
	 * array.
	 */
	private final List<FenLeiItem> jpList = new ArrayList<>();
	private final List<FenLeiItem> flList = new ArrayList<>();
	private final List<FenLeiItem> topicList = new ArrayList<>();
	private final List<FenLeiItem> subDomainList = new ArrayList<>();
	/**
	 * Shared by all four groups: each "count" entry appends its thread_name plus "|" and its id
	 * plus ",". Two entries A (id 3) and B (id 7) give "A|B|" and "3,7,", trailing separators
	 * included.
	 */
	private final StringBuffer typeStr = new StringBuffer();
	private final StringBuffer typeId = new StringBuffer();


	/**
	 * Null or empty data leaves every list and buffer empty. A JSONException, such as one from
	 * malformed text, is printed and stops parsing, so the lists keep whatever was added before
	 * it.
	 */
	public ELianTiFenLeiResponse(String data, boolean isOwerJiHuiZhen) {
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject obj = new JSONObject(data);
				JSONArray array = obj.optJSONArray("response");
				if (null != array && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.optJSONObject(i);
						// Each entry goes to one list by its name, and entries with any other name
						// are skipped. A repeated name appends to the same list again and adds a
						// second header.
						String name = jsonObject.optString("name");
						if ("解剖分类".equals(name)) {
							JSONObject jsonObject2 = jsonObject.optJSONObject("content");
							JSONArray array2 = jsonObject2.optJSONArray("count");
							if (null!=array2) {
								for (int k = 0; k < array2.length(); k++) {
									JSONObject jpObj = array2.optJSONObject(k);
									FenLeiItem item = new FenLeiItem();
									FenLeiBen ben = new FenLeiBen(jpObj);
									typeStr.append(ben.getThread_name()).append("|");
									typeId.append(ben.getId()).append(",");
									item.setType(2);
									item.setData(ben);
									jpList.add(item);
								}
							}

							// Each "empty" element becomes a type-0 title followed by its
							// "content" entries as type-1 items, in source order.
							JSONArray array1 = jsonObject2.optJSONArray("empty");
							if (array1 != null) {
								for (int j = 0; j < array1.length(); j++) {
									JSONObject jsonObject1 = array1.optJSONObject(j);
                                    TitleItem titleItem = new TitleItem();
									titleItem.setTitle(jsonObject1.optString("thread_name"));
									titleItem.setId(jsonObject1.optString("id"));
									FenLeiItem item = new FenLeiItem();
									item.setType(0);
									item.setData(titleItem);
									jpList.add(item);

									JSONArray contentArr = jsonObject1.optJSONArray("content");
									if (contentArr != null) {
										for (int k = 0; k < contentArr.length(); k++) {
											JSONObject obj1 = contentArr.optJSONObject(k);
											FenLeiBen bean = new FenLeiBen(obj1);
											FenLeiItem contentItem = new FenLeiItem();
											contentItem.setType(1);
											contentItem.setData(bean);
											jpList.add(contentItem);
										}
									}
								}

							}

                            TitleItem title = new TitleItem();
							title.setTitle("已分类");
							title.setId("");
							FenLeiItem item = new FenLeiItem();
							item.setType(0);
							item.setData(title);
							// The header is added last but at index 0, so jpList reads: header,
							// count items, then title groups. For example, one count item and one
							// title with two entries give five items.
							jpList.add(0, item);
						} else if ("专业分类".equals(name)) {
							JSONObject jsonObject2 = jsonObject.optJSONObject("content");
							JSONArray array2 = jsonObject2.optJSONArray("count");
							if (null != array2) {
								for (int k = 0; k < array2.length(); k++) {
									JSONObject jpObj = array2.optJSONObject(k);
									FenLeiItem item = new FenLeiItem();
									FenLeiBen ben = new FenLeiBen(jpObj);
									typeStr.append(ben.getThread_name()).append("|");
									typeId.append(ben.getId()).append(",");
									item.setType(2);
									item.setData(ben);
									flList.add(item);
								}
							}
							JSONArray array1 = jsonObject2.optJSONArray("empty");
							// tempList collects one title group at a time so the whole group can
							// go to the front or the back of flList. Clearing it for each group is
							// fine because addAll has already copied its references into flList.
							List<FenLeiItem> tempList = new ArrayList<>();
							List<String> favourite = PostsUtils.getFavCategoryIds();
							List<FenLeiItem> favCategoryList = new ArrayList<>();
							if (array1 != null) {
								for (int j = 0; j < array1.length(); j++) {
									tempList.clear();
									boolean isChange = false;
									JSONObject jsonObject1 = array1.optJSONObject(j);
                                    TitleItem titleItem = new TitleItem();
									titleItem.setTitle(jsonObject1.optString("thread_name"));
									titleItem.setId(jsonObject1.optString("id"));
									FenLeiItem item = new FenLeiItem();
									item.setType(0);
									item.setData(titleItem);
									tempList.add(item);

									JSONArray contentArr = jsonObject1.optJSONArray("content");
									if (contentArr != null) {
										for (int k = 0; k < contentArr.length(); k++) {
											JSONObject obj1 = contentArr.optJSONObject(k);
											FenLeiBen bean = new FenLeiBen(obj1);
                                            boolean isUser = false;
											// An entry whose id equals the user's thread id marks
											// its group and is inserted at index 1, right after
											// the group title at index 0. If several entries
											// match, the last one ends up first.
											if (TextUtils.equals(UserData.getThreadId(), bean.getId())) {
												isUser = true;
												isChange = true;
											}
											FenLeiItem contentItem = new FenLeiItem();
											contentItem.setType(1);
											contentItem.setData(bean);
											// Favourite entries are the same FenLeiItem objects
											// that also stay in their group, so each one appears
											// twice in flList.
											if (favourite.contains(bean.getId())) {
												favCategoryList.add(contentItem);
											}
											if (isUser) {
												tempList.add(1, contentItem);
											} else {
												tempList.add(contentItem);
											}
										}
									}
									// A group holding the user's entry goes before everything
									// added so far, count items included. If several groups match,
									// the later one ends up nearer the front.
									if (isChange) {
										flList.addAll(0, tempList);
									} else {
										flList.addAll(tempList);
									}
								}
							}
                            TitleItem commonTitleItem = new TitleItem();
							commonTitleItem.setTitle("常用");
							commonTitleItem.setId("");
							FenLeiItem commonFenleiItem = new FenLeiItem();
							commonFenleiItem.setType(0);
							commonFenleiItem.setData(commonTitleItem);
							// The front inserts run in this order so the final layout is: "已分类"
							// header, "常用" title, favourites, the user's group, count items, then
							// the other groups. For example, 2 count items, 1 favourite and one
							// plain group of a title and 3 entries give 1+1+1+2+4 = 9 items.
							flList.add(0, commonFenleiItem);
							flList.addAll(1, favCategoryList);
                            TitleItem title = new TitleItem();
							title.setTitle("已分类");
							title.setId("");
							FenLeiItem item = new FenLeiItem();
							item.setType(0);
							item.setData(title);
							flList.add(0, item);
						} else if ("话题分类".equals(name)) {
							// Built the same way as jpList: count items, title groups, and then
							// the header at index 0.
							JSONObject jsonObject2 = jsonObject.optJSONObject("content");
							JSONArray array2 = jsonObject2.optJSONArray("count");
							if (null != array2) {
								for (int k = 0; k < array2.length(); k++) {
									JSONObject jpObj = array2.optJSONObject(k);
									FenLeiItem item = new FenLeiItem();
									FenLeiBen ben = new FenLeiBen(jpObj);
									typeStr.append(ben.getThread_name()).append("|");
									typeId.append(ben.getId()).append(",");
									item.setType(2);
									item.setData(ben);
									topicList.add(item);
								}
							}
							JSONArray array1 = jsonObject2.optJSONArray("empty");
							if (array1 != null) {
								for (int j = 0; j < array1.length(); j++) {
									JSONObject jsonObject1 = array1.optJSONObject(j);
                                    TitleItem titleItem = new TitleItem();
									titleItem.setTitle(jsonObject1.optString("thread_name"));
									titleItem.setId(jsonObject1.optString("id"));
									FenLeiItem item = new FenLeiItem();
									item.setType(0);
									item.setData(titleItem);
									topicList.add(item);

									JSONArray contentArr = jsonObject1.optJSONArray("content");
									if (contentArr != null) {
										for (int k = 0; k < contentArr.length(); k++) {
											JSONObject obj1 = contentArr.optJSONObject(k);
											FenLeiBen bean = new FenLeiBen(obj1);
											FenLeiItem contentItem = new FenLeiItem();
											contentItem.setType(1);
											contentItem.setData(bean);
											topicList.add(contentItem);
										}
									}
								}

							}
                            TitleItem title = new TitleItem();
							title.setTitle("已分类");
							title.setId("");
							FenLeiItem item = new FenLeiItem();
							item.setType(0);
							item.setData(title);
							topicList.add(0, item);
						} else if (TextUtils.equals("医生", name)) {
							JSONObject jsonObject2 = jsonObject.optJSONObject("content");
							JSONArray array2 = jsonObject2.optJSONArray("count");
							if (null != array2) {
									for (int k = 0; k < array2.length(); k++) {
										JSONObject jpObj = array2.optJSONObject(k);
										FenLeiItem item = new FenLeiItem();
										FenLeiBen ben = new FenLeiBen(jpObj);
										typeStr.append(ben.getThread_name()).append("|");
										typeId.append(ben.getId()).append(",");
										item.setType(2);
										item.setData(ben);
										subDomainList.add(item);
									}
							}
							JSONArray array1 = jsonObject2.optJSONArray("empty");
							if (array1 != null) {
								for (int j = 0; j < array1.length(); j++) {
									JSONObject jsonObject1 = array1.optJSONObject(j);
                                    TitleItem titleItem = new TitleItem();
									titleItem.setTitle(jsonObject1.optString("thread_name"));
									titleItem.setId(jsonObject1.optString("id"));
									FenLeiItem item = new FenLeiItem();
									item.setType(0);
									item.setData(titleItem);
									subDomainList.add(item);

									JSONArray contentArr = jsonObject1.optJSONArray("content");
									if (contentArr != null) {
										for (int k = 0; k < contentArr.length(); k++) {
											JSONObject obj1 = contentArr.optJSONObject(k);
											FenLeiBen bean = new FenLeiBen(obj1);
                                            // An entry is kept when it has no principal_phone or
                                            // when isOwerJiHuiZhen is false. With the flag true,
                                            // entries that have a phone are dropped, but their
                                            // group title is still added.
                                            if (TextUtils.isEmpty(bean.getPrincipal_phone()) || !isOwerJiHuiZhen) {
                                                FenLeiItem contentItem = new FenLeiItem();
                                                contentItem.setType(1);
                                                contentItem.setData(bean);
                                                subDomainList.add(contentItem);
                                            }
										}
									}
								}
							}
                            TitleItem title = new TitleItem();
							title.setTitle("已分类");
							title.setId("");
							FenLeiItem item = new FenLeiItem();
							item.setType(0);
							item.setData(title);
							subDomainList.add(0, item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public List<FenLeiItem> getJpList() {
		return jpList;
	}

	public List<FenLeiItem> getFlList() {
		return flList;
	}

	public List<FenLeiItem> getTopicList() {
		return topicList;
	}

	public List<FenLeiItem> getSubDomainList() {
		return subDomainList;
	}

	/**
	 * Returns the live buffer rather than a copy, so a caller's appends change this response's
	 * value as well.
	 */
	public StringBuffer getTypeStr() {
		return typeStr;
	}

	public StringBuffer getTypeId() {
		return typeId;
	}
}
