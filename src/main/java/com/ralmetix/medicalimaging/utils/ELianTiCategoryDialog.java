/*
 * Shows a right-aligned dialog with two pinned-section category lists, and a radio group toggles
 * which list is visible. The left adapter always gets the flList. In post mode (type 0), the right
 * list is rebuilt from the sub-domain items that belong to the left selections. In the other modes
 * it shows the topic list. Draft type ids must be set with setDraftData or setInitData, and the
 * type with setType, before the dialog is shown, because onCreate reads both. Closing the dialog
 * can submit the combined selection over HTTP and always broadcasts CATEGORY_NOTIFY.
 */
package com.ralmetix.medicalimaging.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.ELianTiCategoryAdapter;
import com.ralmetix.medicalimaging.adapter.ELianTiLeftCategoryAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.ELianTiFenLeiResponse;
import com.ralmetix.medicalimaging.bean.FenLeiBen;
import com.ralmetix.medicalimaging.bean.FenLeiItem;
import com.ralmetix.medicalimaging.bean.TitleItem;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.widget.CustomProgressDialog;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ELianTiCategoryDialog extends Dialog{
	protected CustomProgressDialog progressDialog;
	private ELianTiLeftCategoryAdapter mLeftAdapter;
	private ELianTiCategoryAdapter mRightAdapter;
	private Context mContext;
	private ELianTiFenLeiResponse mData;
	private PinnedSectionListView mLeftListView;
	private PinnedSectionListView mRightListView;
	/**
	 * When true, dismiss checks that the two sides are not both selected, and the automatic submit
	 * is skipped.
	 */
	private boolean mTag=false;
	/**
	 * Read only in onCreate, setListTitle and the count and dismiss checks, so a later setType
	 * does not re-lay out lists already built.
	 */
	private byte mType = 0; 
	private String postId;
	public static final byte TYPE_POST = 0;
	public static final byte TYPE_TOPIC = 1;
	public static final byte TYPE_VOTE = 2;
	private RadioGroup mRadioGroup;
	private RadioButton rb_left;
	private RadioButton rb_right;
	private RemoveThreadListener removeThreadListener;
	/**
	 * Passed to both adapters in onCreate; it stays -1 unless the five-argument constructor is
	 * used.
	 */
	private int mMaxNum = -1;
	/**
	 * Static, so the flag is shared across all dialog instances. setDraftData sets it once any
	 * draft id is collected, and a response code of "0" in submitCategory clears it.
	 */
	public static boolean isUpdate = false;
	/**
	 * Selecting a tab hides the other list, so only one list is visible at a time, and the right
	 * button's text colour is switched to match.
	 */
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_left:
				rb_right.setTextColor(Color.parseColor("#4768AD"));
				mLeftListView.setVisibility(View.VISIBLE);
				mRightListView.setVisibility(View.GONE);
				break;
			case R.id.rb_right:
				rb_right.setTextColor(Color.parseColor("#ffffff"));
				mLeftListView.setVisibility(View.GONE);
				mRightListView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
    /**
     * Leaves mData null, so onCreate skips all data filling and only sets up empty lists.
     */
    public ELianTiCategoryDialog(Context context,int theme) {
		super(context,theme);
	}
	public ELianTiCategoryDialog(Context context,ELianTiFenLeiResponse data,String 	postId) {
		super(context, R.style.TimeDialog);
		mContext = context;
		mData =  data;
		this.postId = postId;
	}
	
	public ELianTiCategoryDialog(Context context,ELianTiFenLeiResponse data,String 	postId,DialogInterface.OnDismissListener onDismissListener) {
		super(context, R.style.TimeDialog);
		mContext = context;
		mData =  data;
		this.postId = postId;
		setOnDismissListener(onDismissListener);
	}
	
	public ELianTiCategoryDialog(Context context,ELianTiFenLeiResponse data,String 	postId,DialogInterface.OnDismissListener onDismissListener,int maxNum) {
		super(context, R.style.TimeDialog);
		mContext = context;
		mData =  data;
		this.postId = postId;
		mMaxNum = maxNum;
		setOnDismissListener(onDismissListener);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_fenlei_layout_e);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		rb_left = (RadioButton) findViewById(R.id.rb_left);
		rb_right = (RadioButton) findViewById(R.id.rb_right);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mLeftListView = (PinnedSectionListView) findViewById(R.id.left_listview);
		mRightListView = (PinnedSectionListView) findViewById(R.id.right_listview);
		mLeftAdapter = new ELianTiLeftCategoryAdapter(mContext,mMaxNum);
		mRightAdapter = new ELianTiCategoryAdapter(mContext,mMaxNum);
		mLeftListView.setAdapter(mLeftAdapter);
		mRightListView.setAdapter(mRightAdapter);
		// Lets each adapter pull the merged left-plus-right post data without holding a reference
		// to the dialog.
		removeThreadListener = new RemoveThreadListener() {
			
			@Override
			public JSONArray GetPostCategoryData() {
				return getPostCategoryData();
			}
		};
		mLeftAdapter.setRemoveThreadListener(removeThreadListener);
		mRightAdapter.setRemoveThreadListener(removeThreadListener);
 		// fillDraftData runs before setData so the adapters receive lists already reordered, with
 		// draft items marked as selected. In post mode the right adapter is filled only through
 		// initSelectedList.
 		if(mData != null){
			fillDraftData();
			if (mType == 0) {
				mLeftAdapter.setData(mData.getFlList());
				initSelectedList();
				addChangeListener();
			}else{
				mLeftAdapter.setData(mData.getFlList());
				mRightAdapter.setData(mData.getTopicList());
			}
		}
		setListTitle();
		// Places the dialog on the right edge of the window; the TimeDialog style set in the
		// constructors supplies the rest of its look.
		getWindow().setGravity(Gravity.RIGHT);
		L.e("dialog onCreate ");
	}
	public interface RemoveThreadListener{
		JSONArray GetPostCategoryData();
	}
	private void setListTitle(){
		if (mType == 0) {
			rb_left.setText("科室");
			rb_right.setText("医生");
		}else{
			rb_left.setText("专业分类");
			rb_right.setText("话题分类");
		}
		// Checking the right tab fires mOnCheckedChangeListener, so in the other modes the topic
		// list is the one shown first.
		if(mType != 0){
			rb_right.setChecked(true);
		}
	}
	/**
	 * Runs the same pass over the jp, fl, topic and sub-domain lists in that order. Each item of
	 * type 1 or 2 whose id matches a draft id is marked type 2, taken out and reinserted at index
	 * 1, after the first element. The matching id is also removed from draftList, so an id is
	 * consumed by the first list that contains it. Type 0 items are never cast or matched.
	 * Example: draftList [a, b] and jpList [title, x, a] give jpList [title, a, x] and draftList
	 * [b].
	 */
	private void fillDraftData(){
		if(draftList.size() > 0){
			List<FenLeiItem> tempHasCategory = new ArrayList<FenLeiItem>();
			for (Iterator iterator = mData.getJpList().iterator(); iterator.hasNext();) {
				FenLeiItem fenLeiItem = (FenLeiItem) iterator.next();
				for (Iterator iterator2 = draftList.iterator(); iterator2.hasNext();) {
					String typeId = (String) iterator2.next();
					if(fenLeiItem.getType() == 2 ||fenLeiItem.getType() == 1 ){
						FenLeiBen bean = (FenLeiBen)fenLeiItem.getData();
						if(TextUtils.equals(typeId, bean.getId())){
							fenLeiItem.setType(2);
							tempHasCategory.add(fenLeiItem);
							iterator.remove();
							// Removing from draftList under its open iterator is only tolerated
							// because the break right after stops iterator2 from being used again.
							// removeAll also drops duplicate copies of the same id.
							draftList.removeAll(Collections.singleton(typeId));
							break;
						}
					}
				}
			}
			if(tempHasCategory.size() > 0){
				// Index 1 keeps the moved items after the list's first entry; this is reached only
				// when a match was found, so the list is non-empty.
				mData.getJpList().addAll(1,tempHasCategory);
			}
			tempHasCategory = new ArrayList<FenLeiItem>();
			for (Iterator iterator = mData.getFlList().iterator(); iterator.hasNext();) {
				FenLeiItem fenLeiItem = (FenLeiItem) iterator.next();
				for (Iterator iterator2 = draftList.iterator(); iterator2.hasNext();) {
					String typeId = (String) iterator2.next();
					if(fenLeiItem.getType() == 2 ||fenLeiItem.getType() == 1 ){
						FenLeiBen bean = (FenLeiBen)fenLeiItem.getData();
						if(TextUtils.equals(typeId, bean.getId())){
							fenLeiItem.setType(2);
							tempHasCategory.add(fenLeiItem);
							iterator.remove();
							draftList.removeAll(Collections.singleton(typeId));
							break;
						}
					}
				}
			}
			if(tempHasCategory.size() > 0){
				mData.getFlList().addAll(1,tempHasCategory);
			}
			tempHasCategory = new ArrayList<FenLeiItem>();
			for (Iterator iterator = mData.getTopicList().iterator(); iterator.hasNext();) {
				FenLeiItem fenLeiItem = (FenLeiItem) iterator.next();
				for (Iterator iterator2 = draftList.iterator(); iterator2.hasNext();) {
					String typeId = (String) iterator2.next();
					if(fenLeiItem.getType() == 2 ||fenLeiItem.getType() == 1 ){
						FenLeiBen bean = (FenLeiBen)fenLeiItem.getData();
						if(TextUtils.equals(typeId, bean.getId())){
							fenLeiItem.setType(2);
							tempHasCategory.add(fenLeiItem);
							iterator.remove();
							draftList.removeAll(Collections.singleton(typeId));
							break;
						}
					}
				}
			}
			if(tempHasCategory.size() > 0){
				mData.getTopicList().addAll(1,tempHasCategory);
			}
			
			tempHasCategory = new ArrayList<FenLeiItem>();
			for (Iterator iterator = mData.getSubDomainList().iterator(); iterator.hasNext();) {
				FenLeiItem fenLeiItem = (FenLeiItem) iterator.next();
				for (Iterator iterator2 = draftList.iterator(); iterator2.hasNext();) {
					String typeId = (String) iterator2.next();
					if(fenLeiItem.getType() == 2 ||fenLeiItem.getType() == 1 ){
						FenLeiBen bean = (FenLeiBen)fenLeiItem.getData();
						if(TextUtils.equals(typeId, bean.getId())){
							fenLeiItem.setType(2);
							tempHasCategory.add(fenLeiItem);
							// The draft loop stops at the first match, so each item is removed once.
							// Only this loop catches a failing remove.
							try {
								iterator.remove();
							    draftList.removeAll(Collections.singleton(typeId));
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}
			}
			if(tempHasCategory.size() > 0){
				mData.getSubDomainList().addAll(1,tempHasCategory);
			}
		}
	}
	@Override
	public void dismiss() {
		// For topic or vote mode with mTag set, closing is refused while both adapters hold
		// selections, and the dialog stays open with a toast.
		if (getType() != TYPE_POST) {
			if (mTag) {
				JSONArray leftArray = mLeftAdapter.getAddData();
				JSONArray rightArray = mRightAdapter.getAddData();
				if(leftArray.length() > 0 && rightArray.length() > 0){
					new ToastView("专业分类和话题分类只能选择一种").showCenter();
					return;
				}
			}
		}
		super.dismiss();
		// submitCategory runs after super.dismiss and only when mTag is false. The broadcast below
		// is sent on every dismiss that is not refused.
		if (!mTag) {
			submitCategory();
		}
		
		LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(Constants.CATEGORY_NOTIFY));
	}
	/**
	 * Snapshot of the sub-domain list taken on each initSelectedList call. selectedSubDomainList
	 * is the list handed to the right adapter.
	 */
	final List<FenLeiItem> allSubDomainList = new ArrayList<>();
	final List<FenLeiItem> selectedSubDomainList = new ArrayList<>();
	/**
	 * Only acts in post mode, and rebuilds the right list from scratch each time. For every left
	 * item of type 2, it collects sub-domain rows whose thread equals that item's id, plus type 0
	 * title rows whose non-empty id equals it. Example: left id 7 selected, sub-domains [title id
	 * 7, item thread 7, item thread 9] give [header, title 7, item 7]. With no match, the right
	 * tab is disabled and greyed out.
	 */
	private void initSelectedList(){
		if (mType == TYPE_POST) {
			allSubDomainList.clear();
			allSubDomainList.addAll(mData.getSubDomainList());
			selectedSubDomainList.clear();
			List<FenLeiItem> fenLeiItems  = mData.getFlList();
			for (FenLeiItem item : fenLeiItems) {
				if(item.getType() == 2){
					FenLeiBen addItem = (FenLeiBen)item.getData();
					for (FenLeiItem subDomainItem : allSubDomainList) {
						if(subDomainItem.getType() != 0){
							FenLeiBen subItem = (FenLeiBen)subDomainItem.getData();
							if(TextUtils.equals(addItem.getId(), subItem.getThread())){
								selectedSubDomainList.add(subDomainItem);
							}
						}else {
							TitleItem titleItem = (TitleItem)subDomainItem.getData();
							if(!TextUtils.isEmpty(titleItem.getId()) && TextUtils.equals(titleItem.getId(),addItem.getId()) ){
								selectedSubDomainList.add(subDomainItem);
							}
						}
					}
				}
			}
			if (selectedSubDomainList.size() == 0) {
				rb_right.setEnabled(false);
				rb_right.setBackgroundResource(R.drawable.resourece_title_bcg_disableright);
				rb_right.setTextColor(App.getContext().getResources().getColor(R.color.toolbar_radio_text_disable_color));
			}else{
				addTitle();
				mRightAdapter.setData(selectedSubDomainList);
				rb_right.setEnabled(true);
				rb_right.setBackgroundResource(R.drawable.toolbar_radio_background_right);
				rb_right.setTextColor(App.getContext().getResources().getColor(R.color.toolbar_radio_text_color));
				
			}
		}
	}
	/**
	 * Type 0 marks the row as a section title; it is always inserted at index 0 of the selected
	 * list.
	 */
	private void addTitle(){
		TitleItem title = new TitleItem();
		title.setTitle("已分类");
		title.setId("");
		FenLeiItem item = new FenLeiItem();
		item.setType(0);
		item.setData(title);
		selectedSubDomainList.add(0,item);
	}
	/**
	 * Each change on the left recomputes the right list and refreshes the right adapter, so the
	 * two sides stay in step.
	 */
	private void addChangeListener(){
		mLeftAdapter.addChangeListener(new ELianTiLeftCategoryAdapter.DialogChangeListener() {
			
			@Override
			public void change(int type, FenLeiItem item) {
				initSelectedList();
				mRightAdapter.notifyDataSetChanged();
			}
		});
	}
	
	public void setTag(boolean mTag) {
		this.mTag = mTag;
	}
	/**
	 * str is a string resource id. Any earlier progress dialog is cancelled first, so at most one
	 * is held in progressDialog.
	 */
	public void showProgress(int str, boolean canCancel) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		progressDialog = new CustomProgressDialog(mContext, mContext.getResources().getString(str));
		progressDialog.setCancelable(canCancel);
		progressDialog.show();
	}
	public void dismissPD(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**帖子一般用这个接口提交分类 提交分类，通过所有分类转成jsonarray发送*/
    private void submitCategory(){
    	JSONArray leftArray = getPostCategoryData();
    	if (isUpdate) {
    		showProgress(R.string.hold_on, true);
        	JSONObject jsonObject = new JSONObject();
        	try {
				jsonObject.put("post_id", postId);
				jsonObject.put("dis_cate_flag", "1");
				jsonObject.put("type_weight", leftArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/type_weight/handle_tag_status", HttpParams.getRequestJsonString("forum/type_weight/handle_tag_status", jsonObject), new BaseParser(), new ICallBack() {
    			
    			@Override
    			public void onRespose(BaseParser parser) {
    				dismissPD();
    				if("0".equals(parser.getCode())){
    					isUpdate=false;
    					Intent intent = new Intent();
    					intent.setAction("forum_update_category_refresh");
    	    	        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    				}
    				Toast.makeText(mContext, parser.getTips(), Toast.LENGTH_SHORT).show();
    				
    			}
    		});
    		HttpUtil.addRequest(request);
		}

	}
    
   
    /**判断分类个数*/
	/**false：不超出分类个数
	 * true：超出分类个数*/
	public boolean isFenleiCountOut(){
		if (mLeftAdapter != null && mRightAdapter != null) {
			JSONArray leftArray = mLeftAdapter.getAddData();
			JSONArray rightArray = mRightAdapter.getAddData();
			// Topic and vote mode allow at most 3 left and 1 right selection; post mode allows at
			// most 5 left and ignores the right. Example: post mode with 6 left selections returns
			// true.
			return mType== TYPE_TOPIC ||mType==TYPE_VOTE ?  (leftArray.length() > 3 || rightArray.length() > 1 ) : (leftArray.length() > 5);
		}
		return false;
	}
	/**获取科室和医生的字符串*/
	public String getDepartmentName(){
		// Returns null until onCreate has created the adapters; otherwise it is the left string
		// followed by the right string.
		if(mLeftAdapter != null && mRightAdapter !=null){
			String leftStr = mLeftAdapter.getDepartmentData();
			String rightStr = mRightAdapter.getDepartmentData();
			
			return leftStr + rightStr;
		}
		return null;
	}
	/**返回右边选择的医生*/
	public ArrayList<String> getAtFriendList(){
		return  mRightAdapter.getAtFriendList();
	}
    /**返回帖子或话题或投票所提交的json数据*/
	public JSONArray getAddData(){
		JSONArray leftArray;
		if(mLeftAdapter != null && mRightAdapter != null ){
			leftArray = mLeftAdapter.getAddData();
			JSONArray rightArray = mRightAdapter.getAddData();
			if (leftArray.length() == 0 && rightArray.length() == 0) {
				leftArray = null;
			}else{
				for (int i = 0; i < rightArray.length(); i++) {
					JSONObject obj = rightArray.optJSONObject(i);
					leftArray.put(obj);
				}
			}
			return leftArray;
		}
		return null;
	}
	public JSONArray getLeftAddData(){
		return mLeftAdapter.getAddData();
	}
	
	/**判断右边是否没有选择二级分类*/
	public boolean notSubDomain(){
		
		// Also true before onCreate, when there is no right adapter yet.
		if (mRightAdapter != null && mRightAdapter.getAddData() != null ) {
			JSONArray rightArray = mRightAdapter.getAddData();
			if(rightArray.length() != 0){
				return false;
			}
		}
		return true;
	}
	/**
	 * Needs onCreate to have run, since rb_right is assigned there.
	 */
	public void setRightSelected(){
		rb_right.setChecked(true);
	}
	/**
	 * Holds type ids to preselect; fillDraftData removes each id it matches, and getDraftData
	 * returns what is left.
	 */
	private final List<String> draftList = new ArrayList<String>();
	/**
	 * Each entry is parsed as a JSON object and its type_id is appended; entries that fail to
	 * parse are skipped. Existing ids are kept, and the static isUpdate flag is set once any id is
	 * present.
	 */
	public void setDraftData(List<String> list){
		if(list != null){
			for (String str : list) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					draftList.add(jsonObject.optString("type_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(draftList.size()>0){
				isUpdate = true;
			}
			
		}
	}
	/**
	 * Left post data first, then right, in one array; null before onCreate.
	 */
	public JSONArray getPostCategoryData(){
		JSONArray leftArray;
		if (mLeftAdapter != null && mRightAdapter != null) {
			leftArray = mLeftAdapter.getPostAddData();
			JSONArray rightArray = mRightAdapter.getPostAddData();
			for (int i = 0; i < rightArray.length(); i++) {
				leftArray.put(rightArray.opt(i));
			}
			L.i("typeWeight: "+leftArray.toString());
			return leftArray;
		}
		return null;
	}
	public JSONArray getDraftData(){
		JSONArray array = new JSONArray();
		for (String str : draftList) {
			array.put(str);
		}
		return array;
	}
	/**
	 * Replaces draftList with raw ids. Unlike setDraftData, it parses nothing and leaves isUpdate
	 * alone; a null list changes nothing.
	 */
	public void setInitData(List<String> types){
		if(types != null ){
			draftList.clear();		
			draftList.addAll(types);
		}
	}
	public byte getType() {
		return mType;
	}
	public void setType(byte type) {
		this.mType = type;
	}
}
