/*
 * Shows category choices in a right-gravity dialog with two pinned-section lists switched by a
 * radio group, then reports the selection when it is dismissed. The constructor stores the
 * response data and post id. setType and the draft setters must run before the dialog is first
 * shown, because onCreate reads them once; setTag only matters at dismissal. onCreate moves
 * draft-matched items near the top of each list and fills the left adapter from the main list. It
 * fills the right adapter either from sub-domains under the selected departments or from the topic
 * list. dismiss validates, may post the combined selection through submitCategory, and broadcasts
 * CATEGORY_NOTIFY; the static isUpdate flag gates that request across instances.
 */
package com.ralmetix.medicalimaging.utils;

import android.app.Dialog;
import android.content.Context;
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
import com.ralmetix.medicalimaging.adapter.CategoryAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.FenLeiBen;
import com.ralmetix.medicalimaging.bean.FenLeiItem;
import com.ralmetix.medicalimaging.bean.FenLeiResponse;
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

/**
 * 分类界面
 */
public class CategoryDialog extends Dialog{
    /**
     * Only the three-argument constructor sets this, along with mData and postId; the adapters,
     * the progress dialog and the toasts depend on it.
     */
    private Context mContext;
    /**
     * Source of the four category lists; when it is null, onCreate leaves both adapters without
     * data.
     */
    private FenLeiResponse mData;
    //false 发布分类界面  ture 帖子详情中分类界面
    private boolean mTag = false;
    /**
     * onCreate, setListTitle and dismiss only tell TYPE_POST apart from any other value;
     * isFenleiCountOut treats TYPE_TOPIC and TYPE_VOTE alike.
     */
    public static final byte TYPE_POST = 0;
    public static final byte TYPE_TOPIC = 1;
    public static final byte TYPE_VOTE = 2;
    /**
     * Defaults to TYPE_POST; setType has to run before onCreate for another value to shape the
     * lists.
     */
    private byte mType = TYPE_POST;

    /**
     * rb_right is the sub-domain tab for posts, and initSelectedList enables or disables it there.
     */
    private RadioGroup mRadioGroup;
    private RadioButton rb_left;
    private RadioButton rb_right;
    // 左边Listview适配器
    private CategoryAdapter mLeftAdapter;
    // 右边Listview适配器
    private CategoryAdapter mRightAdapter;
    // 左边Listview
    private PinnedSectionListView mLeftListView;
    // 右边Listview
    private PinnedSectionListView mRightListView;

    /**
     * Sent as post_id by submitCategory.
     */
    private String postId;

    /**
     * At most one is kept, because showProgress cancels the previous one before making a new one.
     */
    protected CustomProgressDialog progressDialog;
    /**
     * Static, so it is shared by every dialog. setDraftData sets it when draft ids exist,
     * submitCategory sends nothing unless it is true, and a response with code "0" clears it.
     */
    public static boolean isUpdate;

    /**
     * Given to both adapters, so either can fetch the combined post category array from
     * getPostCategoryData.
     */
    private RemoveThreadListener removeThreadListener;

    public CategoryDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses the TimeDialog style; data may be null, in which case both lists stay empty.
     */
    public CategoryDialog(Context context,FenLeiResponse data , String postId) {
        super(context, R.style.TimeDialog);
        mContext = context;
        mData = data;
        this.postId = postId;
    }

    /**
     * Views and adapters exist only after this runs, which is why the public getters check the
     * adapters for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_fenlei_layout);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        rb_left = (RadioButton) findViewById(R.id.rb_left);
        rb_right = (RadioButton) findViewById(R.id.rb_right);

        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mLeftListView = (PinnedSectionListView) findViewById(R.id.left_listview);
        mRightListView = (PinnedSectionListView) findViewById(R.id.right_listview);
        mLeftAdapter = new CategoryAdapter(mContext);
        mRightAdapter = new CategoryAdapter(mContext);
        mLeftListView.setAdapter(mLeftAdapter);
        mRightListView.setAdapter(mRightAdapter);

        removeThreadListener = new RemoveThreadListener() {
            @Override
            public JSONArray GetPostCategoryData() {
                return getPostCategoryData();
            }
        };

        mLeftAdapter.setRemoveThreadListener(removeThreadListener);
        mRightAdapter.setRemoveThreadListener(removeThreadListener);
        // Draft ids are applied before any adapter gets data, so the moved items show in their new
        // positions from the start.
        if(mData != null) {
            //将草稿箱中的分类 从新分类中去掉 并在第一个区域显示
            fillDraftData();
            // Posts pair departments with sub-domains filtered by selection; other types pair the
            // same main list with the full topic list.
            if(mType == TYPE_POST){
                mLeftAdapter.setData(mData.getFlList());
                // Builds the right list from the current left selections; the listener then keeps
                // it in step with later left changes.
                initSelectedList();
                addChangeListener();
            }
            else {
                mLeftAdapter.setData(mData.getFlList());
                mRightAdapter.setData(mData.getTopicList());
            }
        }

        setListTitle();

		/*
		 * 修改位置
		 * 左下 Gravity.BOTTOM | Gravity.LEFT
		 * 右下 Gravity.BOTTOM | Gravity.RIGHT
		 * 左上 Gravity.TOP | Gravity.LEFT
		 * 右上 Gravity.TOP | Gravity.RIGHT
		 */
        getWindow().setGravity(Gravity.RIGHT);
        L.e("dialog onCreate ");
    }

    /**
     * Non-post types start on the right tab; checking it fires mOnCheckedChangeListener, which
     * hides the left list.
     */
    private void setListTitle(){
        if(mType == TYPE_POST){
            rb_left.setText("科室");
            rb_right.setText("亚领域");
        }
        else{
            rb_left.setText("专业分类");
            rb_right.setText("话题分类");
        }

        if(mType != TYPE_POST){
            rb_right.setChecked(true);
        }
    }

    /**
     * Handles the jp, main, topic and sub-domain lists in that order. In each, an item of type 1
     * or 2 whose id is in draftList is marked type 2, pulled out, and reinserted from index 1,
     * behind the list's first entry. A matched id leaves draftList, so each id is claimed by the
     * first item holding it. Example: with jp holding neither id, draftList [a, b] and main list
     * [head, x, a, y, b] give [head, a, b, x, y] and an empty draftList, so the later lists match
     * nothing.
     */
    private void fillDraftData(){
        // With no draft ids, every list keeps the order it arrived in.
        if(draftList.size()>0){
            List<FenLeiItem> tempHasCategory = new ArrayList<FenLeiItem>();
            //下面list是所有jpList集合
            Iterator<FenLeiItem> outIterator = mData.getJpList().iterator();
            while (outIterator.hasNext()){
                FenLeiItem fenLeiItem = outIterator.next();
                Iterator<String> iterator = draftList.iterator();
                while (iterator.hasNext()){
                    String typeId = iterator.next();
                    // Type 0 entries carry a TitleItem rather than a FenLeiBen, so only types 1
                    // and 2 are cast and compared.
                    if(fenLeiItem.getType() == 2 || fenLeiItem.getType() == 1){
                        FenLeiBen bean = (FenLeiBen) fenLeiItem.getData();
                        if(TextUtils.equals(typeId,bean.getId())){
                            fenLeiItem.setType(2);
                            tempHasCategory.add(fenLeiItem);
                            outIterator.remove();
                            // This removes every copy of the id at once. The break right after
                            // means the draft iterator is never advanced past this change, which
                            // avoids ConcurrentModificationException; the next outer item gets a
                            // fresh iterator.
                            draftList.removeAll(Collections.singleton(typeId));
                            break;
                        }
                    }
                }
            }
            // Matches are set aside and inserted only after the loop, because adding to the list
            // while its iterator is live would throw.
            if(tempHasCategory.size()>0){
                mData.getJpList().addAll(1,tempHasCategory);
            }

            List<FenLeiItem> tempHasCategoryMajor = new ArrayList<FenLeiItem>();
            outIterator = mData.getFlList().iterator();
            while (outIterator.hasNext()){
                FenLeiItem fenLeiItem = outIterator.next();
                Iterator<String> iterator = draftList.iterator();
                while (iterator.hasNext()){
                    String typeId = iterator.next();
                    if(fenLeiItem.getType() == 2 || fenLeiItem.getType() == 1){
                        FenLeiBen bean = (FenLeiBen) fenLeiItem.getData();
                        if(TextUtils.equals(typeId,bean.getId())){
                            fenLeiItem.setType(2);
                            tempHasCategoryMajor.add(fenLeiItem);
                            outIterator.remove();
                            draftList.removeAll(Collections.singleton(typeId));
                            break;
                        }
                    }
                }
            }
            if(tempHasCategoryMajor.size()>0){
                mData.getFlList().addAll(1,tempHasCategoryMajor);
            }

            List<FenLeiItem> tempHasCategoryTopic = new ArrayList<FenLeiItem>();
            outIterator = mData.getTopicList().iterator();
            while (outIterator.hasNext()){
                FenLeiItem fenLeiItem = outIterator.next();
                Iterator<String> iterator = draftList.iterator();
                while (iterator.hasNext()){
                    String typeId = iterator.next();
                    if(fenLeiItem.getType() == 2 || fenLeiItem.getType() == 1){
                        FenLeiBen bean = (FenLeiBen) fenLeiItem.getData();
                        if(TextUtils.equals(typeId,bean.getId())){
                            fenLeiItem.setType(2);
                            tempHasCategoryTopic.add(fenLeiItem);
                            outIterator.remove();
                            draftList.removeAll(Collections.singleton(typeId));
                            break;
                        }
                    }
                }
            }
            if(tempHasCategoryTopic.size()>0){
                mData.getTopicList().addAll(1,tempHasCategoryTopic);
            }

            List<FenLeiItem> tempHasCategorySubDomain = new ArrayList<FenLeiItem>();
            outIterator = mData.getSubDomainList().iterator();
            while (outIterator.hasNext()){
                FenLeiItem fenLeiItem = outIterator.next();
                Iterator<String> iterator = draftList.iterator();
                while (iterator.hasNext()){
                    String typeId = iterator.next();
                    if(fenLeiItem.getType() == 2 || fenLeiItem.getType() == 1){
                        FenLeiBen bean = (FenLeiBen) fenLeiItem.getData();
                        if(TextUtils.equals(typeId,bean.getId())){
                            fenLeiItem.setType(2);
                            tempHasCategorySubDomain.add(fenLeiItem);
                            try {
                                outIterator.remove();
                                draftList.removeAll(Collections.singleton(typeId));
                            }catch (Exception exception){
                                exception.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
            if(tempHasCategorySubDomain.size()>0){
                mData.getSubDomainList().addAll(1,tempHasCategorySubDomain);
            }
        }
    }

    /**
     * For non-post types with mTag true, picks in both tabs keep the dialog open with a toast.
     * Otherwise the dialog closes, submits the selection when mTag is false, and broadcasts
     * CATEGORY_NOTIFY in either mode.
     */
    @Override
    public void dismiss() {
        if(getType() != TYPE_POST){
            if(mTag){
                JSONArray leftArray = mLeftAdapter.getAddData();
                JSONArray rightArray = mRightAdapter.getAddData();
                if(leftArray.length() > 0 && rightArray.length() >0){
                    new ToastView("专业分类和话题分类只能选择一种").showCenter();
                    return;
                }
            }
        }

        super.dismiss();
        // submitCategory itself sends nothing unless isUpdate is set.
        if(!mTag){
            submitCategory();
        }
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(Constants.CATEGORY_NOTIFY));
    }

    /**
     * Copy of the sub-domain list that initSelectedList filters; it is refreshed on each call.
     */
    final List<FenLeiItem> allSubDomainList = new ArrayList<>();
    /**
     * Feeds the right adapter; it is cleared and refilled in place on each left change.
     */
    final List<FenLeiItem> selectedSubDomainList = new ArrayList<>();
    /**
     * Receives each type-2 left item that initSelectedList finds.
     */
    final List<FenLeiItem> hasSelected = new ArrayList<>();

    /**
     * For each selected (type 2) department on the left, keeps the sub-domain rows whose parent_id
     * matches its id, plus the type-0 title row whose id matches it. Example: selecting id 7 over
     * [title 7, s1(parent 7), title 8, s2(parent 8)] yields [title 7, s1], and addTitle then makes
     * it [已分类, title 7, s1]. With no match, the right tab is greyed out and disabled, and setData
     * is not called.
     */
    private void initSelectedList(){
        if(mType == TYPE_POST) {//读取是否有默认的科室
            allSubDomainList.clear();
            allSubDomainList.addAll(mData.getSubDomainList());
            selectedSubDomainList.clear();
            List<FenLeiItem> fenLeiItems = mData.getFlList();
            for (FenLeiItem item : fenLeiItems) {
                if (item.getType() == 2) {
                    hasSelected.add(item);
                    FenLeiBen addItem = (FenLeiBen) item.getData();

                    for (FenLeiItem subDomainItem : allSubDomainList) {
                        if (subDomainItem.getType() != 0) {
                            FenLeiBen subItem = (FenLeiBen) subDomainItem.getData();
                            if (TextUtils.equals(addItem.getId(), subItem.getParent_id())) {
                                selectedSubDomainList.add(subDomainItem);
                            }
                        } else {
                            TitleItem titleItem = (TitleItem) subDomainItem.getData();
                            if (TextUtils.equals(titleItem.getId(), addItem.getId())) {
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
            } else {
                addTitle();
                mRightAdapter.setData(selectedSubDomainList);
                rb_right.setEnabled(true);
                rb_right.setBackgroundResource(R.drawable.toolbar_radio_background_right);
                rb_right.setTextColor(App.getContext().getResources().getColor(R.color.toolbar_radio_text_color));
            }
        }

    }

    /**
     * Prepends a type-0 header, the same type that the title rows carry.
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
     * Set up only for posts. After each left change the right list is rebuilt and
     * notifyDataSetChanged redraws it, which also covers the empty case where setData is skipped.
     */
    private void addChangeListener(){
        mLeftAdapter.addChangeListener(new CategoryAdapter.DialogChangeListener() {
            @Override
            public void change(int type, FenLeiItem item) {
                initSelectedList();
                mRightAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True means detail mode: dismiss then checks that only one tab has picks, instead of
     * submitting.
     */
    public void setTag(boolean tag){
        mTag = tag;
    }

    /**
     * canBack decides whether the back key can cancel the progress dialog.
     */
    public void showProgress(int resID , boolean canBack){
        if(progressDialog != null) progressDialog.cancel();
        progressDialog = new CustomProgressDialog(mContext,
                mContext.getResources().getString(resID));
        progressDialog.setCancelable(canBack);
        progressDialog.show();
    }
    public void dismissPD(){
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
    /**
     * Builds the combined array first, then returns without a request unless isUpdate is set. The
     * body holds post_id, dis_cate_flag "1" and the array under type_weight. On response the
     * progress dialog closes and the server tips are toasted; only code "0" clears isUpdate and
     * broadcasts forum_update_category_refresh.
     */
    private void submitCategory(){
        JSONArray leftArray = getPostCategoryData();
        if(isUpdate){
            showProgress(R.string.hold_on,true);
        }else{
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", postId);
            jsonObject.put("dis_cate_flag", "1");
            jsonObject.put("type_weight", leftArray);
        }catch (JSONException e){
            e.printStackTrace();
        }
        MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL +"forum/type_weight/handle_tag_status",
                HttpParams.getRequestJsonString("forum/type_weight/handle_tag_status",jsonObject),
                new BaseParser() , new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if("0".equals(parser.getCode())){
                    isUpdate = false;
                    Intent intent = new Intent();
                    intent.setAction("forum_update_category_refresh");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
                Toast.makeText(mContext, parser.getTips(), Toast.LENGTH_SHORT).show();
            }
        });
        HttpUtil.addRequest(request);
    }
    /**
     * @return boolean ture 大于数字上限 false 小于数字上限
     * @Description 判断跳转之前 分类数量是否超过上限  是否弹dialog加以提示
     */
    public boolean isFenleiCountOut() {
        // Before onCreate the adapters are null and the answer is false. Posts allow at most 5
        // left picks and ignore the right tab; topics and votes allow 3 left and 1 right. Example:
        // a topic with 3 left and 2 right gives true.
        boolean result = false;
        if(mLeftAdapter == null || mRightAdapter == null) return result;
        JSONArray leftArray = mLeftAdapter.getAddData();
        JSONArray rightArray = mRightAdapter.getAddData();
        int count = leftArray.length();
        if(mType != TYPE_TOPIC && mType != TYPE_VOTE) {
            if (count > 5) {
                result = true;
            }
        }
        else {
            if (leftArray.length() > 3 || rightArray.length() > 1) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取科室名称
     * @return name
     */
    public String getDepartmentName(){
        // Null before onCreate; otherwise the two adapters' department strings, joined left then
        // right.
        String name = null;
        if(mLeftAdapter == null || mRightAdapter == null) return name;

        String leftStr = mLeftAdapter.getDepartmentData();
        String rightStr = mRightAdapter.getDepartmentData();

        name = leftStr + rightStr;

        return name;
    }

    /**
     * @return JSONArray 跳转分类界面需要传的值
     * @Description 获取已分类对象id集合
     */
    public JSONArray getAddData(){
        // Null before onCreate, or when neither tab has picks; otherwise the right picks are
        // appended onto the array returned by the left adapter.
        JSONArray leftArray = null;
        if(mLeftAdapter == null || mRightAdapter == null) return leftArray;

        leftArray = mLeftAdapter.getAddData();
        JSONArray rightArray = mRightAdapter.getAddData();
        if(leftArray.length() == 0 && rightArray.length() == 0){
            leftArray = null;
        }else{
            for(int i = 0; i< rightArray.length();i++){
                JSONObject obj = rightArray.optJSONObject(i);
                leftArray.put(obj);
            }
        }

        return leftArray;
    }

    /**
     * Needs onCreate to have run, since it does not check the adapter for null.
     */
    public JSONArray getLeftAddData(){
        return mLeftAdapter.getAddData();
    }

    public boolean notSubDomain(){
        // True when there is no right adapter or it has no picks.
        boolean result = true;
        if(mRightAdapter == null || mRightAdapter.getAddData() == null) return result;

        JSONArray rightArray = mRightAdapter.getAddData();
        if(rightArray.length() != 0){
            result = false;
        }
        return result;
    }
    /**
     * Needs onCreate; checking the button fires the tab listener, which shows the right list.
     */
    public void setRightSelected(){
        rb_right.setChecked(true);
    }
    /**
     * Swaps which list is visible; only rb_right's text color is set here, in both branches.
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
     * Category ids from a draft. fillDraftData removes each id it matches, so afterwards this
     * holds only the unmatched ids.
     */
    private final List<String> draftList = new ArrayList<>();
    /**
     * Each entry must be a JSON object; its type_id is appended, and entries that fail to parse
     * are skipped. Ids build up across calls, and any id present sets the shared isUpdate.
     */
    public void setDraftData(List<String> typeIds){
        if(typeIds == null) return;
        for(String json : typeIds){
            try {
                JSONObject jsonObject = new JSONObject(json);
                draftList.add(jsonObject.optString("type_id"));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        if(draftList.size() > 0){
            isUpdate = true;
        }
    }

    /**
     * Uses the adapters' post form and, unlike getAddData, returns the left array even when both
     * tabs are empty; it is null only before onCreate.
     */
    public JSONArray getPostCategoryData(){
        JSONArray leftArray = null;
        if(mLeftAdapter == null || mRightAdapter == null) return leftArray;

        leftArray = mLeftAdapter.getPostAddData();
        JSONArray rightArray = mRightAdapter.getPostAddData();
        for(int i = 0; i< rightArray.length();i++){
            leftArray.put(rightArray.opt(i));
        }
        L.i("typeWeight: "+leftArray.toString());
        return leftArray;
    }

    /**
     * 获取草稿箱数据
     * @return array
     */
    public JSONArray getDraftData() {
        // Ids still in draftList, which after onCreate are only those that no list matched.
        JSONArray array = new JSONArray();
        for (String typeId : draftList) {
            array.put(typeId);
        }
        return array;
    }
    /**
     * Replaces draftList with raw ids, without JSON parsing, and leaves isUpdate untouched, unlike
     * setDraftData.
     */
    public void setInitData(List<String> typeIds){
        if(typeIds == null) return;
        draftList.clear();
        draftList.addAll(typeIds);
    }

    public byte getType(){
        return mType;
    }
    /**
     * Call before the dialog is shown, because onCreate and setListTitle read the type once.
     */
    public void setType(byte type){
        mType = type;
    }

    /**
     * Lets the adapters pull the combined post category array from the dialog.
     */
    public interface RemoveThreadListener {
        public JSONArray GetPostCategoryData();
    }
}
