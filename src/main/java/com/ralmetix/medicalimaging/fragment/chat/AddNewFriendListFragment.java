/*
 * Fragment listing users who sent the current user a greeting, with pull-to-refresh and a footer
 * that loads further pages. requestData sends a paged request, and refreshData handles the reply
 * against the page counter mPage. The reply builds the header on first use, then shows the empty
 * state, stops paging or adds users. MyAdapter renders mUsers with read and unread colours and a
 * follow button that updates its row. onCreateView sets up the list and adapter, and
 * onActivityCreated then sends the first request.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.content.Context;
import android.content.Intent;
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
import com.ralmetix.medicalimaging.activity.AddFriendsActivity;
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

public class AddNewFriendListFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener,View.OnClickListener {
	private View mView;
	private LayoutInflater mInflater;
	/**
	 * Backing list for MyAdapter. It is replaced on page-1 replies and appended to on later pages.
	 */
	private List<SayHelloUser> mUsers = new ArrayList<SayHelloUser>();
	/**
	 * Next page to request. It starts at 1, is reset to 1 on refresh, and only increases after a
	 * non-empty page has been applied.
	 */
	protected int mPage = 1;
	private MyAdapter mAdapter;
    private MyPtrFrameLayout myPtrFrameLayout;
    /**
     * Given to each UserBusinessUtils in getView so follow actions can show and hide progress.
     */
    private ShowProgressListener progressListener;
    private View newFriendView;
    private View emptyView;
    private TextView tvTips;
    /**
     * Page of the most recently sent request; it is compared with mPage to drop a repeated
     * load-more.
     */
    private int mCurrentPage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mView = inflater.inflate(R.layout.fragment_sayhellolist, container, false);
		mListView = (ListView) mView.findViewById(android.R.id.list);
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(this);
		// pauseOnScroll false and pauseOnFling true pause image loading only during flings. Scroll
		// events are still passed on to mOnScrollListener.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.sayhello_ptr_frame_layout);
		mAdapter = new MyAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		return createView(mView);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        showProgress();
        // First load from page 1. refreshData dismisses the progress shown here.
        requestData(false);
        // Pull-to-refresh always reloads from page 1. refreshComplete is called from the response
        // callback.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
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
     * Inflated on the first reply rather than in onCreateView. The null check stops a second
     * header being added on later replies. emptyView and tvTips exist only after this runs, so
     * refreshData calls it before showEmpty or hideEmpyt.
     */
    private void createHeadView() {
        if (newFriendView == null) {
            newFriendView = mInflater.inflate(R.layout.header_new_friend, null);
            newFriendView.findViewById(R.id.tv_add_friend).setOnClickListener(this);
            emptyView = newFriendView.findViewById(R.id.empty_view);
            tvTips = (TextView) newFriendView.findViewById(R.id.tv_tips);
            mListView.addHeaderView(newFriendView);
        }
    }

	@Override
	public void requestMoreData() {
		requestData(true);
	}

	public static AddNewFriendListFragment newInstance() {
		return new AddNewFriendListFragment();
	}
	
	/**
	 * isLoadMore false resets to page 1. For example, after page 2 is applied mPage is 3; a second
	 * load-more while page 3 is loading finds mCurrentPage 3 equal to mPage 3 and returns while
	 * isLoadingMore() is true.
	 */
	private void requestData(boolean isLoadMore) {
        // Skip when this page is already being loaded
        if (isLoadMore && mCurrentPage == mPage && isLoadingMore()) return;
        L.e("requestPinglunData " + mPage);
        if (!isLoadMore){
            mPage = 1;
        }
        mCurrentPage = mPage;
        MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL+"forum/follow/follow_hello_list", HttpParams.sayhello_list(mPage),
                new SayHelloListParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Ends the pull animation for both refresh and load-more replies, then applies the
                // data.
                myPtrFrameLayout.refreshComplete();
                refreshData(parser);
            }


        });
        HttpUtil.addRequest(request);
    }
	
	/**
	 * mPage is read when the reply arrives, not when the request was sent. For example, 10 users
	 * on page 1 replace the list and mPage becomes 2. If page 2 then returns 0 users, a toast is
	 * shown and mPage stays 2. If the fragment is detached, a non-empty reply is dropped and mPage
	 * is not advanced.
	 */
	protected void refreshData(BaseParser parser) {
		dismissPD();
		SayHelloListParser sayHelloListParser = (SayHelloListParser) parser;
        createHeadView();
        if (mPage == 1 && sayHelloListParser.getHelloUser().size() == 0) {
            showEmpty();
            mUsers.clear();
            mAdapter.notifyDataSetChanged();
        } else if (mPage != 1 && sayHelloListParser.getHelloUser().size() == 0) {
            new ToastView("没有更多数据了~").show();
            setLoadMoreState(true, Integer.parseInt("-3"));
        } else {
            setLoadMoreState(true, Integer.parseInt("-3"));
            if (getActivity() != null) {
                hideEmpyt();
                if (mPage == 1) {
                    mUsers.clear();
                }
                mUsers.addAll(sayHelloListParser.getHelloUser());
                mAdapter.notifyDataSetChanged();
                mPage++;
            }
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the ListView's own adapter, which wraps the header and footer. Those
		// rows return null there because they were added without a data object, and the null check
		// skips them.
		SayHelloUser sayHelloUser = (SayHelloUser) parent.getAdapter().getItem(position);
		if(sayHelloUser!=null) {
			UserBusinessUtils.startOtherHomePage(view.getContext(), sayHelloUser.getUid1());
		}
		
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_friend:
                startActivity(new Intent(getActivity(), AddFriendsActivity.class));
                break;
        }

    }

    /**
     * Inner class that reads the fragment's mUsers and mInflater directly. Positions here exclude
     * the header and footer.
     */
    public class MyAdapter extends BaseAdapter {
		private Context mContext;
		
		public MyAdapter(Context context){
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
			final SayHelloUser sayHelloUser = mUsers.get(position);
			ViewHolder viewHolder;
			if(convertView==null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.user_item_basic, parent, false);
				viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_hellmsg);
				viewHolder.tv_add = (TextView) convertView.findViewById(R.id.iv_add_first);
				viewHolder.iv_authen_first = (ImageView) convertView.findViewById(R.id.iv_authen_first);
				viewHolder.tv_name_first = (TextView) convertView.findViewById(R.id.tv_name_first);
				viewHolder.tv_special_first = (TextView) convertView.findViewById(R.id.tv_special_first);
				viewHolder.icon_header_first = (ImageView) convertView.findViewById(R.id.icon_header_first);
				viewHolder.view_divider = convertView.findViewById(R.id.view_divider);
				viewHolder.view_divider2 = convertView.findViewById(R.id.view_divider2);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

            // An isread value of 1 draws the row in light grey; any other value draws it dark.
            if (sayHelloUser.getIsread() == 1) {
                viewHolder.setAlreadyRead(mContext);
            } else {
                viewHolder.setNotRead(mContext);
            }
			viewHolder.tv_msg.setText(sayHelloUser.getMessage());
			viewHolder.tv_name_first.setText(sayHelloUser.getUsername());
			viewHolder.tv_special_first.setText(sayHelloUser.getSpecialty_name());
			ImageLoader.getInstance().displayImage(sayHelloUser.getHead_ico(), viewHolder.icon_header_first, AppUtils.avatorCircleOptions);

            // Both dividers are set on every bind because a recycled row keeps the previous
            // visibility. Only the last row shows view_divider2.
            if (position == mUsers.size() - 1) {
                viewHolder.view_divider.setVisibility(View.GONE);
                viewHolder.view_divider2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_divider.setVisibility(View.VISIBLE);
                viewHolder.view_divider2.setVisibility(View.GONE);
            }


			UserBusinessUtils.setVerifySex(sayHelloUser.getIs_expert(),sayHelloUser.getIsinside(),
					sayHelloUser.getSex(),sayHelloUser.getVerified_status(),viewHolder.iv_authen_first);

			// A new UserBusinessUtils is made for every bind. follow_status is parsed with
			// Integer.parseInt, so a non-numeric value throws NumberFormatException.
			UserBusinessUtils businessUtils = new UserBusinessUtils(progressListener);
			businessUtils.followStatus(getActivity(),viewHolder.tv_add,sayHelloUser.getUid1(),Integer.parseInt(sayHelloUser.getFollow_status()), new FollowCallback() {
				@Override
				public void onResult(int status) {
					// -1 shows a failure toast. Any other status is stored on the item, and the
					// list redraws so the button shows the new state.
					if(status == -1){
						new ToastView("操作失败").showCenter();
					}else{
						sayHelloUser.setFollow_status(String.valueOf(status));
						mAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Cached in each row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		private TextView tv_msg;
		private TextView tv_add;
		private TextView tv_name_first;
		private TextView tv_special_first;
		private ImageView iv_authen_first;
		private ImageView icon_header_first;
        private View view_divider;
        private View view_divider2;

        public void setAlreadyRead(Context context) {
            tv_msg.setTextColor(context.getResources().getColor(R.color.color_text_lighter_gray));
            tv_name_first.setTextColor(context.getResources().getColor(R.color.color_text_lighter_gray));
            tv_special_first.setTextColor(context.getResources().getColor(R.color.color_text_lighter_gray));
        }

        public void setNotRead(Context context) {
            tv_msg.setTextColor(context.getResources().getColor(R.color.color_text_dark_black));
            tv_name_first.setTextColor(context.getResources().getColor(R.color.color_text_dark_black));
            tv_special_first.setTextColor(context.getResources().getColor(R.color.color_text_dark_gray));
        }
	}

    /**
     * Needs createHeadView to have run first, since emptyView and tvTips are null until then.
     */
    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        tvTips.setText("暂时没有任何人向你打招呼");
    }

    private void hideEmpyt() {
        emptyView.setVisibility(View.GONE);
    }
}
