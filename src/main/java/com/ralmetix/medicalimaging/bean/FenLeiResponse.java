/*
 * Parses a category JSON reply into four flat, display-ordered lists of FenLeiItem rows, one list
 * per category group, plus two running strings of names and ids. The constructor does all the work
 * once: it walks the "response" array and picks the target list by each entry's "name". For each
 * group it adds the "count" entries as list rows (type 2), then each "empty" group as a title row
 * (type 0) followed by its grid rows (type 1), and finally puts a header title at index 0. The
 * professional branch also reorders rows around UserData.getThreadId() and the favourite ids from
 * PostsUtils. Getters hand out the live lists and buffers.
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

public class FenLeiResponse {
	/**解剖分类**/
	private final List<FenLeiItem> jpList = new ArrayList<FenLeiItem>();
	/**专业分类**/
	private final List<FenLeiItem>  flList = new ArrayList<FenLeiItem>();
	/**话题分类**/
	private final List<FenLeiItem>  topicList = new ArrayList<FenLeiItem>();

	/**亚领域**/
	private final List<FenLeiItem> subDomainList = new ArrayList<>();

	/**
	 * Holds the thread_name of every "count" entry from all four groups, each followed by "|", in
	 * parse order; names A then B give "A|B|", trailing separator included. Grid rows from "empty"
	 * are never added.
	 */
	private final StringBuffer typeStr = new StringBuffer();
	/**
	 * Holds the ids in the same order as typeStr, each followed by ","; ids 3 and 7 give "3,7,".
	 */
	private final StringBuffer typeId = new StringBuffer();

	/**
	 * A null or empty string leaves all four lists and both buffers empty. Entries whose name
	 * matches none of the four labels are skipped. A label that appears twice appends to the same
	 * list again and adds a second header at the top.
	 */
	public FenLeiResponse(String response)
	{
		if(!TextUtils.isEmpty(response))
		{
			try {
				JSONObject obj = new JSONObject(response);
				// optJSONArray returns null when "response" is missing or not an array, so such a
				// reply also yields empty results.
				JSONArray jsonArray = obj.optJSONArray("response");
				if(jsonArray!=null&&jsonArray.length()>0)
				{
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						String name = jsonObject.optString("name");
						if("解剖分类".equals(name))
						{
							JSONObject content = jsonObject.optJSONObject("content");
							JSONArray jpCountArray = content.optJSONArray("count");

							if(jpCountArray!=null)
							{
								for(int j=0;j<jpCountArray.length();j++)
								{
									JSONObject jpObj = jpCountArray.optJSONObject(j);
									FenLeiItem item = new FenLeiItem();
									FenLeiBen ben = new FenLeiBen(jpObj);
									// All four branches append to the same two buffers, so their
									// content follows the order of entries in the reply.
									typeStr.append(ben.getThread_name()).append("|");
									typeId.append(ben.getId()).append(",");
									item.setType(2);//list item类型
									item.setData(ben);
									jpList.add(item);
								}
							}

							// Each object here becomes a title row carrying its thread_name and
							// id, followed directly by one grid row per object in its "content"
							// array, so a group title always precedes its own grids.
							JSONArray array = content.optJSONArray("empty");
							if(array!=null)
							{
								for(int j=0;j<array.length();j++)
								{

									JSONObject emptyObj = array.optJSONObject(j);
									TitleItem titleItem = new TitleItem();
									titleItem.setTitle(emptyObj.optString("thread_name"));
									titleItem.setId(emptyObj.optString("id"));
									FenLeiItem item = new FenLeiItem();
									item.setType(0);//title类型
									item.setData(titleItem);
									jpList.add(item);
									JSONArray contentArray = emptyObj.optJSONArray("content");
									if(contentArray!=null)
									{
										for(int k=0;k<contentArray.length();k++)
										{
											JSONObject contentObj = contentArray.optJSONObject(k);
											FenLeiBen ben = new FenLeiBen(contentObj);
											FenLeiItem grid = new FenLeiItem();
											grid.setType(1);//grid item类型
											grid.setData(ben);
											jpList.add(grid);
										}
									}

								}
							}

							TitleItem title = new TitleItem();
							title.setTitle("已分类");
							title.setId("");

							FenLeiItem item = new FenLeiItem();
							item.setType(0);//title类型
							item.setData(title);
							// The header is inserted at index 0 after all other rows, so it sits
							// above the "count" rows; two count rows and one group with one grid
							// give [header, list, list, title, grid].
							jpList.add(0,item);

						}
						else if ("专业分类".equals(name))
						{
							JSONObject content = jsonObject.optJSONObject("content");
							JSONArray zyCountArray = content.optJSONArray("count");

							if(zyCountArray!=null)
							{
								for(int j=0;j<zyCountArray.length();j++)
								{
									JSONObject jpObj = zyCountArray.optJSONObject(j);
									FenLeiItem item = new FenLeiItem();
									FenLeiBen ben = new FenLeiBen(jpObj);
									typeStr.append(ben.getThread_name()).append("|");
									typeId.append(ben.getId()).append(",");
									item.setType(2);//list item类型
									item.setData(ben);
									flList.add(item);
								}
							}

							JSONArray array = content.optJSONArray("empty");

							// Scratch list that holds one department group (its title and grids)
							// while the group is built. It is cleared at the start of each group,
							// and addAll copies its elements into flList, so reusing it does not
							// disturb rows already added.
							List<FenLeiItem> userDepartments = new ArrayList<>();
							// A grid whose id is in this list is also collected into
							// favFenleiItemList. That same FenLeiItem instance then appears in
							// flList twice, once under the favourites and once in its own group.
							List<String> favFenleiIdList = PostsUtils.getFavCategoryIds();
							List<FenLeiItem> favFenleiItemList = new ArrayList<>();

							if (array!=null) {
								for(int j=0;j<array.length();j++) {

									userDepartments.clear();
									boolean userFenleiExsit = false;

									JSONObject emptyObj = array.optJSONObject(j);
									TitleItem titleItem = new TitleItem();
									titleItem.setTitle(emptyObj.optString("thread_name"));
									titleItem.setId(emptyObj.optString("id"));
									FenLeiItem fenLeiItem = new FenLeiItem();
									fenLeiItem.setType(0);//title类型
									fenLeiItem.setData(titleItem);
									userDepartments.add(fenLeiItem);
									JSONArray contentArray = emptyObj.optJSONArray("content");
									if (contentArray!=null) {
										for (int k=0; k<contentArray.length(); k++) {
											boolean sameFendlei = false;
											JSONObject contentObj = contentArray.optJSONObject(k);
											FenLeiBen ben = new FenLeiBen(contentObj);

											// A grid whose id equals UserData.getThreadId() marks
											// its whole group as the user's own.
											if (TextUtils.equals(UserData.getThreadId(), ben.getId())) {
												// 当前用户分类相同
												sameFendlei = true;
												userFenleiExsit = true;
											}

											FenLeiItem grid = new FenLeiItem();
											grid.setType(1);//grid item类型
											grid.setData(ben);

											if (favFenleiIdList.contains(ben.getId())) {
												favFenleiItemList.add(grid);
											}

											// Index 1 is just after the group's title, so a
											// matching grid moves to the front of its group; if
											// several grids match, the last one parsed ends up
											// first.
											if (sameFendlei) {
												// 用户分类置顶
												userDepartments.add(1, grid);
											} else {
												userDepartments.add(grid);
											}
										}
									}

									// The user's group goes to index 0 of flList, ahead of the
									// "count" list rows and of groups added earlier; the other
									// groups keep reply order at the end.
									if (userFenleiExsit) {
										// 该科室分类置顶
										flList.addAll(0, userDepartments);
									} else {
										flList.addAll(userDepartments);
									}
								}
							}

							// The order of the three insertions matters. Start from [user's group,
							// count rows, other groups]. Putting the "常用" title at 0 gives [常用,
							// user's group, ...]. The favourites then go to index 1, and the "已分类"
							// header goes to index 0. The result is [已分类, 常用, favourites...,
							// user's group, count rows, other groups].
							TitleItem titleItem = new TitleItem();
							titleItem.setTitle("常用");
							titleItem.setId("");
							FenLeiItem fenLeiItem = new FenLeiItem();
							fenLeiItem.setType(0);//title类型
							fenLeiItem.setData(titleItem);
							flList.add(0, fenLeiItem);

							flList.addAll(1, favFenleiItemList);

							TitleItem title = new TitleItem();
							title.setTitle("已分类");
							title.setId("");

							FenLeiItem item = new FenLeiItem();
							item.setType(0);//title类型
							item.setData(title);
							flList.add(0,item);

						}
						else if ("话题分类".equals(name))
						{
							// This branch has the same layout as the anatomy branch, with no
							// favourites or user reordering: header, then count rows, then each
							// group's title and grids.
							JSONObject content = jsonObject.optJSONObject("content");
							JSONArray zyCountArray = content.optJSONArray("count");

							if(zyCountArray!=null)
							{
								for(int j=0;j<zyCountArray.length();j++)
								{
									JSONObject jpObj = zyCountArray.optJSONObject(j);
									FenLeiItem item = new FenLeiItem();
									FenLeiBen ben = new FenLeiBen(jpObj);
									typeStr.append(ben.getThread_name()).append("|");
									typeId.append(ben.getId()).append(",");
									item.setType(2);//list item类型
									item.setData(ben);
									topicList.add(item);
								}
							}

							JSONArray array = content.optJSONArray("empty");

							if(array!=null)
							{
								for(int j=0;j<array.length();j++)
								{

									JSONObject emptyObj = array.optJSONObject(j);
									TitleItem titleItem = new TitleItem();
									titleItem.setTitle(emptyObj.optString("thread_name"));
									titleItem.setId(emptyObj.optString("id"));
									FenLeiItem fenLeiItem = new FenLeiItem();
									fenLeiItem.setType(0);//title类型
									fenLeiItem.setData(titleItem);
									topicList.add(fenLeiItem);
									JSONArray contentArray = emptyObj.optJSONArray("content");
									if(contentArray!=null)
									{
										for(int k=0;k<contentArray.length();k++)
										{
											JSONObject contentObj = contentArray.optJSONObject(k);
											FenLeiBen ben = new FenLeiBen(contentObj);
											FenLeiItem grid = new FenLeiItem();
											grid.setType(1);//grid item类型
											grid.setData(ben);
											topicList.add(grid);
										}
									}

								}
							}

							TitleItem title = new TitleItem();
							title.setTitle("已分类");
							title.setId("");

							FenLeiItem item = new FenLeiItem();
							item.setType(0);//title类型
							item.setData(title);
							topicList.add(0,item);

						} else if (TextUtils.equals("亚领域", name)) {
							// This branch builds the same layout as the anatomy branch, into
							// subDomainList.
							JSONObject content = jsonObject.optJSONObject("content");
							JSONArray jpCountArray = content.optJSONArray("count");

							if(jpCountArray!=null)
							{
								for(int j=0;j<jpCountArray.length();j++)
								{
									JSONObject jpObj = jpCountArray.optJSONObject(j);
									FenLeiItem item = new FenLeiItem();
									FenLeiBen ben = new FenLeiBen(jpObj);
									typeStr.append(ben.getThread_name()).append("|");
									typeId.append(ben.getId()).append(",");
									item.setType(2);//list item类型
									item.setData(ben);
									subDomainList.add(item);
								}
							}

							JSONArray array = content.optJSONArray("empty");
							if(array!=null)
							{
								for(int j=0;j<array.length();j++)
								{

									JSONObject emptyObj = array.optJSONObject(j);
									TitleItem titleItem = new TitleItem();
									titleItem.setTitle(emptyObj.optString("thread_name"));
									titleItem.setId(emptyObj.optString("id"));
									FenLeiItem item = new FenLeiItem();
									item.setType(0);//title类型
									item.setData(titleItem);
									subDomainList.add(item);
									JSONArray contentArray = emptyObj.optJSONArray("content");
									if(contentArray!=null)
									{
										for(int k=0;k<contentArray.length();k++)
										{
											JSONObject contentObj = contentArray.optJSONObject(k);
											FenLeiBen ben = new FenLeiBen(contentObj);
											FenLeiItem grid = new FenLeiItem();
											grid.setType(1);//grid item类型
											grid.setData(ben);
											subDomainList.add(grid);
										}
									}

								}
							}

							TitleItem title = new TitleItem();
							title.setTitle("已分类");
							title.setId("");

							FenLeiItem item = new FenLeiItem();
							item.setType(0);//title类型
							item.setData(title);
							subDomainList.add(0,item);
						}
					}
				}

			} catch (JSONException e) {
				// Only JSONException is caught, and rows added before the failure stay in the
				// lists, so a reply that breaks partway yields partial results. A string that is
				// not JSON at all adds nothing.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the internal list itself, so any change the caller makes shows up in this object.
	 */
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
	 * Returns the live buffer, not a copy, so appending to it changes what later callers see.
	 */
	public StringBuffer getTypeStr() {
		return typeStr;
	}

	public StringBuffer getTypeId() {
		return typeId;
	}
}
