/*
 * Flattens one subscription response into four lists for a list with several row types: threads,
 * tags, topics and sub-fields. Each method starts its list with one header entry whose type, 0 to
 * 3, marks the section. It then adds one type-4 entry for each non-null item, wrapping that item.
 * Items whose id equals the last item's id are marked with setEnd(true) on the response's own
 * objects.
 */
package com.ralmetix.medicalimaging.inter.impl;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserSrcibeResponse;
import com.ralmetix.medicalimaging.inter.UserScribeInterface;

import java.util.ArrayList;
import java.util.List;

public class UserScribeImpl implements UserScribeInterface {
    @Override
    public List<ObjectBean> getThreadList(UserSrcibeResponse subscribeResponse) {
        // 需要多种数据类型,故增加一个其中的标示type
        // 定义一个需要返回的带有标示的知花贴贴子数据
        List<ObjectBean> threadLists = new ArrayList<>();
        ObjectBean objectBean = null;
        // The header carries no object, so its type alone, 0 for threads, identifies the section.
        objectBean = new ObjectBean();
        objectBean.setType(0);
        threadLists.add(objectBean);

        // 得到原始的贴子数据
        List<UserSrcibeResponse.ItemBean> mItemBeanList = subscribeResponse.getThread_list();

        // 当贴子数据有数据时，循环得到数据列表
        if (mItemBeanList != null && mItemBeanList.size() > 0) {
            for (UserSrcibeResponse.ItemBean item : mItemBeanList) {
                if (item == null)
                    continue;
                // Matching is by id, not by position. For ids a, b, c only c is marked. An earlier
                // item sharing the last item's id is marked too, two null ids count as equal, and
                // a null last item means no item is marked.
                if (mItemBeanList.get(mItemBeanList.size() - 1) != null && TextUtils.equals(item.getId(), mItemBeanList.get(mItemBeanList.size() - 1).getId())) {
                    item.setEnd(true);
                }
                // 每条数据标识为数据主体
                ObjectBean data = new ObjectBean();
                // Every data row uses type 4 in all four sections; only the header type tells the
                // sections apart.
                data.setType(4);
                data.setObj(item);
                threadLists.add(data);
            }
        }
        return threadLists;
    }

    @Override
    public List<ObjectBean> getTagList(UserSrcibeResponse subscribeResponse) {
        ObjectBean objectBean = null;
        List<ObjectBean> tagLists = new ArrayList<>();
        objectBean = new ObjectBean();
        // Same layout as getThreadList, with header type 1 and getTag_list() as the source.
        objectBean.setType(1);
        tagLists.add(objectBean);
        List<UserSrcibeResponse.ItemBean> mItemBeanList = subscribeResponse.getTag_list();
        if (mItemBeanList != null && mItemBeanList.size() > 0) {
            for (UserSrcibeResponse.ItemBean item : mItemBeanList) {
                if (item == null)
                    continue;
                if (mItemBeanList.get(mItemBeanList.size() - 1) != null && TextUtils.equals(item.getId(), mItemBeanList.get(mItemBeanList.size() - 1).getId())) {
                    item.setEnd(true);
                }
                // 每条数据标识为数据主体
                ObjectBean data = new ObjectBean();
                data.setType(4);
                data.setObj(item);
                tagLists.add(data);
            }
        }
        return tagLists;
    }

    @Override
    public List<ObjectBean> getTopicList(UserSrcibeResponse subscribeResponse) {
        ObjectBean objectBean = null;
        List<ObjectBean> topicLists = new ArrayList<>();
        objectBean = new ObjectBean();
        // Same layout as getThreadList, with header type 2 and getTopic_list() as the source.
        objectBean.setType(2);
        topicLists.add(objectBean);
        List<UserSrcibeResponse.ItemBean> mItemBeanList = subscribeResponse.getTopic_list();
        if (mItemBeanList != null && mItemBeanList.size() > 0) {
            for (UserSrcibeResponse.ItemBean item : mItemBeanList) {
                if (item == null)
                    continue;
                if (mItemBeanList.get(mItemBeanList.size() - 1) != null && TextUtils.equals(item.getId(), mItemBeanList.get(mItemBeanList.size() - 1).getId())) {
                    item.setEnd(true);
                }
                // 每条数据标识为数据主体
                ObjectBean data = new ObjectBean();
                data.setType(4);
                data.setObj(item);
                topicLists.add(data);
            }
        }
        return topicLists;
    }

    @Override
    public List<ObjectBean> getSubFieldList(UserSrcibeResponse subscribeResponse) {
        ObjectBean objectBean = null;
        List<ObjectBean> subfieldLists = new ArrayList<>();
        objectBean = new ObjectBean();
        // Same layout as getThreadList, with header type 3 and getSub_field_list() as the source.
        objectBean.setType(3);
        subfieldLists.add(objectBean);
        List<UserSrcibeResponse.ItemBean> mItemBeanList = subscribeResponse.getSub_field_list();
        if (mItemBeanList != null && mItemBeanList.size() > 0) {
            for (UserSrcibeResponse.ItemBean item : mItemBeanList) {
                if (item == null)
                    continue;
                if (mItemBeanList.get(mItemBeanList.size() - 1) != null && TextUtils.equals(item.getId(), mItemBeanList.get(mItemBeanList.size() - 1).getId())) {
                    item.setEnd(true);
                }
                // 每条数据标识为数据主体
                ObjectBean data = new ObjectBean();
                data.setType(4);
                data.setObj(item);
                subfieldLists.add(data);
            }
        }
        return subfieldLists;
    }
}
