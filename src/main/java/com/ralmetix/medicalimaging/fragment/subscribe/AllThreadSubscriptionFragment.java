/*
 * Shows the user's forum subscription categories as a two-column grid with sticky headers, and
 * copies the subscribed threads into the local SubScribeModel table. onCreateView keeps the
 * inflated root in view. onActivityCreated then wires the radio group, the grid and a local
 * broadcast receiver from that root. lazyLoad fetches the category list, and refreshData builds
 * the adapter for whichever of the three tabs is checked. Add and remove broadcasts, plus each
 * server response, keep the table in step. onDetach unregisters the receiver and cancels the
 * pending request.
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.SubscribeAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeContent;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribePart;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeType;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeTypeBean;
import com.ralmetix.medicalimaging.db.model.SubScribeModel;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部帖子
 */
public class AllThreadSubscriptionFragment extends BaseFragment {
    private RadioGroup mRadioGroup;
    private StickyGridHeadersGridView mGridView;
    private SubscribeAdapter mAdapter;
    /**
     * Holds the server's type groups, indexed by radio tab position; it stays null until the first
     * successful response.
     */
    private ArrayList<SubscribeType> mList;
    /**
     * The checked tab, 0 to 2. It is kept across responses, so a rebuilt adapter opens on the same
     * tab.
     */
    private int mCheckedIndex = 0;

    /**
     * Root from onCreateView; initView looks up every child through it, so it must be set before
     * onActivityCreated.
     */
    private View view;
    /**
     * Kept only so onDetach can cancel the latest request.
     */
    MedicalRequest request;

    public static AllThreadSubscriptionFragment newInstance() {
        AllThreadSubscriptionFragment fragment = new AllThreadSubscriptionFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. The root is stored before createView wraps it, because initView
        // needs it later.
        view = inflater.inflate(R.layout.fragment_subscrib_all_thread, null);
        return createView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView, after the root view exists.
        initView();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        requestData();
    }

    private void initView() {
        mRadioGroup = (RadioGroup) view.findViewById(R.id.rd_radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves mCheckedIndex unchanged.
                switch (checkedId) {
                    case R.id.rb_button0:
                        mCheckedIndex = 0;
                        break;
                    case R.id.rb_button1:
                        mCheckedIndex = 1;
                        break;
                    case R.id.rb_button2:
                        mCheckedIndex = 2;
                        break;
                }
                // Before data arrives, a tab change only records the index, and refreshData
                // applies it later; after that the existing adapter swaps to that group in place.
                if (mAdapter != null && mList != null)
                    mAdapter.swapData(mList.get(mCheckedIndex));
            }
        });
        mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.list);
        mGridView.setNumColumns(2);

        // Both actions carry "id" and "name" extras that the receiver reads.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.SUBSCRIBE_ADD_ACTION);
        filter.addAction(Constants.SUBSCRIBE_REMOVE_ACTION);
        // Registered on the application context, matching the unregister call in onDetach.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String id = intent.getStringExtra("id");
            String name = intent.getStringExtra("name");
            // An add inserts the thread with isRead 1 (server-synced rows get 0) and sets the
            // "subscribe_change" preference to true; a remove deletes every row with that
            // threadId.
            if (TextUtils.equals(action, Constants.SUBSCRIBE_ADD_ACTION)) {
                saveSubDataToDB(id, name, 1);
                DefalutDataUtil.put("subscribe_change", true);
            } else if (TextUtils.equals(action, Constants.SUBSCRIBE_REMOVE_ACTION)) {
                new Delete().from(SubScribeModel.class).where("threadId = ?", id).execute();
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        if (receiver != null) LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        // Cancels the last request built by requestData.
        if (request != null) request.cancel();
    }

    private void requestData() {
        showProgress();
        // The body comes from HttpParams.getRssCategory(); the callback passes the parsed result
        // straight to refreshData.
        request = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/thread/get_rss_thread_list", HttpParams.getRssCategory(), new BaseParser(), new ICallBack() {

            @Override
            public void onRespose(BaseParser result) {
                refreshData(result);
            }
        });

        HttpUtil.addRequest(request);
    }

    private void refreshData(BaseParser parser) {
        // The progress dialog is dismissed before any check, so every outcome clears it.
        dismissPD();
        // Code "0" only means the call returned; bean.isSuccess() then decides between showing
        // data and toasting the server's tip. Any other code toasts the raw response string.
        if (TextUtils.equals(parser.getCode(), "0")) {
            SubscribeTypeBean bean = GsonUtils.getInstance().fromJson(parser.getString(), SubscribeTypeBean.class);
            if (bean.isSuccess()) {
                mList = bean.getResponse();
                // An empty or missing list returns early and leaves any earlier adapter in place.
                if (mList == null || mList.size() == 0)
                    return;
                // Example: if the user tapped the third button before the reply, mCheckedIndex is
                // 2 and the grid opens on mList.get(2).
                mAdapter = new SubscribeAdapter(getActivity(), mList.get(mCheckedIndex));
                mGridView.setAdapter(mAdapter);
                // Saving happens after the grid is shown, on the same thread.
                saveSubscribeData(mList);
            } else {
                ToastView toast = new ToastView(bean.getResult().getTips());
                toast.showCenter();
            }
        } else {
            new ToastView(parser.getString()).showCenter();
        }
    }

    /**
     * Reads exactly the first three groups, one per radio button, so the list must hold at least
     * three.
     */
    private void saveSubscribeData(List<SubscribeType> list) {
        handleSubscribeData(list.get(0));
        handleSubscribeData(list.get(1));
        handleSubscribeData(list.get(2));
    }

    /**
     * Walks type, then content, then parts, skipping null lists. Only parts whose rss_status is
     * "1" are stored, each with isRead 0.
     */
    private void handleSubscribeData(SubscribeType subscribeType) {
        List<SubscribeContent> subscribeContents = subscribeType.getContent();
        if (subscribeContents != null) {
            for (SubscribeContent subscribeContent : subscribeContents) {
                ArrayList<SubscribePart> subscribeParts = subscribeContent.getContent();
                if (subscribeParts != null) {
                    for (SubscribePart subscribePart : subscribeParts) {
                        if (TextUtils.equals(subscribePart.getRss_status(), "1")) {
                            saveSubDataToDB(subscribePart.getId(), subscribePart.getThread_name(), 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts only when no row has this threadId. An existing row keeps its name and isRead, so a
     * later add broadcast for a thread already synced stays at 0.
     */
    private void saveSubDataToDB(String id, String name, int isRead) {
        SubScribeModel selectModel = new Select().from(SubScribeModel.class).where("threadId = ?", id).executeSingle();
        if (selectModel == null) {
            SubScribeModel subScribeModel = new SubScribeModel();
            subScribeModel.threadId = id;
            subScribeModel.threadName = name;
            subScribeModel.isRead = isRead;
            subScribeModel.save();
        }
    }

    /*
     * 友盟统计
     */
    @Override
    public void onResume() {
        // Uses the same page name as onPause so each start is closed by a matching end.
        UMUtil.onPageStart("subscribe_add_view");
        super.onResume();
    }

    /*
     * 友盟统计
     */
    @Override
    public void onPause() {
        super.onPause();
        UMUtil.onPageEnd("subscribe_add_view");
    }
}
