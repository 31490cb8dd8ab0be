/*
 * Shows the signed-in user's subscriptions as one swipeable list. On activity creation it sets up
 * the list, adapter, swipe menu and a local broadcast receiver, then requests the user's
 * subscriptions by uid. A successful response is split into four groups in a fixed order (thread,
 * sub-field, tag, topic). Each group is cut by splitData to at most four rows plus a marker row,
 * and the result goes to the adapter. Rows of view type 4 get a swipe unfollow item and open a
 * detail screen on tap. Add or remove broadcasts from elsewhere reload the whole list, and the
 * receiver is unregistered in onDestroyView.
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.base.BaseSubActivity;
import com.ralmetix.medicalimaging.adapter.UserSubscribeAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserSrcibeResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.UserScribeInterface;
import com.ralmetix.medicalimaging.inter.impl.UserScribeImpl;
import com.ralmetix.medicalimaging.parse.UserScribeParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenu;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuCreator;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuItem;
import com.ralmetix.medicalimaging.widget.swipeMenuListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户订阅的版块、标签、帖子、疾病列表
 */

public class FragmentUserThreadSubscription extends BaseFragment implements AdapterView.OnItemClickListener, UserSubscribeAdapter.OnMoreClickListener {
    private SwipeMenuListView mListView;
    private UserSubscribeAdapter adapter;
    private View view;
    /**
     * Flattened rows handed to the adapter; refreshData clears and rebuilds it, and the unfollow
     * callbacks remove entries from it by list position.
     */
    private List<ObjectBean> userSubscirbList = new ArrayList<>();
    private UserScribeInterface userScribeInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in view because initView, which runs later in
        // onActivityCreated, looks up the list from it.
        view = inflater.inflate(R.layout.fragment_user_subscirbption, null);
        return view;
    }

    public static FragmentUserThreadSubscription newInstance() {
        FragmentUserThreadSubscription fragmentSubField = new FragmentUserThreadSubscription();
        return fragmentSubField;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUserVisibleHint(true);
        // initView must run before requestData: refreshData calls userScribeInterface
        // unconditionally, and that object is only created in initView.
        initView();
        requestData();
    }

    private void initView() {
        userScribeInterface = new UserScribeImpl();
        mListView = (SwipeMenuListView) view.findViewById(android.R.id.list);
        adapter = new UserSubscribeAdapter(getActivity());
        mListView.setAdapter(adapter);
        adapter.setOnMoreClickListener(this);
        mListView.setOnItemClickListener(this);
        createMenuCreator();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.SUBSCRIBE_ADD_ACTION);
        filter.addAction(Constants.SUBSCRIBE_REMOVE_ACTION);
        // Registered against the application context; the same receiver is unregistered in
        // onDestroyView, so a view rebuilt by the fragment registers it again here.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
        ((ActivityWithTitle) getActivity()).setOnFinishListener (new BaseSubActivity.OnFinishListener(){
            @Override
            public boolean canFinish(){
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visible period is reported under the same page
        // name.
        UMUtil.onPageStart("community_subscribe_view");
    }

    @Override
    public void onPause() {
        super.onPause();
        UMUtil.onPageEnd("community_subscribe_view");
    }

    /**
     * Shows progress, posts the uid, and on code "0" passes the parsed UserSrcibeResponse to
     * refreshData; any other code shows the empty view and the server's tip as a toast.
     */
    private void requestData() {
        showProgress();
        JSONObject object = new JSONObject();
        try {
            // If putting the uid throws, the trace is printed and the request is still sent
            // without it.
            object.put("uid", UserData.getUid(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("forum/rss/get_rss_catetag_by_user", object, new UserScribeParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    UserSrcibeResponse response = (UserSrcibeResponse) parser.getTargetObject();
                    refreshData(response);
                } else {
                    showEmptyView();
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }


    /**
     * Rebuilds the rows in the order thread, sub-field, tag, topic; for example 6 threads, 2
     * sub-fields and no tags or topics give 4 thread rows, one marker row, then 2 sub-field rows,
     * which is 7 rows in total.
     */
    public void refreshData(UserSrcibeResponse response) {
        userSubscirbList.clear();
        List<ObjectBean> threadList = userScribeInterface.getThreadList(response);
        List<ObjectBean> subFieldList = userScribeInterface.getSubFieldList(response);
        List<ObjectBean> tagList = userScribeInterface.getTagList(response);
        List<ObjectBean> topicList = userScribeInterface.getTopicList(response);
        userSubscirbList.addAll(splitData(threadList));
        userSubscirbList.addAll(splitData(subFieldList));
        userSubscirbList.addAll(splitData(tagList));
        userSubscirbList.addAll(splitData(topicList));
        if (adapter != null) {
            adapter.setData(userSubscirbList);
            // Besides the split rows, the adapter also receives each full, unsplit group list.
            adapter.threadList = threadList;
            adapter.subFieldList = subFieldList;
            adapter.tagList = tagList;
            adapter.topicList = topicList;
        }
    }

    private void createMenuCreator() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Only rows of view type 4 get a menu; other rows swipe with no item.
                if (menu.getViewType() == 4) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                    deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.color_red)));
                    deleteItem.setTitle("取消关注");
                    deleteItem.setTitleSize(14);
                    deleteItem.setTitleColor(Color.WHITE);
                    // The 90 dp width is converted to pixels for the current screen density.
                    deleteItem.setWidth(DensityUtil.dip2px(App.getContext(), 90));
                    menu.addMenuItem(deleteItem);
                }

            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The view type is checked again because the click listener receives every menu
                // click by position.
                if (adapter.getItemViewType(position) == 4) {
                    // Assumes that every row of view type 4 carries a UserSrcibeResponse.ItemBean
                    // as its object.
                    UserSrcibeResponse.ItemBean response = (UserSrcibeResponse.ItemBean) adapter.getItem(position).getObj();
                    // Type "2" items go to the tag endpoint with the "remove" action; every other
                    // type goes to the general removeSubscribe endpoint.
                    if (TextUtils.equals(response.getType(), "2")) { //标签
                        tagSubscribe(response.getId(), position);
                    } else {
                        removeSubscribe(response.getId(), position);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marker rows and other non-ItemBean rows are ignored, so tapping them does nothing here.
        if (adapter.getItem(position).getObj() instanceof UserSrcibeResponse.ItemBean) {
            UserSrcibeResponse.ItemBean response = (UserSrcibeResponse.ItemBean) adapter.getItem(position).getObj();
            if (response == null)
                return;
            if (adapter.getItemViewType(position) == 4) {
                // The category carries the item's type, id and name to the next screen; type "3"
                // opens the answers/vote tabs, and every other type opens the case-discussion
                // tabs.
                SubscribeCatetory category = new SubscribeCatetory();
                category.setDisCate(response.getType());
                category.setTypeId(response.getId());
                category.setTypeName(response.getName());
                if (TextUtils.equals(response.getType(), "3")) {
                    UMUtil.onEvent(" CommuMainCateBrowMoreTopiView");
                    JumpUtil.intentTabAnswersVoteFragment(getActivity(), category, category.getTypeName());
                } else {
                    // Types "1", "4" and "2" each log their own event before the shared jump;
                    // other types jump without an event.
                    if (TextUtils.equals(response.getType(), "1")) {
                        UMUtil.onEvent(" CommuMainCateBrowMoreDepaView");
                    } else if (TextUtils.equals(response.getType(), "4")) {
                        UMUtil.onEvent (" CommuMainCateBrowMoreSubfVIew");
                    } else if (TextUtils.equals(response.getType(), "2")) {
                        UMUtil.onEvent (" CommuMainCateBrowMoreDiseVIew");
                    }
                    JumpUtil.intentFragmentTabSubscribeCaseDiscussion(getActivity(), category, category.getTypeName());
                }
            }
        }
    }

    /**
     * 取消订阅
     *
     * @param typeId
     * @param position
     */
    private void removeSubscribe(String typeId, final int position) {
        // The position is captured when the swipe happens and is used unchanged when the response
        // arrives; on success that row is dropped locally without a reload.
        showProgress();
        CommunityRequestParams.removeSubscribe(typeId, new ICallBack() {

            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    userSubscirbList.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * 取消标签订阅
     *
     * @param typeId
     * @param position
     */
    private void tagSubscribe(String typeId, final int position) {
        showProgress();
        // Same flow as removeSubscribe, but through the tag endpoint with the "remove" action.
        CommunityRequestParams.tagSubscribe("remove", typeId, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    userSubscirbList.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * Either subscribe action from elsewhere triggers a full requestData, which shows progress and
     * replaces every row.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Constants.SUBSCRIBE_ADD_ACTION)
                    || TextUtils.equals(action, Constants.SUBSCRIBE_REMOVE_ACTION)
                    ) {
                requestData();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration made in initView.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        }
    }

    /**
     * Maps the adapter's more-button group to a tab index on the all-subscriptions screen: 0→0,
     * 1→2, 2→3 and 3→1; any other value keeps index 0 and logs no event.
     */
    @Override
    public void onMoreClick(int moreType) {
        int index = 0;
        switch (moreType) {
            case 0: //更多科室-不用处理
                index = 0;
                UMUtil.onEvent ("CommuMainCateBrowMoreDepa");
                break;
            case 1: //更多疾病
                index = 2;
                UMUtil.onEvent ("CommuMainCateBrowMoreDise");
                break;
            case 2: //更多主题
                index = 3;
                UMUtil.onEvent ("CommuMainCateBrowMoreTopi");
                break;
            case 3: //更多版块
                index = 1;
                UMUtil.onEvent ("CommuMainCateBrowMoreSubf");
                break;
        }
        JumpUtil.intentAllSubscribeTabFragment(getActivity(), index);
    }

    /**
     * 5条以上数据时显示更多
     */
    private List<ObjectBean> splitData(List<ObjectBean> list) {
        // Groups of five or more are cut to their first four items plus a marker bean of type 5.
        // The marker's obj holds the rest, so 7 items return 5 rows, and the marker holds items 4,
        // 5 and 6.
        if (list != null && list.size() > 4){
            List<ObjectBean> listBean = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                listBean.add(list.get(i));
            }
            ObjectBean bean = new ObjectBean();
            List<ObjectBean> newList = new ArrayList<>();
            if (list.size() > 4) {
                bean.setType(5);
                listBean.add(bean);
                for (int i = 4; i < list.size(); i++) {
                    newList.add(list.get(i));
                }
            }
            bean.setObj(newList);
            return listBean;
        } else {
            // Short groups are returned as the same list object; null becomes a new empty list so
            // the addAll calls in refreshData are not given null.
            return list == null ? new ArrayList<ObjectBean>() : list;
        }
    }

}
