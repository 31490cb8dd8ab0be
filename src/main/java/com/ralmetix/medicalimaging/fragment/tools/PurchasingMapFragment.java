package com.ralmetix.medicalimaging.fragment.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.adapter.A0_NormalGridAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.shareperf.LocalCache;
import com.ralmetix.medicalimaging.shareperf.RecordTipsShow;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of downloaded atlases. The list comes from the cached resource_list JSON, filtered to the
 * entries that exist on external storage either as an unpacked data folder or as a cached zip.
 */
public class PurchasingMapFragment extends BaseFragment implements  AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, A0_NormalGridAdapter.OnDeleteListener{

	
	private MedicalRequest medicalRequest;
	private GridView mGridView;
	private A0_NormalGridAdapter mAdapter;
	private LinearLayout mEmptyView;
	private List<Resource> mDataList;
	private LocalCache mLocalCache;
	private boolean mIsSelectToISearchHome = false;
	private A0_NormalGridAdapter.OnSearchItemSelectedListener mOnSearchItemSelectedListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocalCache = new LocalCache(getActivity());
		mTipRecorder = new RecordTipsShow(getActivity());
		// Each LESSION_UNREAD_TIPS broadcast refetches the unread count, which drives the update
		// badge on the grid.
		IntentFilter filter = new IntentFilter(Constants.LESSION_UNREAD_TIPS);
		BroadCastManagerUtil.registerBroadCast(receiver, filter);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_purchasing_map, container, false);
		initViews(root);
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the unread count is fetched here. The grid data is loaded in onResume.
		showProgress();
		getLesionMsgCountData();
	}

	public static PurchasingMapFragment newInstance() {
		PurchasingMapFragment aNormalFragment = new PurchasingMapFragment();
		return aNormalFragment;
	}
	/**
	 * 初始化相关view
	 * @param mainView
	 */
	private void initViews(View mainView) {
		mGridView = (GridView) mainView.findViewById(R.id.gv_normal);
		// mDataList is still null at this point, so the grid starts empty until refreshUI supplies
		// data.
		mAdapter = new A0_NormalGridAdapter(getActivity(), mDataList, mIsSelectToISearchHome, mOnSearchItemSelectedListener);
		mAdapter.setOnDeleteListener(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// In search-selection mode, item clicks are left to the adapter's selection listener, and
		// delete mode cannot be entered.
		if (!mIsSelectToISearchHome) {
			mGridView.setOnItemClickListener(this);
			mGridView.setOnItemLongClickListener(this);
		}


		mEmptyView = (LinearLayout) mainView.findViewById(R.id.empty_view);
		TextView tv = (TextView) mEmptyView.findViewById(R.id.tv_tips);
		tv.setText("暂无内容，请去图谱商城下载");

	}

	public A0_NormalGridAdapter getAdapter(){
		return mAdapter;
	}

	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if(hidden){
			UMUtil.onPageEnd("tool_pv");
		}else{
			UMUtil.onPageStart("tool_pv");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so downloads finished elsewhere appear when the user returns.
		requestData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (medicalRequest != null) {
			medicalRequest.cancel();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean onLongClickState = mAdapter.getOnLongClickState();

		// While delete mode is on, a tap only leaves that mode and does not open the atlas.
		if (onLongClickState){
			mAdapter.setOnLongClickState(!onLongClickState);
			mAdapter.notifyDataSetChanged();
		}else{
			Intent intent = new Intent(getActivity(),A0_DrawingBoardActivity.class);
			// position indexes mDataList, so it must stay the same list the adapter was last
			// given.
			intent.putExtra("resourceName",mDataList.get(position).getAtlas_keyword());
			intent.putExtra("atlas_id",mDataList.get(position).getAtlas_id());
			if (intent != null) {
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);

			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean onLongClickState = mAdapter.getOnLongClickState();
		mAdapter.setOnLongClickState(!onLongClickState);
		mAdapter.notifyDataSetChanged();
		// Returning true consumes the long press, so onItemClick does not fire for it as well.
		return true;
	}

	public void refreshUI() {
		//更新topic新内容状态
		mDataList = getDownloadResourceList();
		if (mDataList!= null && mDataList.size()>=1) {
			mEmptyView.setVisibility(View.GONE);

			HttpParams.syncDownloadLog(mDataList);
			if (mAdapter == null){
				mAdapter = new A0_NormalGridAdapter(getActivity(), mDataList, mIsSelectToISearchHome,
						mOnSearchItemSelectedListener);
			}else {
				mAdapter.swapData(mDataList);
			}
			showUpdateIconStatus();
		} else {
			mEmptyView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 更新数据后，展示图谱是否更新的红点提醒<br/>
	 */
	private void showUpdateIconStatus() {

		if (mAdapter == null || mAdapter.isEmpty()) {
			return;
		}
		// disubjectCount is written by refreshNotifyData. Any positive count turns the update
		// badge on.
		int subjectCount = (int) SpDefaultUtil.get("disubjectCount", 0);
		if (subjectCount > 0) {
			mAdapter.setTopicUdate(true);
		} else {
			mAdapter.setTopicUdate(false);
		}
	}
	
	private void requestData() {
		medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL+"package/download",HttpParams.getRequestJsonString("package/download", null), new BaseParser(),new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPD();
				// refreshUI runs whatever the result code is. A failed request therefore falls
				// back to the list cached last time.
				if (TextUtils.equals(parser.getCode(), "0")) {
					try {
						// Only the resource_list array text is cached. If parsing throws, the
						// previous cache stays untouched.
						String subJsonArrayString = new JSONObject(parser.getString()).getJSONObject("response").getString("resource_list");
						mLocalCache.save(subJsonArrayString);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				refreshUI();
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	@Override
	public void onDelete() {
		// Refreshes only after the last item is deleted, leaving delete mode so the empty view can
		// appear.
		if (mAdapter != null && mAdapter.getCount() == 0) {
			mAdapter.setOnLongClickState(false);
			refreshUI();
		}
	}

	/**
	 * Returns null when external storage is not mounted and an empty list when nothing is cached.
	 * Every listed entry has its version recorded through TuPuResourceUtil, with an empty version
	 * stored as "1.0".
	 */
	private List<Resource> getDownloadResourceList() {

		List<Resource> list = new ArrayList<>();

		Map<String,String> map = mLocalCache.read();

		String jsonArrayResouce = map.get("resourcejson");

		if (!TextUtils.isEmpty(jsonArrayResouce)){

			L.e("getDownloadResourceList","" + jsonArrayResouce.length() + "--or--" + jsonArrayResouce);

			List<Resource> resources = new ArrayList<>();
			try {
				JSONArray jsonArray = new JSONArray(jsonArrayResouce);
				// A failure on any element stops the loop. Entries parsed before it are still
				// checked below.
				for (int i = 0;i<jsonArray.length();i++){
					JSONObject obj = jsonArray.optJSONObject(i);
					Resource resource = GsonUtils.getInstance().fromJson(obj.toString(), Resource.class);
					resources.add(resource);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (!sdCardExist){
				return null;
			}
			String path = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/data";
			String file_cache_str =SDCardUtils.getSDCardPath()+ "QingYingYiXueSystem/cache/";
			for (int i = 0;i < resources.size();i++){

				Resource resource = resources.get(i);
				String s1 = toHexString(resource.getAtlas_keyword());
				// The data folder is named by the hex form of the keyword, for example "Ab" gives
				// "4162".
				File file  = 	new File( path + File.separator + s1);
				if (file.exists()){

					list.add(resource);
					if (TextUtils.isEmpty(resource.getAtlas_version())){
						saveCacheVersion(resource.getAtlas_id(), "1.0");
					}else {
						saveCacheVersion(resource.getAtlas_id(), resource.getAtlas_version());
					}

				}else {

					// The cached zip uses the keyword as-is, not its hex form.
					String fileName =file_cache_str + resource.getAtlas_keyword()+ ".zip";
					File file2 = new File(fileName);
					if (file2.exists()){
						list.add(resource);
						if (TextUtils.isEmpty(resource.getAtlas_version())){
							saveCacheVersion(resource.getAtlas_id(), "1.0");
						}else {
							saveCacheVersion(resource.getAtlas_id(), resource.getAtlas_version());
						}

					}else{
						// Entries not on disk are still recorded, with their version unchanged
						// even when it is empty.
						TuPuResourceUtil.put(resource.getAtlas_id(), resource.getAtlas_version());// save record
					}
				}
			}

		}


		return list;
	}

	private void saveCacheVersion(String id,String versionCode){
		TuPuResourceUtil.put(id, versionCode);
	}


	/**
	 * Appends each char code as lowercase hex without zero padding. "Ab" gives "4162" and "中"
	 * gives "4e2d". Null or empty input gives "".
	 */
	private static String toHexString(String keyword) {
		char[] ChartoASCIIArr;
		String retu_str = "";
		if (!TextUtils.isEmpty(keyword)) {
			ChartoASCIIArr = keyword.toCharArray();

			for (int i = 0; i < keyword.length(); i++) {
				int exc_i2d = (int) (ChartoASCIIArr[i]);
				String exc_s2h = Integer.toHexString(exc_i2d);// char code to hex string
				retu_str += exc_s2h;
			}
		}
		return retu_str;
	}

    private MyBroadCastReceiver receiver = new MyBroadCastReceiver();
    /*病例提示数*/
    private RecordTipsShow mTipRecorder;

    class MyBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(TextUtils.equals(action, Constants.LESSION_UNREAD_TIPS)){
				getLesionMsgCountData();
			}
		}
    }
	/*
	 * 获取病例未读消息数目
	 */
	public void getLesionMsgCountData(){
	SimpleRequest req = new SimpleRequest<BaseParser>("message/notification", HttpParams.getUidJsonObj(), new BaseParser(), new ICallBack() {
		@Override
		public void onRespose(BaseParser parser) {
			if(TextUtils.equals("0", parser.getCode())){
				refreshNotifyData(parser);
			}else{
				// A non-zero code shows the server's tips text as a toast.
				new ToastView(App.getContext(),parser.getTips()).showCenter();
			}
		}
	});
		HttpUtil.addRequest(req);
}
	/*
		* 刷新提示
		*/
	private void refreshNotifyData(BaseParser parser) {
		if(TextUtils.equals(parser.getCode(),"0")){
			JSONObject resObj = parser.getJsonObject();
			if(resObj != null){
				JSONObject noticeObj = resObj.optJSONObject("notice");
				if(noticeObj != null){
					// optInt yields 0 when the field is absent, which turns the badge off.
					SpDefaultUtil.put("disubjectCount", noticeObj.optInt("disubjectCount"));
					showUpdateIconStatus();
				}
			}
		}

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BroadCastManagerUtil.unRegisterBroadCast(receiver);
	}


	/**
	 * Must be called before onCreateView, because initViews reads both values when it builds the
	 * adapter and chooses the listeners.
	 */
	public void setIsSelectToISearchHome(boolean isSelectToISearchHome , A0_NormalGridAdapter.OnSearchItemSelectedListener OnSearchItemSelectedListener) {
		this.mIsSelectToISearchHome = isSelectToISearchHome;
		this.mOnSearchItemSelectedListener = OnSearchItemSelectedListener;
	}
}
