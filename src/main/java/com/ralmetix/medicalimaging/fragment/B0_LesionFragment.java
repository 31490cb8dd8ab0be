/*
 * Shows lesion categories in two grids, one by body part and one by system, plus a pull-to-refresh
 * list of subjects; a radio group switches between them. onCreateView first fills each grid from
 * JSON cached in CacheLesionClassify. It then requests fresh "disease/partlist" data, and the
 * system grid's request adds list_type "2". A response with code "0" rebuilds that grid's adapter
 * and overwrites its cache. Subjects load from "disubject/lists" on creation and on every pull
 * refresh. A grid tap opens B0_LesionClassifyPartActivity with id, name and type "1" or "2"; a
 * list tap opens SubJectDetailActivity with the row's url.
 */
package com.ralmetix.medicalimaging.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.external.maxwin.view.XListView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.B0_LesionClassifyPartActivity;
import com.ralmetix.medicalimaging.activity.SubJectDetailActivity;
import com.ralmetix.medicalimaging.adapter.B0_LesionClassifyAdapter;
import com.ralmetix.medicalimaging.adapter.LesSubjectAdapter;
import com.ralmetix.medicalimaging.bean.LesionClassify;
import com.ralmetix.medicalimaging.bean.SubJect;
import com.ralmetix.medicalimaging.bean.SubNormal;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.AbstractFastJsonParse;
import com.ralmetix.medicalimaging.parse.SubjectParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.shareperf.CacheLesionClassify;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DataUtils;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.wdiget.SearchLesionManager;
import com.ralmetix.medicalimaging.widget.dialogsview.LesCategoryDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class B0_LesionFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, LesCategoryDialog.LesCategoryhDialogListener, XListView.IXListViewListener {

	private RadioGroup mRblesion;
	private GridView gv_lesion_classify, gv_lesion_collection;
	private ImageView mSearchView,mIvCategory;
	private XListView mLesListView;
	private B0_LesionClassifyAdapter classifyAdapter,classifySystemAdapter;
	private LesSubjectAdapter mSubjectAdapter;
	private CacheLesionClassify lesionClassifyRecord;	
	/**
	 * Backs the body-part grid and is indexed by grid position on click, so it must be the same
	 * list the current adapter was built from.
	 */
	private List<LesionClassify> lesionClassifys;
	/**
	 * Same role as lesionClassifys, for the system grid.
	 */
	private List<LesionClassify> lesionSystemClassifys;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.b0_lesionfragment, container,false);
		initViews(mainView);
		// The cache must exist before the two cache reads below. initViews runs first because
		// getUseAbleData sets adapters on the grids it looks up.
		lesionClassifyRecord = new CacheLesionClassify(getActivity());
		// Cached data is shown first so the grids are filled while the network requests are
		// pending; each successful response replaces it.
		getCacheLesionClassifyData();
		getLesionClassifyData();
		getCacheLesionClassifySystemData();
		getLesionSystemData();
		onRefresh(0);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The callback hands the parser to refreshListData, which casts it to SubjectParser, matching
	 * the parser built here.
	 */
	private void requestData(){
		MedicalRequest disubjectRequest=new MedicalRequest(ConstantsNew.getUrl("disubject/lists"),HttpParams.getRequestJsonString("disubject/lists", null),
				new SubjectParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser jp) {
						System.out.println("专题数据："+jp.getString());
						refreshListData(jp);
					}
				});
		HttpUtil.addRequest(disubjectRequest);
	}
	
	/**
	 * 获取缓存解剖数据
	 */
	private void getCacheLesionClassifyData() {
		// A missing or empty "lesionJson" value skips parsing, and the grid has no adapter until
		// the network answers. A parse failure is printed and ignored.
		String lesionClassifyString = lesionClassifyRecord.read().get(
				"lesionJson");// 获取缓存的层级数据
		if (!TextUtils.isEmpty(lesionClassifyString)) {
			try {
				List<Object> lesionClassifys = AbstractFastJsonParse
						.getObjectList(lesionClassifyString,
								LesionClassify.class);
				getUseAbleData(lesionClassifys);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取缓存系统数据
	 */
	private void getCacheLesionClassifySystemData() {
		String lesionClassifyString = lesionClassifyRecord.readSystem().get(
				"lesionSystemJson");// 获取缓存的层级数据
		if (!TextUtils.isEmpty(lesionClassifyString)) {
			try {
				List<Object> lesionClassifys = AbstractFastJsonParse
						.getObjectList(lesionClassifyString,
								LesionClassify.class);
				getUseAbleSystemData(lesionClassifys);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 获取可以显示的数据
	 * 
	 * @param objects
	 */
	private void getUseAbleData(List<Object> objects) {
		// Each call builds a new list and a new adapter rather than changing the old ones, and
		// null entries are dropped. For example, parsed [A, null, B] becomes [A, B], so grid
		// position 1 maps to B in both the adapter and lesionClassifys.
		lesionClassifys = null;
		lesionClassifys = new ArrayList<LesionClassify>();
		for (int i = 0; i < objects.size(); i++) {
			LesionClassify lesionClassify = (LesionClassify) objects.get(i);
			if (lesionClassify != null) {
				lesionClassifys.add(lesionClassify);
			}
		}
		classifyAdapter = new B0_LesionClassifyAdapter(getActivity(), lesionClassifys);	
		gv_lesion_classify.setAdapter(classifyAdapter);

	}
	/**
	 * 获取可以显示的数据系统
	 * 
	 * @param objects
	 */
	private void getUseAbleSystemData(List<Object> objects) {
		lesionSystemClassifys = null;
		lesionSystemClassifys = new ArrayList<LesionClassify>();
		for (int i = 0; i < objects.size(); i++) {
			LesionClassify lesionClassify = (LesionClassify) objects.get(i);
			if (lesionClassify != null) {
				lesionSystemClassifys.add(lesionClassify);
			}
		}
		classifySystemAdapter = new B0_LesionClassifyAdapter(
				getActivity(), lesionSystemClassifys);
		gv_lesion_collection.setAdapter(classifySystemAdapter);

	}

	/**
	 * 获取解剖数据(新的)
	 */
	private void getLesionClassifyData() {
			
			// Any code other than "0" is ignored, and the cached grid stays on screen.
			MedicalRequest request=new MedicalRequest(ConstantsNew.getUrl("disease/partlist"), HttpParams.getRequestJsonString("disease/partlist",null),
					new BaseParser(), new ICallBack() {
						@Override
						public void onRespose(BaseParser jp) {
							if(TextUtils.equals(jp.getCode(),"0")){
								try {
									JSONObject object=new JSONObject(jp.getString());
									List<Object> lesionClassifys = AbstractFastJsonParse
											.getObjectList(object.optString("response"),
													LesionClassify.class);
									getUseAbleData(lesionClassifys);
									// The cache is written only after parsing succeeds, because an
									// exception from getObjectList skips this line and keeps the
									// previous cached JSON.
									lesionClassifyRecord.save(object.optString("response"));
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			HttpUtil.addRequest(request);
	}
	/**
	 * 获取系统层级数据
	 */
	private void getLesionSystemData() {			
			// list_type "2" is the only difference from the body-part request; the results go to
			// the system grid and its own cache key.
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("list_type", "2");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MedicalRequest request=new MedicalRequest(ConstantsNew.getUrl("disease/partlist"), HttpParams.getRequestJsonString("disease/partlist",
					jsonObject),new BaseParser(), new ICallBack() {
						@Override
						public void onRespose(BaseParser jp) {
							if(TextUtils.equals(jp.getCode(),"0")){
								try {
									JSONObject object=new JSONObject(jp.getString());
									List<Object> lesionClassifys = AbstractFastJsonParse
											.getObjectList(object.optString("response"),
													LesionClassify.class);
									getUseAbleSystemData(lesionClassifys);
									lesionClassifyRecord.saveSystem(object.optString("response"));
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
			HttpUtil.addRequest(request);
	}
	
	private void initViews(View mainView) {
		mRblesion = (RadioGroup) mainView.findViewById(R.id.rd_radio_group);
		gv_lesion_classify = (GridView) mainView.findViewById(R.id.gv_lesion_classify);
		gv_lesion_collection = (GridView) mainView.findViewById(R.id.gv_lesion_collection);
		mSearchView = (ImageView) mainView.findViewById(R.id.iv_right_image1);
		mIvCategory =(ImageView) mainView.findViewById(R.id.iv_category);
		mLesListView =(XListView)mainView.findViewById(R.id.les_lv);
		// Only pull-to-refresh is enabled, which matches the empty onLoadMore.
		mLesListView.setPullLoadEnable(false);
		mLesListView.setPullRefreshEnable(true);
		mLesListView.setXListViewListener(this, 0);
		mLesListView.setOnItemClickListener(this);
		mSearchView.setVisibility(View.VISIBLE);
		mIvCategory.setVisibility(View.VISIBLE);
		
		mSearchView.setOnClickListener(this);
		mIvCategory.setOnClickListener(this);
		
		// The transparent selector hides the default press highlight. The body-part grid gives
		// feedback with a scale animation instead.
		gv_lesion_classify.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_lesion_collection.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		gv_lesion_classify.setOnItemClickListener(this);
		gv_lesion_collection.setOnItemClickListener(this);
		
		mRblesion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup mRadioGroup, int rb_id) {
						OnTabSelected(rb_id);
					}
				});
	}

	/**
	 * rb_button2 shows the body-part grid with the search and category icons and hides the list;
	 * rb_button1 shows only the subject list. Neither tab shows the system grid; only
	 * getSystemCategory does that.
	 */
	protected void OnTabSelected(int rb_id) {
	
		switch (rb_id) {
		case R.id.rb_button2:
			gv_lesion_classify.setVisibility(View.VISIBLE);
			gv_lesion_collection.setVisibility(View.GONE);
			mSearchView.setVisibility(View.VISIBLE);
			mIvCategory.setVisibility(View.VISIBLE);
			mLesListView.setVisibility(View.GONE);
		
			break;
		case R.id.rb_button1:
			gv_lesion_classify.setVisibility(View.GONE);
			gv_lesion_collection.setVisibility(View.GONE);
			mSearchView.setVisibility(View.GONE);
			mIvCategory.setVisibility(View.GONE);
			mLesListView.setVisibility(View.VISIBLE);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Decrypts, then decompresses, then decodes UTF-8 JSON, and handles it like the part-list
	 * response. getString throws on a missing "response", and the catch then skips both display
	 * and save.
	 */
	public void didGetMessage(Message message) {
		byte[] bytes = (byte[]) message.obj;
		byte[] bytes2 = DataUtils.decrypt(bytes);
		System.out.println("byts2的长度是："+bytes2.length);
		try {
			byte[] bytes3 = DataUtils.decompressData(bytes2);
			String jsonString = new String(bytes3, "UTF-8");
			System.out.println("病例列表："+jsonString);
			JSONObject object = new JSONObject(jsonString);
			List<Object> lesionClassifys = AbstractFastJsonParse
					.getObjectList(object.getString("response"),
							LesionClassify.class);
			getUseAbleData(lesionClassifys);
			lesionClassifyRecord.save(object.optString("response"));
		} catch (DataFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right_image1:
				// getType tells the search dialog which grouping is active. The dialog is placed
				// below the search icon, offset by its height plus 80.
				SearchLesionManager searchDialog = new SearchLesionManager(getActivity(),getType());
				searchDialog.show(0,mSearchView.getHeight()+80);
			break;
		case R.id.iv_category:
			LesCategoryDialog lesCategoryDialog = new LesCategoryDialog(getActivity());
			lesCategoryDialog.setReplyDialogListener(B0_LesionFragment.this);
			lesCategoryDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		final Animation animation = AnimationUtils.loadAnimation(
		getActivity(), R.anim.scale);
		// The click is dispatched by the id of the view that received it, because one listener
		// serves the list and both grids.
		switch (parent.getId()) {
		case R.id.les_lv:
			// Positions 0 and 1 open nothing. Position p maps to adapter item p - 1, so a tap at
			// position 2 opens item 1.
			if(position >= 2 ){
				// 点击专题头条
				SubNormal subNormal=(SubNormal)mSubjectAdapter.getItem(position - 1);	
				Intent webIntent=new Intent(getActivity(),SubJectDetailActivity.class);
				webIntent.putExtra("url",subNormal.getUrl());
				getActivity().startActivity(webIntent);
			}
			break;
		case R.id.gv_lesion_classify:
			// Navigation waits for onAnimationEnd so the scale animation on the tapped image is
			// visible first. position is final so the listener can capture it.
			view.findViewById(R.id.iv_normal_item_image).startAnimation(
					animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					LesionClassify lesionClassify = lesionClassifys
							.get(position);
					// An entry opens only if it is non-null with a non-empty id and part name. The
					// part name is logged as a "browse_disease" event before navigating.
					if (lesionClassify != null
							&& !TextUtils.isEmpty(lesionClassify.getId())
							&& !TextUtils.isEmpty(lesionClassify
									.getCh_part_name())) {						
						FlurryTypes.onEvent("browse_disease","browse_disease_place_name",lesionClassify.getCh_part_name());

						Intent intent = new Intent(getActivity(),
								B0_LesionClassifyPartActivity.class);
						intent.putExtra("id", lesionClassify.getId());
						intent.putExtra("name",lesionClassify.getCh_part_name());
						// Type "1" marks the body-part grouping; the system grid below sends "2"
						// to the same activity.
						intent.putExtra("type", "1");
						B0_LesionFragment.this.startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
					}
				}
			});
			break;
		case R.id.gv_lesion_collection:
			// Unlike the body-part grid, this path has no animation and no null or empty checks on
			// the entry.
			LesionClassify lesionSystemClassify = lesionSystemClassifys
					.get(position);

			Intent intent = new Intent(getActivity(),
					B0_LesionClassifyPartActivity.class);
			intent.putExtra("id", lesionSystemClassify.getId());
			intent.putExtra("name",lesionSystemClassify.getCh_part_name());
			intent.putExtra("type", "2");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		default:
			break;
		}

	}

	/**
	 * Same handling as the Message variant but for plain JSON text, without decryption or
	 * decompression. Both reads use getString, so a missing "response" aborts before saving.
	 */
	public void didGetMessage(String str) {
		try {
			JSONObject object = new JSONObject(str);
			List<Object> lesionClassifys = AbstractFastJsonParse
					.getObjectList(object.getString("response"),
							LesionClassify.class);
			getUseAbleData(lesionClassifys);
			lesionClassifyRecord.save(object.getString("response"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns "1" only when the body-part grid is visible and the system grid is hidden. On the
	 * list tab the body-part grid is GONE, so the result is "2".
	 */
	public String getType(){
		if(gv_lesion_classify.getVisibility()==View.GONE){
			return "2";
		}else if(gv_lesion_collection.getVisibility()==View.GONE){		
			return "1";
		}else{
			return "2";
			}
		}

	@Override
	public void getJiepoCategory() {
		L.e("getJiepoCategory");
		gv_lesion_classify.setVisibility(View.VISIBLE);
		gv_lesion_collection.setVisibility(View.GONE);
	}

	@Override
	public void getSystemCategory() {
		L.e("getSystemCategory");
		gv_lesion_classify.setVisibility(View.GONE);
		gv_lesion_collection.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh(int id) {
		requestData();  // 刷新专题
		
	}

	@Override
	public void onLoadMore(int id) {
		
	}
	
	/**
	 * The first successful response creates the adapter and attaches it; later ones reuse it and
	 * notify. With a code other than "0" the list keeps its current data, but onLoadOver still
	 * runs, so the refresh indicator stops either way.
	 */
	private void refreshListData(BaseParser jp){
		SubjectParser parser=(SubjectParser)jp;
		if(TextUtils.equals(parser.getCode(),"0")){
			SubJect subJect=parser.getSubJect();
			if(mSubjectAdapter == null){
				mSubjectAdapter = new LesSubjectAdapter(getActivity());
				mSubjectAdapter.setList(subJect);
				mLesListView.setAdapter(mSubjectAdapter);
			}else{
				mSubjectAdapter.setList(subJect);
				mSubjectAdapter.notifyDataSetChanged();
			}
			
		}
		onLoadOver(mLesListView);	
	}
	
	 
		/**
		 * 处理数据加载完毕后的设置
		 */
		private void onLoadOver(XListView xListView) {
			// Stops both the refresh and load-more indicators, then records the refresh time shown
			// in the header.
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setRefreshTime();
		}

}
