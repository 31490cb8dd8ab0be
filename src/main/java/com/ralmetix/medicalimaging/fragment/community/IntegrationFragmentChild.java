/*
 * Lists point-change records page by page from jfpoints/get_details, sending trade type "2", or
 * "4" when the "qingyinbi" argument matches. Pull-to-refresh and the first load call
 * requestData(false), the load-more footer calls requestData(true), and the queued request's
 * callback runs parseData and then loadAdapter. mIntegrationList is the single list that both this
 * fragment and its adapter read and write. The page counters and the in-flight flag carry state
 * between the request and its reply, so a reply is always applied against the page last asked for.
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

public class IntegrationFragmentChild extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener{
	public View mView;
	public MyPtrFrameLayout myPtrFrameLayout;
	/**
	 * Page sent by the next request; reset to 1 on refresh.
	 */
	public int mRequestPage = 1;
	/**
	 * Fallback page restored when a reply is empty or its code is not "0".
	 */
	public int mCurrentPage;
	public List<IntegrationBean> mIntegrationList = new ArrayList<IntegrationBean>();


	public MedicalRequest mMedicalRequest;
	public IntegrationAdapter mAdapter;
	/**
	 * Trade type used unless the "qingyinbi" argument equals "qingyinbi".
	 */
	public String trade_type = "2";
	/**
	 * Set while a request is out; guards load-more only.
	 */
	private boolean mIsRequesting;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_integration, container, false);

		mListView = (ListView) mView.findViewById(android.R.id.list);
		myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.community_ptr_frame);
		// Footer goes in before setAdapter, as older ListView versions require.
		mListView.addFooterView(onCreateFooterView(inflater));
		mListView.setOnItemClickListener(this);
		// Flings pause image loading; the base scroll listener still gets every event through this
		// wrapper.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
		return createView(mView);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLoadMoreState(false, -3);
		// The initial load is a refresh: list cleared, page 1 requested.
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
		setLoadMoreState(true, 0);
		requestData(true);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	/**
	 * Refresh sets both counters to 1 and clears the shared list, telling the adapter right away.
	 * Load-more records the current page for rollback and then increments. Example: counters at 2
	 * and 3 after two pages; a load-more makes them 3 and 4 and requests page 4.
	 */
	public void requestData(boolean isLoadMore){
		// Stops a second load-more from skipping a page while one is pending.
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
			// This holds after either branch above: refresh makes isLoadMore false, and load-more
			// leaves the two counters one apart.
			if ((!isLoadingMore()||!isLoadMore)||mCurrentPage!=mRequestPage) {									
				mMedicalRequest = getRequest();
				mIsRequesting = true;
				HttpUtil.addRequest(mMedicalRequest);
			}

	}


	/**
	 * Reads mRequestPage at build time, so the counters must be set first. getArguments() is
	 * expected to be non-null here.
	 */
	public MedicalRequest getRequest(){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("page", mRequestPage);
			 String qingyinbi=getArguments().getString("qingyinbi");
			if(TextUtils.equals("qingyinbi",qingyinbi))
			{
				jsonObject.put("trade_type", "4");
			}else{
				jsonObject.put("trade_type", trade_type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest request=new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"jfpoints/get_details", HttpParams.getRequestJsonString("jfpoints/get_details", jsonObject),new BaseParser(), new ICallBack<BaseParser>() {

			@Override
			public void onRespose(BaseParser parser) {
				// Cleared before parsing so later load-mores are not blocked.
				mIsRequesting = false;
				dismissPD();
				parseData(parser);
				myPtrFrameLayout.refreshComplete();
				// The footer is reset to -3 after every reply, success or not.
				setLoadMoreState(true, -3);					 
			}
		});
		return request;
	}


	/**
	 * On code "0", each entry of "response" becomes an IntegrationBean appended to the shared
	 * list. Empty data and error codes both restore mRequestPage to mCurrentPage. Example: a
	 * load-more for page 3 gets an empty array, mRequestPage returns to 2, and the next load-more
	 * retries page 3. A JSONException only prints its trace and leaves the counters unchanged.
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
	 * First call creates the adapter around mIntegrationList and attaches it; later calls just
	 * notify. It is skipped when detached, because getView needs the activity to inflate rows.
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
		// Cancels the outstanding request so its callback does not reach a destroyed view.
		if (mMedicalRequest!=null) {
			mMedicalRequest.cancel();
		}
		// Forces a fresh adapter for the next view's ListView.
		mAdapter=null;
	}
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

		/**
		 * Rows come from integration_item and are reused through the ViewHolder tag.
		 */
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

			// Timeline lines by position: a lone row shows head and tail, the first of many shows
			// head and middle, inner rows show middle, and the last shows tail. Example with 2
			// rows: position 0 shows head and middle, position 1 shows tail. Each branch resets
			// all three lines since convertView may come from another position.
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
				// Points are parsed from text and truncated: "5.9" becomes "+5" and "-2.4" becomes
				// "-2"; empty text gives "+0". Text that is not a number makes Float.valueOf
				// throw.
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
