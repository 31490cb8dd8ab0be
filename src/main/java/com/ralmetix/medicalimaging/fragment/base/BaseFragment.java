package com.ralmetix.medicalimaging.fragment.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.util.BroadcastUtil;
import com.ralmetix.medicalimaging.widget.CustomProgressDialog;

import java.util.List;

/**
 * Base of the app's fragments: the progress dialog, the empty view (empty_view, tv_tips,
 * tv_empty_action in the fragment's layout) and lazy loading.
 * <p>
 * Lazy loading: a subclass returns its view through createView(view) from onCreateView. The first
 * time the view exists and the fragment is visible to the user (setUserVisibleHint(true), which a
 * ViewPager sets for its current page), lazyLoad() runs once. loadWhenVisible() and
 * loadWhenInvisible() run each time the fragment becomes visible or hidden.
 */
public class BaseFragment extends Fragment {
	protected Context mContext;
	protected Activity mActivity;
	protected CustomProgressDialog progressDialog;

	private View contentView;
	protected View empty_view;
	protected TextView tv_tips, tv_empty_action;

	/** The view exists (createView was called). */
	private boolean isPrepared;
	/** lazyLoad has run. */
	private boolean isLazyLoaded;
	/** The fragment is visible to the user. */
	private boolean mIsVisibleToUser;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
	}

	private BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isRegisterBroadcastReceiver()) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null && "BroadcastAction_01".equals(intent.getAction())) {
						onBroadcastAction_01();
					}
				}
			};
			BroadcastUtil.registerReceiver(mBroadcastReceiver, new IntentFilter("BroadcastAction_01"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			BroadcastUtil.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	/** Whether the fragment hears the app broadcast "BroadcastAction_01" (as BaseActivityNew). */
	protected boolean isRegisterBroadcastReceiver() {
		return false;
	}

	/** Called on the broadcast "BroadcastAction_01" when isRegisterBroadcastReceiver(). */
	protected void onBroadcastAction_01() {
	}

	/**
	 * Marks the view as ready and, once it is attached (after the subclass has found its views in
	 * onActivityCreated), runs lazyLoad when the fragment is visible.
	 */
	protected View createView(View view) {
		isPrepared = true;
		view.post(new Runnable() {
			@Override
			public void run() {
				if (getUserVisibleHint()) {
					mIsVisibleToUser = true;
					tryLazyLoad();
				}
			}
		});
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			mIsVisibleToUser = true;
			loadWhenVisible();
			tryLazyLoad();
		} else if (mIsVisibleToUser) {
			mIsVisibleToUser = false;
			loadWhenInvisible();
		}
	}

	private void tryLazyLoad() {
		if (isPrepared && mIsVisibleToUser && !isLazyLoaded) {
			isLazyLoaded = true;
			lazyLoad();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A new view (after the fragment comes back from the back stack) loads again.
		isPrepared = false;
		isLazyLoaded = false;
		dismissPD();
	}

	/** Loads the fragment's data, once, when it is first shown. */
	protected void lazyLoad() {
	}

	/** Called each time the fragment becomes visible to the user. */
	protected void loadWhenVisible() {
	}

	/** Called each time the fragment stops being visible to the user. */
	protected void loadWhenInvisible() {
	}

	public void showProgress() {
		showProgress(R.string.hold_on, true);
	}

	public void showProgress(int resID, boolean canBack) {
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			Activity activity = getActivity();
			if (activity != null && !activity.isFinishing()) {
				progressDialog = new CustomProgressDialog(activity, getResources().getString(resID));
				progressDialog.setCancelable(canBack);
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	public void dismissPD() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Finds the empty view in the fragment's view; contentView is shown and hidden opposite to it.
	 */
	protected void initEmptyView(View rootView, View contentView) {
		this.contentView = contentView;
		tv_tips = (TextView) rootView.findViewById(R.id.tv_tips);
		tv_empty_action = (TextView) rootView.findViewById(R.id.tv_empty_action);
		empty_view = rootView.findViewById(R.id.empty_view);
		if (tv_empty_action != null) {
			tv_empty_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickToReload();
				}
			});
		}
	}

	/** The "tap to retry" action of the empty view. */
	protected void clickToReload() {
	}

	protected void showEmptyView() {
		showEmptyView(false);
	}

	/**
	 * Shows the empty view instead of the content.
	 *
	 * @param isNeedShowActionView whether to show the retry action
	 */
	protected void showEmptyView(boolean isNeedShowActionView) {
		if (tv_empty_action != null) {
			tv_empty_action.setVisibility(isNeedShowActionView ? View.VISIBLE : View.GONE);
		}
		if (empty_view != null)
			empty_view.setVisibility(View.VISIBLE);
		if (contentView != null) {
			contentView.setVisibility(View.GONE);
		}
	}

	protected void hideEmptyView() {
		if (empty_view != null)
			empty_view.setVisibility(View.GONE);
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	/** Shows the retry action of the empty view. */
	protected void showActionView() {
		if (tv_empty_action != null)
			tv_empty_action.setVisibility(View.VISIBLE);
	}

	protected void setActionText(int resId) {
		if (tv_empty_action != null)
			tv_empty_action.setText(resId);
	}

	protected void setActionText(String string) {
		if (tv_empty_action != null)
			tv_empty_action.setText(string);
	}

	/** The picture above the empty view's tip. */
	protected void setEmptyImage(int resId) {
		if (tv_tips != null)
			tv_tips.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	protected void setTipsText(int resId) {
		if (tv_tips != null)
			tv_tips.setText(resId);
	}

	protected void setTipsText(String string) {
		if (tv_tips != null)
			tv_tips.setText(string);
	}

	/** true when the list has items. */
	public boolean checkList(List list) {
		return list != null && list.size() > 0;
	}

	/** The outermost fragment holding this one (itself when it is not nested). */
	public Fragment getRootFragment() {
		Fragment fragment = this;
		while (fragment.getParentFragment() != null) {
			fragment = fragment.getParentFragment();
		}
		return fragment;
	}

	/** true when the object is not null. */
	public boolean checkObject(Object object) {
		return object != null;
	}

	/** true when the text is neither empty nor "[null]". */
	public boolean checkString(String text) {
		return (!TextUtils.isEmpty(text) && !TextUtils.equals("[null]", text));
	}
}
