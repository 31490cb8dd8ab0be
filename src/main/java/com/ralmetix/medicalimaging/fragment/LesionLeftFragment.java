/*
 * Shows lesion categories in two grids, one by anatomical position and one by system
 * classification. Each grid is filled first from a local cache and then from the disease/partlist
 * service. onCreateView reads both caches and starts both requests. Each successful response
 * rebuilds its list and adapter, then overwrites the cached JSON so the next launch shows it at
 * once. The parent calls showJiePo and showSystem to choose the visible grid. A tap opens the
 * classify part activity with the item's id, name and a type of 1 or 2. Two didGetMessage entry
 * points also accept the anatomy list, either as encrypted compressed bytes or as a JSON string.
 */
package com.ralmetix.medicalimaging.fragment;

import android.content.Intent;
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

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.B0_LesionClassifyPartActivity;
import com.ralmetix.medicalimaging.adapter.B0_LesionClassifyAdapter;
import com.ralmetix.medicalimaging.bean.LesionClassify;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.AbstractFastJsonParse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.shareperf.CacheLesionClassify;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DataUtils;
import com.ralmetix.medicalimaging.utils.FlurryTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class LesionLeftFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private GridView gv_lesion_classify;
	/**
	 * Anatomy items in adapter order; grid positions in onItemClick index this list directly.
	 */
	private List<LesionClassify> lesionClassifys;
	private B0_LesionClassifyAdapter classifyAdapter;
	private CacheLesionClassify lesionClassifyRecord;
	private GridView gv_lesion_collection;
	/**
	 * System items, kept separate from the anatomy list so each grid refreshes independently.
	 */
	private List<LesionClassify> lesionSystemClassifys;
	private B0_LesionClassifyAdapter classifySystemAdapter;

	public static LesionLeftFragment newInstance() {
		LesionLeftFragment fragment = new LesionLeftFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.lesion_left_fragment, container, false);
		initViews(mainView);
		// The cache must exist before the cache reads below and before any response callback saves
		// to it.
		lesionClassifyRecord = new CacheLesionClassify(getActivity());
		// Cached data is applied before the requests go out, so the grids fill without waiting for
		// the network, and a later successful response replaces them.
		getCacheLesionClassifyData();
		getLesionClassifyData();
		getCacheLesionClassifySystemData();
		getLesionSystemData();
		return mainView;
		
		
	}

	@Override
	public void onResume() {
		super.onResume(); 
	}

	private void getCacheLesionClassifyData() {
		// 读取缓存
		String lesionClassifyString = lesionClassifyRecord.read().get("lesionJson");
		if (!TextUtils.isEmpty(lesionClassifyString)) {
			try {
				List<Object> lesionClassifys = AbstractFastJsonParse.getObjectList(lesionClassifyString, LesionClassify.class);
				getUseAbleData(lesionClassifys);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			

		}

	}
	private void getCacheLesionClassifySystemData(){
		String lesionClassifyString = lesionClassifyRecord.readSystem().get("lesionSystemJson");
		if (!TextUtils.isEmpty(lesionClassifyString)) {
			try {
				List<Object> lesionClassifys = AbstractFastJsonParse.getObjectList(lesionClassifyString, LesionClassify.class);
				getUseAbleSystemData(lesionClassifys);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


    /**
     * Copies items into a fresh list, dropping null entries, and installs a new adapter over it.
     * Because the list is rebuilt rather than edited, tap positions match the adapter just set;
     * input [A, null, B] gives position 0 = A and 1 = B.
     */
    private void getUseAbleData(List<Object> lesionClassifys2) {
		lesionClassifys = null;
		lesionClassifys = new ArrayList<LesionClassify>();
		for (int i = 0; i < lesionClassifys2.size(); i++) {
			LesionClassify lesionClassify = (LesionClassify) lesionClassifys2.get(i);
			if (lesionClassify != null) {
				lesionClassifys.add(lesionClassify);
			}
		}
		classifyAdapter = new B0_LesionClassifyAdapter(getActivity(), lesionClassifys);
		gv_lesion_classify.setAdapter(classifyAdapter);
	}
    private void getUseAbleSystemData(List<Object> lesionSystemClassifys2) {
		lesionSystemClassifys = null;
		lesionSystemClassifys = new ArrayList<LesionClassify>();
		for (int i = 0; i < lesionSystemClassifys2.size(); i++) {
			LesionClassify lesionClassify = (LesionClassify) lesionSystemClassifys2.get(i);
			if (lesionClassify != null) {
				lesionSystemClassifys.add(lesionClassify);
			}
		}
		classifySystemAdapter = new B0_LesionClassifyAdapter(getActivity(), lesionSystemClassifys);
		gv_lesion_collection.setAdapter(classifySystemAdapter);
	}


	private void getLesionClassifyData() {
		
		// Anatomy request, sent with no parameters. The system request below differs only by
		// list_type 2.
		MedicalRequest request =new MedicalRequest(ConstantsNew.getUrl("disease/partlist"),HttpParams.getRequestJsonString("disease/partlist", null),new BaseParser(),new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					JSONObject jsonObject;
					try {
						// The parser's raw string is the whole reply, and only its response field
						// holds the category array. That array is shown first and then saved as
						// the new cache. A non-zero code leaves whatever the cache showed.
						jsonObject = new JSONObject(parser.getString());
						List<Object> lesionClassifys = AbstractFastJsonParse.getObjectList(jsonObject.optString("response"), LesionClassify.class);
						getUseAbleData(lesionClassifys);
						lesionClassifyRecord.save(jsonObject.optString("response"));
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
	private void getLesionSystemData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("list_type", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest request =new MedicalRequest(ConstantsNew.getUrl("disease/partlist"),HttpParams.getRequestJsonString("disease/partlist", jsonObject),new BaseParser(),new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(parser.getString());
						List<Object> lesionClassifys = AbstractFastJsonParse.getObjectList(jsonObject.optString("response"), LesionClassify.class);
						getUseAbleSystemData(lesionClassifys);
						lesionClassifyRecord.saveSystem(jsonObject.optString("response"));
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
		gv_lesion_classify = (GridView) mainView.findViewById(R.id.gv_lesion_classify);
		gv_lesion_collection = (GridView) mainView.findViewById(R.id.gv_lesion_collection);
		// Hides these two views on this screen.
		for (int id : new int[]{R.id.ll_classify, R.id.iv_choose_classification}) mainView.findViewById(id).setVisibility(View.GONE);
		// Colour 0 is fully transparent, so taps draw no selector highlight.
		gv_lesion_classify.setSelector(new ColorDrawable(0));
		gv_lesion_collection.setSelector(new ColorDrawable(0));
		gv_lesion_classify.setOnItemClickListener(this);
		gv_lesion_collection.setOnItemClickListener(this);
		//滑到首尾不显示阴影
		gv_lesion_classify.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gv_lesion_collection.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
	}

	/**
	 * Decrypts, then decompresses, then decodes UTF-8 before parsing; a failure at any step is
	 * printed and leaves the current grid unchanged. getString here throws when response is
	 * absent, unlike the optString used for network replies, so such data is neither shown nor
	 * cached.
	 */
	public void didGetMessage(Message msg) {
		// 解密并解压

		byte[] bytes = (byte[]) msg.obj;
		byte[] bytes2 = DataUtils.decrypt(bytes);
		System.out.println("byts2的长度是：" + bytes2.length);
		try {
			byte[] bs = DataUtils.decompressData(bytes2);
			String jsonString = new String(bs, "UTF-8");
			System.out.println("病例列表：" + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			List<Object> lesionClassifys = AbstractFastJsonParse.getObjectList(jsonObject.getString("response"), LesionClassify.class);
			getUseAbleData(lesionClassifys);
			lesionClassifyRecord.save(jsonObject.optString("response"));
		} catch (DataFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		/**缩放效果*/
		Animation adim = AnimationUtils.loadAnimation(getActivity(),R.anim.scale);
		switch (parent.getId()) {
		/**解剖位置分类*/
		case R.id.gv_lesion_classify:
			 //开启动画
			 view.findViewById(R.id.iv_normal_item_image).startAnimation(adim);
			 // The listener is attached after start and still receives onAnimationEnd, because the
			 // animation plays over later frames.
			 adim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {			
				}
				@Override
				public void onAnimationRepeat(Animation animation) {				
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					LesionClassify lesionClassify = lesionClassifys.get(position);
					if (lesionClassify != null) {
						// Items with an empty id or name do nothing. Otherwise the tap is logged
						// as an analytics event and the part activity opens with type 1.
						if (!TextUtils.isEmpty(lesionClassify.getId()) && !TextUtils.isEmpty(lesionClassify.getCh_part_name())) {
							FlurryTypes.onEvent("browse_disease", "browse_disease_place_name", lesionClassify.getCh_part_name());
							Intent intent = new Intent(getActivity(), B0_LesionClassifyPartActivity.class);
							
							intent.putExtra("id", lesionClassify.getId());
							intent.putExtra("name", lesionClassify.getCh_part_name());
							intent.putExtra("type", "1");
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}
				}
			});
			break;
		/**系统分类*/
		case R.id.gv_lesion_collection:{
			// System items open at once without the animation. They pass type 2, matching the 1
			// for anatomy and 2 for system used by the parent fragment's type field.
			LesionClassify lesionSystemClassify = lesionSystemClassifys.get(position);
			Intent intent = new Intent(getActivity(), B0_LesionClassifyPartActivity.class);
			intent.putExtra("id", lesionSystemClassify.getId());
			intent.putExtra("name", lesionSystemClassify.getCh_part_name());
			intent.putExtra("type", "2");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			
			break;
		}
		default:
			break;
		}
		
	}

	/**
	 * Same steps as the network path, but with getString for both reads, so a missing response
	 * field throws and nothing is shown or saved.
	 */
	public void didGetMessage(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			List<Object> lesionClassifys = AbstractFastJsonParse.getObjectList(jsonObject.getString("response"), LesionClassify.class);
			getUseAbleData(lesionClassifys);
			lesionClassifyRecord.save(jsonObject.getString("response"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Changes only visibility; both grids keep their data and adapters.
	 */
	public void showJiePo(){
		gv_lesion_classify.setVisibility(View.VISIBLE);
		gv_lesion_collection.setVisibility(View.GONE);
	}
	public void showSystem(){
		gv_lesion_classify.setVisibility(View.GONE);
		gv_lesion_collection.setVisibility(View.VISIBLE);
	}
}
