/*
 * Shows a grid of downloaded atlas resources. On each resume it registers a receiver for the
 * decompress-finished broadcast and asks the server for the package/download list. The response is
 * written to local cache, and refreshUI rebuilds the grid from the cached resource JSON, keeping
 * only entries whose data folder or zip file exists on external storage. When nothing qualifies,
 * the grid is hidden and a default image is shown instead. A promo entry is then fetched, and its
 * type decides where a tap on that image leads. A tap on a grid item opens the drawing board after
 * a scale animation, and a long tap toggles the adapter's delete mode.
 */
package com.ralmetix.medicalimaging.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.activity.A0_NormalResourceActivity;
import com.ralmetix.medicalimaging.activity.SubJectDetailActivity;
import com.ralmetix.medicalimaging.activity.usercenter.A0_tupuDetail;
import com.ralmetix.medicalimaging.adapter.A0_NormalGridAdapter;
import com.ralmetix.medicalimaging.bean.NullAltasModel;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.AbstractFastJsonParse;
import com.ralmetix.medicalimaging.parse.ParserNullAtlas;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.shareperf.LocalCache;
import com.ralmetix.medicalimaging.shareperf.RecordTipsShow;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class A0_NormalFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, A0_NormalGridAdapter.OnDeleteListener{
	private GridView mGridView;
	private A0_NormalGridAdapter mAdapter;
	/**
	 * Rebuilds the grid when a decompress-finished broadcast arrives. It is registered in onResume
	 * and unregistered in onPause, so it only fires while the fragment is resumed.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, android.content.Intent intent) {
			refreshUI(); 
		}

	};
	private LocalCache mLocalCache;
	private ImageView mTip;
	private RecordTipsShow mTipRecorder;
	private ImageView mDownloadIcon;
	private ImageView mDefautlView;
	/**
	 * Promo entry from the empty-state request. It stays null until that request returns code "0",
	 * and onClick falls back to the resource list while it is null.
	 */
	private NullAltasModel model;
	public static A0_NormalFragment newInstance(){
		A0_NormalFragment aNormalFragment = new A0_NormalFragment();
		return aNormalFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocalCache = new LocalCache(getActivity());
		mTipRecorder = new RecordTipsShow(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.a0_normalfragment, null);
		initViews(rootView);
		return rootView;
	}

	/**
	 * 初始化UI
	 * @param mainView
	 */
	private void initViews(View mainView) {
		mTip = (ImageView) mainView.findViewById(R.id.iv_normal_tip);
		mDownloadIcon = (ImageView) mainView.findViewById(R.id.iv_download_resource);
		mDownloadIcon.setOnClickListener(this);
		mDefautlView = (ImageView) mainView.findViewById(R.id.iv_defautl);
		mDefautlView.setOnClickListener(this);
		mGridView = (GridView) mainView.findViewById(R.id.gv_normal);
		// The adapter starts with no data; refreshUI later hands it the filtered list through
		// swapData.
		mAdapter = new A0_NormalGridAdapter(getActivity(), null); 
		mAdapter.setOnDeleteListener(this);
		mGridView.setAdapter(mAdapter);
		// A fully transparent selector hides the default pressed highlight on grid items.
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		// The tip shows only while the stored "first" value is "show". Tapping the download icon
		// stores "hide", so the tip never returns after that.
		if(TextUtils.equals(mTipRecorder.read().get("first"), "show")){
			mTip.setVisibility(View.VISIBLE);
		}else{
			mTip.setVisibility(View.GONE);
		}
		ll_right_suprise = (LinearLayout) mainView.findViewById(R.id.ll_right_suprise);
		ll_right_suprise.setOnClickListener(this);
		// The hint defaults to visible. Tapping it stores false under the same key, which hides it
		// on every later visit.
		boolean isFirstMove = (Boolean) DefalutDataUtil.get("rigth_move_first", true);
		if (!isFirstMove) {
			ll_right_suprise.setVisibility(View.GONE);
		}else{
			ll_right_suprise.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
	 * pixel instead of four. A single default drawable covers loading, failure and empty URIs.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).resetViewBeforeLoading(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.ic_default_main)
			.showImageOnFail(R.drawable.ic_default_main)
			.showImageForEmptyUri(R.drawable.ic_default_main).build();
	private MedicalRequest medicalRequest;
	private MedicalRequest mNullJumpRequest;
	private LinearLayout ll_right_suprise;
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps each register paired with exactly
		// one unregister across resume cycles.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.DECOMPRESS_RES_FINISH");
		getActivity().registerReceiver(mReceiver, intentFilter);
		// The list is requested again on every resume. Its callback always ends in refreshUI, so
		// the grid updates even when the request fails.
		requestData();
	}

	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mReceiver);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the requests this fragment started. Each field holds only the latest request of
		// its kind.
		if (medicalRequest != null) {
			medicalRequest.cancel();
		}
		if (mNullJumpRequest != null) {
			mNullJumpRequest.cancel();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_download_resource:
				mTip.setVisibility(View.GONE);
				// Only the first tip flag changes to "hide"; the second and third values are read
				// back and stored unchanged.
				mTipRecorder.save("hide", mTipRecorder.read().get("second"), mTipRecorder.read().get("third"));
				Intent intent = new Intent(getActivity(), A0_NormalResourceActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
				break;
			case R.id.iv_defautl:
				// Dispatch on type_id: "1" opens the resource list with from=1, "2" opens the
				// atlas detail for aim_id, "3" opens the resource list with from=2, and "4" opens
				// the subject page with goods URL, points and order URL. Any other value does
				// nothing. A null model opens the resource list with from=1.
				if (model != null) {
					if ("1".equals(model.getType_id())) {
						Intent intents = new Intent(getActivity(), A0_NormalResourceActivity.class);
						intents.putExtra("from", 1);
						startActivity(intents);
						getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
					}else if ("2".equals(model.getType_id())) {
						Intent detailIntent = new Intent(getActivity(),A0_tupuDetail.class);
						detailIntent.putExtra("id", model.getAim_id());
						startActivity(detailIntent);
					}else if ("3".equals(model.getType_id())) {
						Intent intents = new Intent(getActivity(), A0_NormalResourceActivity.class);
						intents.putExtra("from", 2);
						startActivity(intents);
						getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
					}else if ("4".equals(model.getType_id())) {
						Intent marketIntent = new Intent(getActivity(),SubJectDetailActivity.class);
						marketIntent.putExtra("url", model.getGoods_info_usrl());
						marketIntent.putExtra("point", model.getJfpoints());
						marketIntent.putExtra("orderUrl", model.getStart_order_usrl());
						startActivity(marketIntent);
					}
					return;
				}else{
					Intent intents = new Intent(getActivity(), A0_NormalResourceActivity.class);
					intents.putExtra("from", 1);
					startActivity(intents);
					getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
				}
				break;
			case R.id.ll_right_suprise:
				DefalutDataUtil.put("rigth_move_first", false);
				ll_right_suprise.setVisibility(View.GONE);
				break;
		}
		
	}
	
	@Override
	public void onDelete() {
		// Acts only once the last item has been deleted. It leaves delete mode and refreshes,
		// which then shows the default image because the list is empty.
		if (mAdapter != null && mAdapter.getCount() == 0) {
			mAdapter.setOnLongClickState(false);
			refreshUI(); 
		}
		

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		boolean lastLongClickStatus = mAdapter.getOnLongClickState();
		// A tap while in delete mode only leaves delete mode; it does not open the item.
		if(lastLongClickStatus){
			mAdapter.setOnLongClickState(!lastLongClickStatus);
			mAdapter.notifyDataSetChanged();
		}else {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
			view.startAnimation(animation);
			// The progress dialog appears right away, but the drawing board is launched only when
			// the scale animation ends.
			showProgress(R.string.hold_on, true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					Intent intent = new Intent(getActivity(), A0_DrawingBoardActivity.class);
					// The position is captured at tap time, and mDataList is read at animation
					// end, so the list must still hold that index when the animation finishes.
					intent.putExtra("resourceName", mDataList.get(position).getAtlas_keyword());
					intent.putExtra("atlas_id", mDataList.get(position).getAtlas_id());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out); 
				}
			});
		}

		
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean lastLongClickStatus = mAdapter.getOnLongClickState();
		// Each long press flips delete mode. Returning true consumes the event, so no item click
		// follows it.
		mAdapter.setOnLongClickState(!lastLongClickStatus);
		mAdapter.notifyDataSetChanged();
		return true;
	}
	
	/**
	 * Last list built by refreshUI. It is null when external storage is not mounted.
	 */
	private List<Resource> mDataList;
	public void refreshUI(){
		mDataList = getDownloadResourceList();
		// A null or empty list hides the grid, shows the default image and fetches the promo
		// entry.
		if(mDataList != null && mDataList.size() > 0){
			mGridView.setVisibility(View.VISIBLE);
			mDefautlView.setVisibility(View.GONE);
			if (mAdapter != null){
				mAdapter.swapData(mDataList);
			}
			// Syncs the download log with the resources that are actually present on storage.
			HttpParams.syncDownloadLog(mDataList);
		}else{
			mGridView.setVisibility(View.GONE);
			mDefautlView.setVisibility(View.VISIBLE);
			// Each empty refresh starts a new promo request and replaces mNullJumpRequest.
			requestNullJumpData();
		}
	}
	
	private void requestNullJumpData() {
		mNullJumpRequest = new MedicalRequest(ConstantsNew.getUrl("newbirdentry/get_newbirdentry_content"), HttpParams.getRequestJsonString("newbirdentry/get_newbirdentry_content", null), new ParserNullAtlas(),
				new ICallBack(){
					public void onRespose(BaseParser baseParser) {
						// Only code "0" replaces the model and loads its thumbnail into the
						// default image. On any other code the previous model, or null, is kept.
						if (TextUtils.equals(baseParser.getCode(), "0")) {
							model = ((ParserNullAtlas)baseParser).getmData();
							ImageLoader.getInstance().displayImage(model.getImages_thumb(), mDefautlView, options);
						}
					};
				});
		HttpUtil.addRequest(mNullJumpRequest);
	}

	private void requestData() {
		medicalRequest = new MedicalRequest(ConstantsNew.getUrl("package/download"), HttpParams.getRequestJsonString("package/download", null), new BaseParser(),
				new ICallBack(){
					public void onRespose(BaseParser baseParser) {
						String resource_list;
						// On code "0", the string at response.resource_list is cached. A JSON
						// error is only logged and leaves the older cache in place.
						if (TextUtils.equals(baseParser.getCode(), "0")) {
							try {
								resource_list = new JSONObject(baseParser.getString()).getJSONObject("response").getString("resource_list");
								mLocalCache.save(resource_list);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						refreshUI();
					};
				});
		HttpUtil.addRequest(medicalRequest);
	}
	
	/**
	 * 获取已下载的资源列表
	 * @return
	 */
	private List<Resource> getDownloadResourceList() { 
		// An empty or missing cache entry returns this empty list.
		List<Resource> datas = new ArrayList<Resource>();
		String JSONArrayResource = mLocalCache.read().get("resourcejson");
		if(!TextUtils.isEmpty(JSONArrayResource)){
			List<Resource> temps = null;
			try {
				temps = AbstractFastJsonParse.<Resource>getObjectList(JSONArrayResource, Resource.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With storage unmounted the method returns null, and refreshUI treats null the same
			// as an empty list.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				
				datas = null;
			}
			else if (temps != null) {
				String dataFilePath = SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/data";
				String zipPath = SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/cache/";
			
				/*找出所有的文件,用来过滤*/
				for(int i = 0 ; i< temps.size() ;i++){
					Resource resource = temps.get(i);
					// The folder name is the hex of each keyword character, for example "AB"
					// becomes "4142".
					String dirName = toHexString(resource.getAtlas_keyword());
					File file = new File(dataFilePath+File.separator+dirName);
					// An extracted folder counts as downloaded. A version of "1.0" is recorded
					// only if none is stored yet.
					if(file.exists()){
						datas.add(resource);	
						saveCacheVersion(resource.getAtlas_id() , "1.0");//资源已存在,补存版本信息
					}
					else {//如果不存在,再从压缩包中找
						// The zip fallback uses the raw keyword, not its hex form, as the file
						// name.
						String path =zipPath+resource.getAtlas_keyword()+".zip"; 
						file = new File(path);
						if(file.exists()){
							datas.add(resource);
							//用来保存图谱对应的版本信息
							saveCacheVersion(resource.getAtlas_id() , "1.0");
						}
						else {//解压包不存在
							// With neither folder nor zip present, the item is left out and the
							// server's atlas version is stored for its id.
							TuPuResourceUtil.put(resource.getAtlas_id(), resource.getAtlas_version());
						}
					}
				}
				
			}
		} 
		return datas;
	}

	/**
	 * Writes the version only when nothing is stored for this atlas id yet, so an existing version
	 * is never replaced.
	 */
	private void saveCacheVersion(String atlasId , String version){
		if (TextUtils.isEmpty((CharSequence) TuPuResourceUtil.get(atlasId, ""))){
			TuPuResourceUtil.put(atlasId, version);
		}
	}
	
	/**
     * 字符串转换成16进制字符串
     * 
     * @param str
     * @return 16进制字符串
     */
	private static String toHexString(String str) {
		// Each char's code point is appended as hex, with no padding or separator. For example "A"
		// gives "41", a Chinese character gives four digits, and "\n" gives a single "a". An empty
		// input returns an empty string.
		String hexString = "";
		for (int i = 0; i < str.length(); i++) {
			int ch = (int) str.charAt(i);
			String strHex = Integer.toHexString(ch);
			hexString = hexString + strHex;
		}
		return hexString;
	}


	
}
