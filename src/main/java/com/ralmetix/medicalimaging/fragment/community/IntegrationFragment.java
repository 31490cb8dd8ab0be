/*
 * Shows a paged list of point-change records from the jfpoints/get_details endpoint, with
 * pull-to-refresh and a load-more footer. requestData resets or advances the page counters, and
 * getRequest builds and queues the HTTP request. The request's callback hands the reply to
 * parseData, which appends records to mIntegrationList and calls loadAdapter. The adapter holds
 * the same list object as the fragment, so clearing or appending to mIntegrationList changes what
 * the ListView shows after notifyDataSetChanged. mRequestPage, mCurrentPage and mIsRequesting are
 * shared by these steps and tie each response back to the page that was asked for.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.IntegrationActivity;
import com.ralmetix.medicalimaging.bean.IntegrationBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener{
	public View mView;
	public MyPtrFrameLayout myPtrFrameLayout;
	/**
	 * Page number that the next request sends; starts at 1 and is reset to 1 on every refresh.
	 */
	public int mRequestPage=1;
	/**
	 * Page to roll back to when a response is empty or fails, so the same page is asked for again.
	 */
	public int mCurrentPage;
	public List<IntegrationBean> mIntegrationList=new ArrayList<IntegrationBean>();
	public TextView tv_title_integration;


	public MedicalRequest mMedicalRequest;
	public IntegrationAdapter mAdapter;
	/**
	 * True from sending a request until its callback runs; only load-more checks it.
	 */
	private boolean mIsRequesting;
	/**
	 * Trade type sent when the "qingyinbi" argument does not match.
	 */
	public String trade_type = "1";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_integration, container, false);

		mListView = (ListView) mView.findViewById(android.R.id.list);
		myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
		// The footer is added before any adapter is set on the list; on older Android versions,
		// calling addFooterView after setAdapter throws.
		mListView.addFooterView(onCreateFooterView(inflater));
		mListView.setOnItemClickListener(this);
		// Image loading pauses only during flings, and the base class's scroll listener is chained
		// so it still receives scroll events.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
		return createView(mView);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Footer state is set before the first load; the meaning of -3 lies in the base class.
		setLoadMoreState(false, -3);


		// The first page is loaded as a refresh, which clears the list and starts at page 1.
		requestData(false);

		myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(false);
			}
		});
		if (getActivity()!=null) {
			IntegrationActivity activity=(IntegrationActivity)getActivity();
		}
	}
	@Override
	public View onCreateFooterView(LayoutInflater inflater) {
		return super.onCreateFooterView(inflater);
	}
	@Override
	public void requestMoreData() {
		// Footer state changes before the request is sent.
		setLoadMoreState(true, 0);
		requestData(true);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	/**
	 * Load-more advances the page; any other call restarts at page 1 and empties the list at once,
	 * notifying the adapter so the ListView does not show rows that are gone from the shared list.
	 * Example: after a refresh mRequestPage is 1; a load-more sets mCurrentPage to 1 and
	 * mRequestPage to 2, so page 2 is requested.
	 */
	public void requestData(boolean isLoadMore){
		// A load-more while a request is pending is dropped so the page counter is not advanced
		// twice; a refresh is not held back by this flag.
		if (isLoadMore && mIsRequesting) {
			return;
		}
		if (isLoadMore) {
			mCurrentPage=mRequestPage;
			mRequestPage++;
		}else{
			mCurrentPage=1;
			mRequestPage=1;
			mIntegrationList.clear();
			if (mAdapter!=null) {
				mAdapter.notifyDataSetChanged();
			}
		}	
			// After a load-more, mRequestPage is mCurrentPage plus one (for example 2 against 1),
			// and after a refresh isLoadMore is false, so the request is sent in both cases.
			if ((!isLoadingMore()||!isLoadMore)||mCurrentPage!=mRequestPage) {									
				mMedicalRequest = getRequest();
				// Set before queueing so a load-more triggered meanwhile returns early.
				mIsRequesting = true;
				HttpUtil.addRequest(mMedicalRequest);
			}

	}


	/**
	 * Builds the request body from mRequestPage, so requestData must update the counters before
	 * calling this. Trade type is "3" when the fragment's "qingyinbi" argument equals "qingyinbi",
	 * otherwise trade_type.
	 */
	public MedicalRequest getRequest(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("page", mRequestPage);
			 String qingyinbi=getArguments().getString("qingyinbi");
			if(TextUtils.equals("qingyinbi",qingyinbi))
			{
				jsonObject.put("trade_type", "3");
			}else{
				jsonObject.put("trade_type", trade_type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest request=new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"jfpoints/get_details", HttpParams.getRequestJsonString("jfpoints/get_details", jsonObject),new BaseParser(), new ICallBack<BaseParser>() {

			@Override
			public void onRespose(BaseParser parser) {
				// The flag is cleared first so the next load-more can run whatever parsing does.
				mIsRequesting = false;
				dismissPD();
				parseData(parser);
				// Ends the pull-to-refresh animation whether the reply carried data or not.
				myPtrFrameLayout.refreshComplete();
				setLoadMoreState(true, -3);					 
			}
		});
		return request;
	}


	/**
	 * A code of "0" means success; the "response" array is mapped item by item into beans appended
	 * to the list. An empty or missing array, or any other code, rolls mRequestPage back to
	 * mCurrentPage. Example: page 2 returns nothing, mRequestPage goes back to 1, and the next
	 * load-more asks for page 2 again. A JSONException only prints its trace and leaves the
	 * counters as they are.
	 */
	public void parseData(BaseParser parser){
		if (TextUtils.equals(parser.getCode(), "0")) {
			JSONArray jsonArray;
			String string = parser.getString();
			try {
				jsonArray = new JSONObject(string).optJSONArray("response");
				if(jsonArray!=null && jsonArray.length()!=0){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonBean = jsonArray.optJSONObject(i);
						IntegrationBean bean = new IntegrationBean();
						bean.setAddtime(jsonBean.optString("addtime"));
						bean.setBeforejfpoints(jsonBean.optString("beforejfpoints"));
						bean.setJfpoints(jsonBean.optString("jfpoints"));
						bean.setResultjfpoints(jsonBean.optString("resultjfpoints"));
						bean.setStage(jsonBean.optString("stage"));
						mIntegrationList.add(bean);
					}
					loadAdapter();
				}else{
					mRequestPage = mCurrentPage;//返回数据为空时回退页码
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}else{
			new ToastView("数据异常").showCenter();
			mRequestPage = mCurrentPage;//请求失败时回退页码
		}
	}




	/**
	 * The adapter is created once and given the fragment's own list, so later calls only notify
	 * it. Nothing happens without an attached activity, since rows are inflated with
	 * getActivity().
	 */
	public void loadAdapter(){
		if (getActivity()!=null) {
			if (mAdapter==null) {
				mAdapter=new IntegrationAdapter();
				mAdapter.setList(mIntegrationList);
				mListView.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}				
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the pending request so its callback does not touch views that are gone.
		if (mMedicalRequest!=null) {
			mMedicalRequest.cancel();
		}
		// Dropping the adapter makes loadAdapter create a new one and attach it to the list of the
		// next view.
		mAdapter=null;
	}
	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	public static final class ViewHolder {
		TextView tv_point;
		TextView tv_time;
		TextView tv_title;
		public View viewHeadLine;
		public View viewMiddleLine;
		public View viewTailLine;
	}

	public class IntegrationAdapter extends BaseAdapter{
		public List<IntegrationBean> mList;
		public void setList(List<IntegrationBean> list){
			mList=list;
		}
		public void clear() {
			if (mList!=null) {
				mList.clear();
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final IntegrationBean integrationBean=mList.get(position);
			ViewHolder viewHolder;
			if (convertView==null) {
				convertView=View.inflate(getActivity(), R.layout.integration_item, null);
				viewHolder=new ViewHolder();

				viewHolder.tv_point = (TextView) convertView.findViewById(R.id.tv_point);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.viewHeadLine = convertView.findViewById(R.id.view_head_line);
				viewHolder.viewMiddleLine = convertView.findViewById(R.id.view_middle_line);
				viewHolder.viewTailLine = convertView.findViewById(R.id.view_tail_line);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}

			// Each row draws a segment of a timeline: the first row shows the head and middle
			// lines, middle rows only the middle line, the last row only the tail line, and a lone
			// row shows head and tail. Each branch sets the visibility of all three lines because
			// recycled rows keep their old visibility. Example with 3 rows: position 0 shows head
			// and middle, 1 shows middle, 2 shows tail.
			if(position == 0){
				viewHolder.viewHeadLine.setVisibility(View.VISIBLE);		
				//表示数据中只有一个 既是开头\也是结尾
				//当只有一个item的时候 开头  结尾  显示
				if(getCount() == 1){  
					viewHolder.viewTailLine.setVisibility(View.VISIBLE);
					viewHolder.viewMiddleLine.setVisibility(View.GONE);
				}
				//有多个item时 第一个只显示开头和中间线
				else if(getCount()>1){
					viewHolder.viewTailLine.setVisibility(View.GONE);
					viewHolder.viewMiddleLine.setVisibility(View.VISIBLE);
				}
			}
			//中间的item只显示中间线
			if(position != getCount()-1 && position!= 0){
				viewHolder.viewMiddleLine.setVisibility(View.VISIBLE);
				viewHolder.viewHeadLine.setVisibility(View.GONE);
				viewHolder.viewTailLine.setVisibility(View.GONE);
			}

			if(position == getCount()-1 && position!= 0){
				viewHolder.viewHeadLine.setVisibility(View.GONE);
				viewHolder.viewMiddleLine.setVisibility(View.GONE);
				viewHolder.viewTailLine.setVisibility(View.VISIBLE);
			}
			if(integrationBean!=null){
				// jfpoints is parsed as a float and shown truncated to an int; non-negative values
				// get a "+" sign. Example: "12.7" shows "+12", "-3.5" shows "-3", and an empty
				// string shows "+0". A non-numeric string makes Float.valueOf throw
				// NumberFormatException.
				Float intergralNum = 0.0f;
				if(!TextUtils.isEmpty(integrationBean.getJfpoints())){
					intergralNum = Float.valueOf(integrationBean.getJfpoints());
				}
				if(intergralNum < 0){
					viewHolder.tv_point.setText(intergralNum.intValue()+"");
				}else{
					viewHolder.tv_point.setText("+"+intergralNum.intValue()+"");
				}
				viewHolder.tv_time.setText(integrationBean.getAddtime());
				viewHolder.tv_title.setText(integrationBean.getStage());
			}

			return convertView;
		}
	}
}
