/*
 * Shows a paged list of the user's collected items for one module from /Isearch/getAllCollected,
 * using a page counter, a loading flag and an end marker the same way as the recently viewed list.
 * The module type and a from argument are read from the fragment arguments before the first
 * request. Here onResponse sets the empty view from the first page's result. When from is
 * "message", tapping an item asks for confirmation and then returns a link to it to the calling
 * activity as its result; otherwise the item is opened. Long clicks offer add-to-home or removing
 * the collection entry.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchJiBingChangYongHeadAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部收藏
 */
public class ISearchCommonAllShouCangFragment extends BaseFragmentHasFooter 
	implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,ISearchUtil.CommonResponseListener {


	private Context mContext;
	private LinearLayout mEmptyView;
	private ProgressBar  mPbLoadingBar;
	/**
	 * Next page to request. It advances only after a non-empty page, so an empty or failed page
	 * leaves it unchanged.
	 */
	private int mPage = 1;
	/**
	 * Set before each request and cleared in onResponse, so requestMoreData cannot start a request
	 * while one is pending.
	 */
	private boolean isLoading = false;
	/**
	 * Every collected page received so far, shared with the adapter and indexed by click
	 * positions.
	 */
	private List<ISearchCommonResponseData> mUserShouCang = new ArrayList<ISearchCommonResponseData>();
	private ISearchJiBingChangYongHeadAdapter mISearchJiBingChangYongHeadAdapter;

	public static String mModuleType;

	/**
	 * Caller tag from the arguments. Only the value "message" changes what a tap does.
	 */
	private String mFrom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_jibing_alldiseaserecentlyviewed, container, false);
		mListView = (ListView) root.findViewById(R.id.lv_content_list);
		mListView.addFooterView(onCreateFooterView(inflater));
		initViews(root);

		mModuleType = getArguments().getString(ISearchUtil.REQUEST_MODULE_TYPE);
		mFrom = getArguments().getString("from");

		// Set directly so a scroll during the first load cannot trigger a duplicate page-1
		// request.
		isLoading = true;
		requestAllDiseaseRecentlyViewedData();
		return root;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	private void initViews(View root){
		mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,
				true, mOnScrollListener));
		mISearchJiBingChangYongHeadAdapter = new ISearchJiBingChangYongHeadAdapter(getActivity());

		mListView.setAdapter(mISearchJiBingChangYongHeadAdapter);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);

		// A freshly built view starts with paging open again.
		setLoadedEnd(false);
		mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);

	}

	public void requestMoreData() {
		// No request while one is pending or after the end was reached by an empty page or an
		// error.
		if(!isLoadedEnd() && !isLoading){
			isLoading = true;
			requestAllDiseaseRecentlyViewedData();
		}
	}

	public void requestAllDiseaseRecentlyViewedData(){
		mPbLoadingBar.setVisibility(View.VISIBLE);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mPage);
			jsonObject.put("module", mModuleType);
		} catch (JSONException e) {
			// If put fails, the exception is only printed and the request is still sent.
			e.printStackTrace();
		}
		// Same page and module body as the recently viewed list, sent to the collected endpoint.
		ISearchUtil.commonRequest(jsonObject, "/Isearch/getAllCollected", this);
	}

	@Override
	public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
		isLoading = false;
		mPbLoadingBar.setVisibility(View.GONE);
		List<ISearchCommonResponseData> userRecentlyViewed = iSearchCommonResponse.getUserCollect();

		// On page 1 the empty view follows whether any items came back; on later pages it is
		// always hidden. For example, a first page of zero items shows it, but a third page of
		// zero items does not.
		if(mPage == 1){
			if (userRecentlyViewed == null ||  userRecentlyViewed.size() < 1) {
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mEmptyView.setVisibility(View.GONE);

			}

		}else{
			mEmptyView.setVisibility(View.GONE);
		}

		// A null or empty page ends paging, leaving mPage and the list as they were.
		if(null == userRecentlyViewed || userRecentlyViewed.size() < 1){
			setLoadedEnd(true);
			return;
		}

		mPage++;
		mUserShouCang.addAll(userRecentlyViewed);
		// The full accumulated list is passed, not only the new page.
		mISearchJiBingChangYongHeadAdapter.setData(mUserShouCang,true);
	}

	@Override
	public void onError(String tips) {
		mPbLoadingBar.setVisibility(View.GONE);
		setLoadedEnd(true);
		// Only an error before any page loaded shows the empty view; later errors keep the loaded
		// items visible.
		if(mPage == 1){
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final ISearchCommonResponseData iSearchCommonResponseData = mUserShouCang.get(position);
		if (iSearchCommonResponseData != null) {
			// TextUtils.equals handles null, so a missing from argument takes the else branch and
			// opens the item.
			if (TextUtils.equals("message", mFrom)) {
				String message = "您确定发送该内容到当前聊天吗?";
				final MyDialog dialog = new MyDialog(getActivity(), "提示", message);
				dialog.setNoTitle();
				dialog.positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.putExtra("name", iSearchCommonResponseData.getName());
						String url = iSearchCommonResponseData.getUrl();
						// If the item has no URL, its info field is used in its place.
						if (TextUtils.isEmpty(url)) {
							url = iSearchCommonResponseData.getInfo();
						}
						intent.putExtra("url", "medical-lighter://type=12&class_type=" + iSearchCommonResponseData.getClass_type() + "&pipe_id=" + iSearchCommonResponseData.getPipe_id()
								+ "&name=" + iSearchCommonResponseData.getName() + "&url=" + url.replace(" ", "%20"));

						intent.putExtra("class_type", iSearchCommonResponseData.getClass_type());

						// The result goes back to the activity that started this one, which then
						// closes.
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
				});

				dialog.negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();

					}
				});
				dialog.show();
			} else
				ISearchUtil.launchActivity(mContext,iSearchCommonResponseData);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		ISearchUtil.showOnItemLongClickDialog(mContext,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is 0 to add this single item to home and 1 to cancel its collection.
				switch (which){
					case 0:
						ArrayList<ISearchCommonResponseData> arrayList = new ArrayList<ISearchCommonResponseData>();
						arrayList.add(mUserShouCang.get(position));
						ISearchUtil.requestAddToHome(arrayList);
						break;
					case 1:
						// Only cancelShouCangSucceed removes the row, after the server call
						// succeeds; shouCangSucceed is left empty and shouCangError only shows a
						// toast.
						ISearchUtil.cancleShouCang(mUserShouCang.get(position), new ISearchUtil.ShouCangListener() {
							@Override
							public void shouCangSucceed() {
								
							}
							@Override
							public void cancelShouCangSucceed() {
								new ToastView("删除成功").show();
								mUserShouCang.remove(position);
								mISearchJiBingChangYongHeadAdapter.notifyDataSetChanged();
							}

							@Override
							public void shouCangError() {
								new ToastView("删除失败").show();
								
							}
						}, mModuleType);
						break;
				}
			}
		});
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

}
