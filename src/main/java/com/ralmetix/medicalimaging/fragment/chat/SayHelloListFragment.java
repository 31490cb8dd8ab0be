/*
 * Shows a paged list of users who sent a greeting, with pull-to-refresh and load-more. requestData
 * sends the page number in mPage to the follow_hello_list endpoint. Its callback ignores any
 * response that is not from the newest request, then passes the parser to refreshData. refreshData
 * handles an empty first or later page, adds a placeholder header once, creates or updates the
 * adapter, and advances mPage. The fragment and the inner MyAdapter share mUsers. Each row shows
 * read state, avatar, verification icon and a follow button whose callback stores the new status
 * and redraws the list.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.SayHelloUser;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.inter.FollowCallback;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.parse.SayHelloListParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 打招呼列表
 */
public class SayHelloListFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {
    /**
     * Kept from onCreateView so MyAdapter can inflate its rows.
     */
    private LayoutInflater mInflater;
    private View mView;
    private List<SayHelloUser> mUsers = new ArrayList<SayHelloUser>();
    private MyPtrFrameLayout myPtrFrameLayout;
    /**
     * Page number of the request sent most recently; requestData compares it with mPage to drop
     * repeated load-more calls.
     */
    private int mCurrentPage;
    /**
     * Next page to fetch. It starts at 1, is reset to 1 on refresh, and rises by one only after a
     * non-empty page is applied.
     */
    protected int mPage = 1;
    /**
     * Incremented for each request and captured by that request's callback, so only the newest
     * response is used.
     */
    private int mRequestSeq;
    private View mPlaceHolderView;
    private MyAdapter mAdapter;
    /**
     * Assigned in onActivityCreated and given to UserBusinessUtils for every row that is bound,
     * letting it call showProgress and dismissPD.
     */
    private ShowProgressListener progressListener;

    public SayHelloListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_sayhellolist, container, false);
        mView = view;
        mListView = (ListView) view.findViewById(android.R.id.list);
        // Added before any adapter is set (that happens in refreshData), which older Android
        // releases require for header and footer views.
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(this);
        // Image loading keeps running during normal scrolling and pauses only while flinging;
        // scroll events still go on to the inherited mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.sayhello_ptr_frame_layout);
        initEmptyView(mView, myPtrFrameLayout);
        return createView(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgress();
        // The first load runs as a refresh, so mPage is reset to 1.
        requestData(false);

        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh also reloads from page 1; the current rows stay until the
                // response clears them.
                requestData(false);
            }
        });

        progressListener = new ShowProgressListener() {
            @Override
            public void showProgressBar() {
                showProgress();
            }

            @Override
            public void dismissProgess() {
                dismissPD();
            }
        };
    }

    /**
     * 上拉加载更多的数据
     */
    @Override
    public void requestMoreData() {

        requestData(true);
    }

    public static SayHelloListFragment newInstance() {
        SayHelloListFragment f = new SayHelloListFragment();
        return f;
    }

    private View createPlaceHolderView() {
        if (getActivity() != null) {
            mPlaceHolderView = View.inflate(getActivity(), R.layout.header_placeholder, null);
            return mPlaceHolderView;
        }
        return null;
    }

    private void requestData(boolean isLoadMore) {
        // Skips a load-more for a page already in flight. Example: page 2 is requested, so
        // mCurrentPage and mPage are both 2 until the response raises mPage to 3. A second scroll
        // call in between, while isLoadingMore() is true, returns here.
        if (isLoadMore && mCurrentPage == mPage && isLoadingMore()) {
            return;
        }

        L.e("requestPinglunData " + mPage);
        if (!isLoadMore) {
            mPage = 1;
        }

        mCurrentPage = mPage;
        // Example: a refresh takes sequence 5 and a load-more then takes 6. When the reply to 5
        // arrives, mRequestSeq is 6, so that reply is discarded.
        final int requestSeq = ++mRequestSeq;
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/follow/follow_hello_list", HttpParams.sayhello_list(mPage), new SayHelloListParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Only the response to the latest request is applied.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // Ends the pull indicator for every applied response, load-more included.
                myPtrFrameLayout.refreshComplete();
                refreshData(parser);
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    protected void refreshData(BaseParser parser) {
        dismissPD();
        SayHelloListParser sayHelloListParser = (SayHelloListParser) parser;

        // An empty first page shows the empty view with a tip and returns before the list or mPage
        // changes.
        if (mPage == 1 && sayHelloListParser.getHelloUser().size() == 0) {
            showEmptyView(false);
            setTipsText("暂时没有任何人向你打招呼");
            return;

        } else if (mPage != 1 && sayHelloListParser.getHelloUser().size() == 0) {
            new ToastView("没有更多数据了~").show();
            setLoadMoreState(true, Integer.parseInt("-3"));
            return;
        }

        setLoadMoreState(true, Integer.parseInt("-3"));
        // The placeholder header is inflated and added once, before the first setAdapter call. If
        // the activity is gone, the response is dropped and mPage is unchanged.
        if (mPlaceHolderView == null) {
            createPlaceHolderView();
            if (mPlaceHolderView == null) {
                return;
            }
            mListView.addHeaderView(mPlaceHolderView);
        }

        // Without an activity the page is not applied and mPage stays the same.
        if (getActivity() != null) {
            if (mAdapter == null) {
                mAdapter = new MyAdapter(getActivity());
                // On the first applied page, mUsers is replaced by the parser's own list.
                // MyAdapter reads the field each time, so it sees the new list.
                mUsers = sayHelloListParser.getHelloUser();
                mListView.setAdapter(mAdapter);
            } else {
                // An existing adapter with mPage 1 means a refresh, so the old rows are cleared
                // before the new ones are appended.
                if (mPage == 1) {
                    mUsers.clear();
                }
                mUsers.addAll(sayHelloListParser.getHelloUser());
                mAdapter.notifyDataSetChanged();
            }

            // Example: after page 1 is applied, mPage becomes 2, and the next load-more asks for
            // page 2.
            mPage++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because of the header and footer, the ListView wraps the adapter, and getItem returns
        // null for those extra views; the null check skips them.
        SayHelloUser user = (SayHelloUser) parent.getAdapter().getItem(position);
        if (user != null) {
            UserBusinessUtils.startOtherHomePage(view.getContext(), user.getUid1());
        }
    }

    public class MyAdapter extends BaseAdapter {
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // position is already relative to mUsers, since the wrapping adapter removes the
            // header offset.
            final SayHelloUser user = mUsers.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.user_item_basic, parent, false);
                holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_hellmsg);
                holder.tv_add = (TextView) convertView.findViewById(R.id.iv_add_first);
                holder.iv_authen_first = (ImageView) convertView.findViewById(R.id.iv_authen_first);
                holder.tv_name_first = (TextView) convertView.findViewById(R.id.tv_name_first);
                holder.tv_special_first = (TextView) convertView.findViewById(R.id.tv_special_first);
                holder.icon_header_first = (ImageView) convertView.findViewById(R.id.icon_header_first);
                holder.view_divider = convertView.findViewById(R.id.view_divider);
                holder.view_divider2 = convertView.findViewById(R.id.view_divider2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set every text colour, because recycled rows keep the colours from
            // their previous binding.
            if (user.getIsread() == 1) {
                holder.setAlreadyRead(mContext);
            } else {
                holder.setNotRead(mContext);
            }

            holder.tv_msg.setText(user.getMessage());
            holder.tv_name_first.setText(user.getUsername());
            holder.tv_special_first.setText(user.getSpecialty_name());

            ImageLoader.getInstance().displayImage(user.getHead_ico(), holder.icon_header_first, AppUtils.avatorCircleOptions);
            // 隐藏分割线
            if (position == mUsers.size() - 1) {
                holder.view_divider.setVisibility(View.GONE);
                holder.view_divider2.setVisibility(View.VISIBLE);
            } else {
                holder.view_divider.setVisibility(View.VISIBLE);
                holder.view_divider2.setVisibility(View.GONE);
            }

            UserBusinessUtils.setVerifySex(user.getIs_expert(), user.getIsinside(), user.getSex(), user.getVerified_status(), holder.iv_authen_first);
            UserBusinessUtils businessUtils = new UserBusinessUtils(progressListener);
            // follow_status must be a numeric string, or parseInt throws NumberFormatException. A
            // callback status of -1 shows a failure toast. Any other status is stored back on the
            // user as a string, and the list redraws so the button reflects it.
            businessUtils.followStatus(getActivity(), holder.tv_add, user.getUid1(), Integer.parseInt(user.getFollow_status()), new FollowCallback() {
                @Override
                public void onResult(int status) {
                    if (status == -1) {
                        new ToastView("操作失败").showCenter();
                    } else {
                        user.setFollow_status("" + status);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        private ImageView icon_header_first, iv_authen_first;
        private TextView tv_name_first, tv_special_first;
        private TextView tv_msg, tv_add;
        private View view_divider;
        private View view_divider2;

        public void setAlreadyRead(Context context) {
            tv_msg.setTextColor(context.getResources().getColor(R.color.color_text_lighter_gray));
            tv_name_first.setTextColor(context.getResources().getColor(R.color.color_text_lighter_gray));
            tv_special_first.setTextColor(context.getResources().getColor(R.color.color_text_lighter_gray));
        }

        /**
         * An unread row uses dark black for the message and name, and dark gray for the specialty.
         */
        public void setNotRead(Context context) {
            tv_msg.setTextColor(context.getResources().getColor(R.color.color_text_dark_black));
            tv_name_first.setTextColor(context.getResources().getColor(R.color.color_text_dark_black));
            tv_special_first.setTextColor(context.getResources().getColor(R.color.color_text_dark_gray));
        }


    }

}
