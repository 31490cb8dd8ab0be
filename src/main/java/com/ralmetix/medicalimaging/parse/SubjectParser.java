/*
 * Turns a topic-list response into SpecialSubjectData entries, each with optional recommended and
 * normal item lists, and can flatten them into one SubJect. parse runs the base parsing first,
 * then walks response.result in order, but only when getCode() is "0". That walk fills the shared
 * list and subjectBean. getSubJectList, getSubjectBean and getSubJect all read what the walk
 * leaves behind, so they give parsed data only after parse has run. subjectBean also gets
 * response.thread and is handed the list.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.SpecialSubjectData;
import com.ralmetix.medicalimaging.bean.SpecialSubjectNormalListItem;
import com.ralmetix.medicalimaging.bean.SubJect;
import com.ralmetix.medicalimaging.bean.SubNormal;
import com.ralmetix.medicalimaging.bean.SubRecommend;
import com.ralmetix.medicalimaging.bean.SubjectBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectParser extends BaseParser {
    /**
     * Filled by parseResponse in the order of response.result. It is cleared at the start of each
     * parse whose code is "0", so it holds only that response's entries.
     */
    private final List<SpecialSubjectData> mSpecialSubjectDataList = new ArrayList<SpecialSubjectData>();
    /**
     * Never replaced between parses. Its type is overwritten on each parse with code "0", and
     * setObj is reached only when result has at least one entry.
     */
    private SubjectBean subjectBean = new SubjectBean();

    /**
     * Returns the field itself, not a copy, so a later parse clears and refills the same list the
     * caller holds.
     */
    public List<SpecialSubjectData> getSubJectList() {
        return mSpecialSubjectDataList;
    }

    public SubjectBean getSubjectBean() {
        return subjectBean;
    }

    /**
     * The parsed entries as one SubJect: every recmmond_list item, then every normal_list item as
     * a SubNormal, in the order of response.result.
     */
    public SubJect getSubJect() {
        List<SubRecommend> recommends = new ArrayList<SubRecommend>();
        List<SubNormal> normals = new ArrayList<SubNormal>();
        // Example: two entries, one with 1 recommend and 3 normal items and one with 2 recommends
        // and no normal items, give 3 recommends and 3 normals, each group in entry order.
        for (SpecialSubjectData data : mSpecialSubjectDataList) {
            if (data.getSubRecommends() != null)
                recommends.addAll(data.getSubRecommends());
            if (data.getNormalList() != null) {
                for (SpecialSubjectNormalListItem item : data.getNormalList()) {
                    // Only id, title, both image fields, intro and url are carried from the item
                    // into the SubNormal. favorite_status stays on the item.
                    SubNormal normal = new SubNormal();
                    normal.setId(item.getId());
                    normal.setTitle(item.getTitle());
                    normal.setImages_thumb(item.getImages_thumb());
                    normal.setSmall_img(item.getSmall_img());
                    normal.setShort_intro(item.getShort_intro());
                    normal.setUrl(item.getUrl());
                    normals.add(normal);
                }
            }
        }
        // The two lists are new on each call, but the SubRecommend objects inside them are the
        // ones held by the parsed entries. With nothing parsed, both lists are empty rather than
        // null.
        SubJect subJect = new SubJect();
        subJect.setSubRecommends(recommends);
        subJect.setSubNormals(normals);
        return subJect;
    }

    @Override
    public void parse(String json) {
        super.parse(json);

        L.e("requestJson 专题 " + json);
        // TextUtils.equals accepts null, so a missing code just fails the check. On any code other
        // than "0", the list and subjectBean keep what the previous parse left.
        if (TextUtils.equals(getCode(), "0"))
        {
            // Clearing before the rebuild stops a second parse with code "0" from appending to the
            // first one's entries.
            if (!mSpecialSubjectDataList.isEmpty())
                mSpecialSubjectDataList.clear();
            parseResponse(json);
        }
    }

    private void parseResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json)
                    .optJSONObject("response");
            // optString yields an empty string when thread is absent.
            subjectBean.setType(jsonObject.optString("thread"));

            JSONArray response = jsonObject.optJSONArray("result");
            SpecialSubjectData mSpecialSubjectData;
            // An absent or empty result leaves the list empty after the clear, and subjectBean's
            // obj is not set.
            if (response != null && response.length() > 0) {
                for (int dataIndex = 0; dataIndex < response.length(); dataIndex++) {
                    // A new data object is made for each entry. Its recommend and normal lists are
                    // set only when the matching array is non-empty, so an entry can reach
                    // getSubJect without one or both.
                    mSpecialSubjectData = new SpecialSubjectData();

                    JSONObject specialSubjectDataJson = response
                            .optJSONObject(dataIndex);
                    mSpecialSubjectData
                            .setId(specialSubjectDataJson.optString("id"));
                    mSpecialSubjectData.setTitle(specialSubjectDataJson
                            .optString("title"));
                    mSpecialSubjectData
                            .setShow_time(specialSubjectDataJson
                                    .optString("show_time"));
                    JSONArray recmmondList = specialSubjectDataJson
                            .optJSONArray("recmmond_list");
                    if (recmmondList != null && recmmondList.length() > 0) {
                        List<SubRecommend> subRecommends = new ArrayList<SubRecommend>();
                        for (int i = 0; i < recmmondList.length(); i++) {
                            SubRecommend recommend = new SubRecommend();
                            JSONObject recJb = recmmondList.optJSONObject(i);
                            // Non-object elements are skipped, so the built list can be shorter
                            // than the array. If every element is skipped, an empty list is still
                            // set.
                            if (recJb != null) {
                                recommend.setId(recJb.optString("id"));
                                recommend.setImages_thumb(recJb
                                        .optString("images_thumb"));
                                recommend.setSmall_img(recJb
                                        .optString("small_img"));
                                recommend.setShort_intro(recJb
                                        .optString("short_intro"));
                                recommend.setUrl(recJb.optString("url"));
                                recommend.setTitle(recJb.optString("title"));
                                // A missing favorite_status becomes 0.
                                recommend.setFavorite_status(recJb.optInt(
                                        "favorite_status", 0));
                                subRecommends.add(recommend);
                            }
                        }
                        mSpecialSubjectData.setSubRecommends(subRecommends);
                    }

                    JSONArray normalList = specialSubjectDataJson
                            .optJSONArray("normal_list");

                    // Same rules as the recommend list: built only for a non-empty array, and
                    // non-object elements are skipped.
                    if (normalList != null && normalList.length() > 0) {
                        List<SpecialSubjectNormalListItem> normalListItems = new ArrayList<SpecialSubjectNormalListItem>();
                        for (int i = 0; i < normalList.length(); i++) {
                            SpecialSubjectNormalListItem specialSubjectDataItem = new SpecialSubjectNormalListItem();
                            JSONObject norJb = normalList.optJSONObject(i);
                            if (norJb != null) {
                                specialSubjectDataItem.setId(norJb
                                        .optString("id"));
                                specialSubjectDataItem.setImages_thumb(norJb
                                        .optString("images_thumb"));
                                specialSubjectDataItem.setSmall_img(norJb
                                        .optString("small_img"));
                                specialSubjectDataItem.setShort_intro(norJb
                                        .optString("short_intro"));
                                specialSubjectDataItem.setUrl(norJb
                                        .optString("url"));
                                specialSubjectDataItem.setTitle(norJb
                                        .optString("title"));
                                specialSubjectDataItem
                                        .setFavorite_status(norJb.optInt(
                                                "favorite_status", 0));
                                normalListItems.add(specialSubjectDataItem);
                            }
                        }
                        mSpecialSubjectData.setNormalList(normalListItems);
                    }
                    // Added even when both item arrays were missing, so each object element of
                    // result yields exactly one entry.
                    mSpecialSubjectDataList.add(mSpecialSubjectData);
                    // Runs once per entry with the same list object, so by the end of the loop
                    // subjectBean has been given the full list.
                    subjectBean.setObj(mSpecialSubjectDataList);
                }
            }
        } catch (JSONException e) {
            // The opt calls never throw, so the only JSONException comes from building the root
            // object. In that case the list stays empty after the clear above.
            e.printStackTrace();
        }

    }
}
