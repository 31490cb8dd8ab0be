/*
 * Shows one community category as a two-tab pager of post lists. When the host is an
 * ActivityWithTitle, the title bar's right text also works as a subscribe toggle. The category is
 * read from the "category" argument in onCreate and is used by every request and by both tab
 * fragments. The label itself holds the current state: "订阅" means not subscribed and "已订阅" means
 * subscribed. Each server reply sets that label. A click picks a request path by the category's
 * disCate, and every successful change is sent as a local broadcast carrying the category id and
 * name.
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.db.model.SubScribeModel;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentCommunitySubscribe;
import com.ralmetix.medicalimaging.parse.UserThreadStatusParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.PagerSlidingCaseDiscussion;
import com.ralmetix.medicalimaging.widget.ToastView;

public class FragmentTabSubscribeCaseDiscussion extends BaseFragment implements View.OnClickListener{
    private CaseDiscussionAdapter caseDiscussionAdapter;
    private View mView;
    private MyDialog myDialog;
    private SubscribeCatetory category;
    private FragmentCommunityChoice communityChoice;
    private FragmentCommunityShare communityShare;
    private PagerSlidingCaseDiscussion mTabs;
    private ViewPager mViewPager;
    /**
     * Titles in page order: index 0 pairs with communityChoice and index 1 with communityShare in
     * getItem. getCount uses this length, so a new title needs a matching case in getItem, or
     * getItem returns null.
     */
    private final String[] tabs = {"精华", "最新"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null and hold a "category" entry, or this line throws. A
        // missing entry leaves category null, and the requests and onClick would then fail when
        // they dereference it.
        category = (SubscribeCatetory) getArguments().getSerializable("category");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.casediscussion_fragment_v1, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView depends on mView, which onCreateView has already inflated by the time
        // onActivityCreated runs.
        initView();
        // In CommunityCategoryActivity the page sits under the activity's own subscribe button.
        if (getActivity() instanceof ActivityWithTitle) {
            initTitleView();
            // Both the click wiring and the status fetch run only under ActivityWithTitle.
            // getTitleRightText and setRightViewText cast the host to that type.
            initSubscribeStatus();
        }
    }
    /**
     * Registers this fragment as the right text view's click listener, which is the only way
     * onClick is reached.
     */
    private void initTitleView() {
        ((ActivityWithTitle)getActivity()).setTitleRightTextColor(getResources().getColor(R.color.color_text_red));
        ((ActivityWithTitle)getActivity()).getRightTextView().setOnClickListener(this);
    }

    private void initSubscribeStatus() {
        CommunityRequestParams.getSubscribeStatus(category, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // A code of "0" is treated as success. Only then is the status read: "0" shows the
                // unsubscribed label and any other value shows "已订阅". The cast assumes
                // getSubscribeStatus returns a UserThreadStatusParser.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    if (TextUtils.equals("0", ((UserThreadStatusParser)parser).getStatus())){
                        setRightViewText("订阅");
                    }else {
                        setRightViewText("已订阅");
                    }
                }else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.vp);
        caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // With only two pages, a limit of 2 keeps both tab fragments alive while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(2);
        mTabs = (PagerSlidingCaseDiscussion) mView.findViewById(R.id.pager_tabs);
        mTabs.setShouldExpand(true);
        mTabs.setViewPager(mViewPager);
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                switch (position) {
                    default:
                        break;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title_right:
                // disCate "1" or "3" uses addSubscribe to subscribe and dialog mode "1"
                // (removeSubscribe) to cancel. Any other disCate uses tagSubscribeAction for both
                // directions, with dialog mode "2". The label text decides which direction is
                // taken.
                if (TextUtils.equals(category.getDisCate(), "1") || TextUtils.equals(category.getDisCate(), "3") ){
                    if (TextUtils.equals(getTitleRightText(), "订阅")) {
                        // addSubscribe shows no progress itself, but its callback dismisses it, so
                        // progress must be shown here first.
                        showProgress();
                        addSubscribe();
                    }else showCancelDialog("1");
                }else if (TextUtils.equals(getTitleRightText(), "订阅")) tagSubscribeAction("add");
                else showCancelDialog("2");
                break;
        }
    }

    /**
     * action is expected to be "add" or "remove". Any other value still dismisses the progress on
     * success, but changes no label and sends no broadcast. Unlike addSubscribe and
     * removeSubscribe, this path writes nothing to the local SubScribeModel table.
     */
    private void tagSubscribeAction(final String action){
        showProgress();
        CommunityRequestParams.tagSubscribe(action, category.getTypeId(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")){
                    if (TextUtils.equals(action, "add")){
                        setRightViewText("已订阅");
                        sendSubScribeData(category.getTypeId(), category.getTypeName(), Constants.SUBSCRIBE_ADD_ACTION);
                    }else if (TextUtils.equals(action, "remove")){
                        setRightViewText("订阅");
                        sendSubScribeData(category.getTypeId(), category.getTypeName(), Constants.SUBSCRIBE_REMOVE_ACTION);
                    }
                }else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * On success it inserts a local SubScribeModel row with isRead 1 and sets the
     * "subscribe_change" flag to true. It then flips the label and broadcasts the add action. On
     * failure only the server tip is shown.
     */
    private void addSubscribe(){
        CommunityRequestParams.addSubscribe(category.getTypeId(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")){
                    saveSubDataToDB(category.getTypeId(), category.getTypeName(), 1);
                    DefalutDataUtil.put("subscribe_change", true);
                    setRightViewText("已订阅");
                    sendSubScribeData(category.getTypeId(), category.getTypeName(), Constants.SUBSCRIBE_ADD_ACTION);
                }else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * discate "1" routes to removeSubscribe; any other value routes to
     * tagSubscribeAction("remove"). The confirm button starts the request and then dismisses the
     * dialog. The cancel button only dismisses it.
     */
    private void showCancelDialog(final String discate){
        myDialog = new MyDialog(getActivity(), "", "确认取消订阅该标签?");
        myDialog.setNoTitle();
        myDialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(discate, "1"))removeSubscribe();
                else tagSubscribeAction("remove");
                myDialog.dismiss();
            }
        });
        myDialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    private void removeSubscribe(){
        showProgress();
        CommunityRequestParams.removeSubscribe(category.getTypeId(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // Deletes every SubScribeModel row whose threadId equals the category's type
                    // id. This undoes the row written by saveSubDataToDB on the addSubscribe path.
                    new Delete().from(SubScribeModel.class).where("threadId = ?", category.getTypeId()).execute();
                    setRightViewText("订阅");
                    sendSubScribeData(category.getTypeId(), category.getTypeName(), Constants.SUBSCRIBE_REMOVE_ACTION);
                }else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    @NonNull
    private String getTitleRightText() {
        // Reads the label as the subscription state, trimmed so stray spaces do not break the "订阅"
        // comparison in onClick.
        return ((ActivityWithTitle)getActivity()).getRightTextView().getText().toString().trim();
    }

    private void setRightViewText(String status) {
        // The null check covers a response that arrives after the fragment has been detached. The
        // cast itself still assumes an ActivityWithTitle host.
        if (getActivity() != null)
            ((ActivityWithTitle)getActivity()).setTitleRightText(status);
    }
    private void saveSubDataToDB(String id, String name, int isRead){
        // Inserts only when no row with this threadId exists, so subscribing twice leaves one row.
        // An existing row keeps its old name and isRead.
        SubScribeModel selectModel = new Select().from(SubScribeModel.class).where("threadId = ?", id).executeSingle();
        if (selectModel == null){
            SubScribeModel subScribeModel = new SubScribeModel();
            subScribeModel.threadId = id;
            subScribeModel.threadName = name;
            subScribeModel.isRead = isRead;
            subScribeModel.save();
        }
    }
    /**
     * The Intent names no component, only an action. LocalBroadcastManager delivers it to
     * in-process receivers registered for SUBSCRIBE_ADD_ACTION or SUBSCRIBE_REMOVE_ACTION, with
     * the extras "id" and "name".
     */
    private void sendSubScribeData(String id, String name, String action){
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
    }

    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {
        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Tab fragments are cached in the outer fields, so repeated getItem calls for a
            // position return the same instance. Positions other than 0 and 1 return null.
            BaseFragmentCommunitySubscribe mFragment = null;
            switch (position) {
                case 0:
                    if (communityChoice == null)
                        communityChoice = FragmentCommunityChoice.newInstance(category);
                    mFragment = communityChoice;
                    break;
                case 1:
                    if (communityShare == null)
                        communityShare = FragmentCommunityShare.newInstance(category);
                    mFragment = communityShare;
                    break;

                default:
                    break;
            }
            return mFragment;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the ViewPager that every page is stale. On notifyDataSetChanged
            // it then destroys the pages and asks getItem again, which hands back the cached
            // fragments.
            return POSITION_NONE;
        }
    }


}
