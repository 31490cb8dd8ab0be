/*
 * Shows the subject entries of one purchased or locked atlas as an A–Z grouped list with a letter
 * side bar, read from a per-atlas encrypted SQLCipher database on external storage. onCreate wires
 * the views and hands the loading runnable to a pool thread, which opens the database and runs
 * loadSubjects, loadCurrentMapPoints, loadCurrentSubjects and configureData in that order.
 * configureData then posts the built list to the UI thread, where it becomes the results field
 * used by the side bar and the search header. When the item is not bought, a translucent overlay
 * blocks the list and starts the purchase flow; a successful payment marks the item bought and
 * removes the overlay.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSideBar;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.dialog.MSBuyDialog;
import com.ralmetix.medicalimaging.newversion.dialog.MSTupuPaySelDialog;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MedAtlasSubjectDatasAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class MedAtlasDatasActivity extends BaseActivityNew implements ISearchSideBar.OnTouchingLetterChangedListener {


    /**
     * Opened and closed only inside the loading runnable; the query methods use it and assume it
     * is open.
     */
    SQLiteDatabase db = null;
    /**
     * Atlas item from the intent; its keyword names the database path and its is_buy flag decides
     * whether the lock overlay is added.
     */
    private MedStoreItemModel itemModel;
    private ListView listView;
    /**
     * Map whose point positions select the "Current Images" rows; passed as a serializable extra
     * by newIntent.
     */
    private String map_id;
    private ImageView lockImageView;
    private View lockView;
    /**
     * Comma-joined point_position_id values for map_id, built by loadCurrentMapPoints and consumed
     * by loadCurrentSubjects.
     */
    private String pointStr;
    /**
     * Every row of point_theme, unsorted; also the list handed to the search screen.
     */
    private ArrayList<MedStoreItemModel> subjects;

    /**
     * Only the point_theme rows whose point_id belongs to the current map; stays null when the map
     * has no points or the query fails.
     */
    private ArrayList<MedStoreItemModel> currentSubjects;

    /**
     * Final flattened list shown by the adapter, header rows included; assigned on the UI thread
     * so the side bar and search click see a complete list.
     */
    private ArrayList<MedStoreItemModel> results;

    private RelativeLayout empty_content;
    private ISearchSideBar isbSlideBar;
    private MedAtlasSubjectDatasAdapter datasAdapter;
    private static String EXTRA_MAPID = "MedAtlasDatasActivity.map_id";
    private static String EXTRA_ITEMMODEL = "MedAtlasDatasActivity.itemModel";
    /**
     * Builds the launch intent; both values go in as serializable extras under the keys that
     * onCreate reads back.
     */
    public static Intent newIntent(Context context,String map_id,MedStoreItemModel itemModel){
        Intent intent = new Intent(context,MedAtlasDatasActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ITEMMODEL,itemModel);
        bundle.putSerializable(EXTRA_MAPID,map_id);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * Runs on a pool thread; the load steps must keep this order because loadCurrentSubjects needs
     * the pointStr that loadCurrentMapPoints builds.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The directory and file names are the hex form of the item keyword, so each atlas
                // has its own encrypted database file.
                db = SQLiteDatabase.openDatabase(SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/data/"+
                                MedStoreUtil.toHexString(itemModel.getKeyword())+"/"+MedStoreUtil.toHexString(itemModel.getKeyword()+".db")
                        , "DATABASE_PASSWORD", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                loadSubjects();
                loadCurrentMapPoints();
                loadCurrentSubjects();
                configureData();
            } catch (Exception e) {
                e.printStackTrace();
                if (db != null){
                    db.close();
                }
                // On any failure the list is still built from whatever was loaded before the
                // exception, so the screen ends in either the list or the empty view.
                configureData();
            }finally {

                if (db != null){
                    db.close();
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_atlas_datas);
        AppUtils.configureStatusBarHeight(this,findViewById(R.id.view_space));
        ImageView backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        empty_content = (RelativeLayout) findViewById(R.id.empty_content);
        // map_id is read with getSerializableExtra because newIntent stored it with
        // putSerializable.
        map_id = (String) getIntent().getSerializableExtra(EXTRA_MAPID);
        itemModel = (MedStoreItemModel) getIntent().getExtras().getSerializable(EXTRA_ITEMMODEL);
        listView = (ListView) findViewById(R.id.ms_atlas_datas_listview);
        isbSlideBar = (ISearchSideBar) findViewById(R.id.isb_slide_bar);
        isbSlideBar.setOnTouchingLetterChangedListener(this);
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.view_isearch_jibing_sousuo_head, listView, false);
        // The search header is added as a non-selectable header view, which shifts every adapter
        // position by the header count; onTouchingLetterChanged adds that offset back.
        listView.addHeaderView(header, null, false);
        header.findViewById(R.id.rl_root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击搜索跳转
                if (results != null && results.size() > 0){
                    Intent intent = new Intent(MedAtlasDatasActivity.this, MedAltasSearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(MedAltasSearchActivity.DATAS, subjects);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        datasAdapter = new MedAtlasSubjectDatasAdapter(this);
        listView.setAdapter(datasAdapter);

        // Loading is asynchronous, while the lock overlay below is added at once from the intent's
        // is_buy value.
        loadDatas();
        addLockView();
    }

    /**
     * Adds a full-size gray overlay at alpha 150 over the container plus a lock icon in the
     * bottom-right corner; the lockView null check keeps repeated calls from stacking overlays.
     */
    private void addLockView() {
        if (lockView == null) {
            if (itemModel.getIs_buy() == 0) {
                RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
                View v = new View(this);
                v.setBackgroundColor(Color.parseColor("#D8D8D8"));
                v.getBackground().setAlpha(150);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(v, params);
                lockView = v;
                //点击购买
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final MSTupuPaySelDialog dialog = new MSTupuPaySelDialog(MedAtlasDatasActivity.this,itemModel);
                        dialog.setTupuPayCallbackListenser(new MSTupuPaySelDialog.TupuPayCallback() {
                            @Override
                            public void surePay(String price,int buy_type) {
                                dialog.dismiss();
                                startBuy(price,buy_type);
                            }
                        });
                        dialog.show();

                    }
                });


                ImageView lockimage = new ImageView(this);
                lockimage.setImageDrawable(getResources().getDrawable(R.drawable.atlas_lock));
                RelativeLayout.LayoutParams lockparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lockparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lockparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lockimage.setPadding(0, 0, ScreenUtils.dp2px(this, 40), ScreenUtils.dp2px(this, 60));
                container.addView(lockimage, lockparams);
                lockImageView = lockimage;
            }
        }
    }

    /**
     * Fetches the user's points and balance first, then opens the buy dialog with that balance;
     * only response code "0" continues, any other code leaves the screen unchanged.
     */
    private void startBuy(final String price, final int buy_type) {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest mRequest = new SimpleRequest<ParseUserPointsAndBalance>("user/get_jfpoints_balance", param, new ParseUserPointsAndBalance(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                if (TextUtils.equals(baseParser.getCode(),"0")){
                    final UserPointAndBalanceBean balanceBean = ((ParseUserPointsAndBalance) baseParser).getUserPointAndBalanceBean();
                    // Stores the fresh points value in UserData before the dialog opens.
                    UserData.setJfpoints(balanceBean.getJfpoints());


                    final MSBuyDialog dialog = new MSBuyDialog(MedAtlasDatasActivity.this,balanceBean.getBalance(),itemModel.getId(), price,buy_type);
                    dialog.setAtlasChoiceDownLoadListener(new MSBuyDialog.ZhuanLanCallback() {
                        @Override
                        public void useWalletBuy() {

                        }

                        @Override
                        public void useAlipayBuy() {

                        }

                        @Override
                        public void useWechatPay(String trade_id) {

                        }

                        // Only this callback changes state here: the item is marked bought in
                        // memory and the overlay and lock icon are removed.
                        @Override
                        public void paySuccess() {
                            dialog.dismiss();
                            itemModel.setIs_buy(1);
                            removeLockView();
                        }
                    });
                    dialog.show();
                }
            }
        });

        HttpUtil.addRequest(mRequest);
    }

    /**
     * Removes both the overlay and the icon and clears the fields, so addLockView could add them
     * again later if needed.
     */
    private void removeLockView() {
        if (lockView != null) {
            RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
            container.removeView(lockView);
            lockView = null;
            container.removeView(lockImageView);
            lockImageView = null;
        }
    }

    private void loadDatas(){
        CommonThreadPoolFactory.getDefaultExecutor().execute(runnable);
    }




    /**
     * Reads every row of point_theme into subjects with the name copied to title for sorting;
     * subjects is created after the query, so a failing query leaves it null, while a failure
     * mid-loop keeps the rows read so far.
     */
    private void loadSubjects() {
        Cursor cursor = null;
        try {
            cursor = db.query("point_theme", null, null, null, null, null, null, null);
            subjects = new ArrayList<MedStoreItemModel>();
            while (cursor.moveToNext()) {
                MedStoreItemModel model = new MedStoreItemModel();
                /* get column index */
                String theme_id = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("theme_id")));

                String point_id = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("point_id")));

                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

                String html_ch = cursor.getString(cursor.getColumnIndexOrThrow("html_ch"));

                String html_en = cursor.getString(cursor.getColumnIndexOrThrow("html_en"));

                model.setTheme_id(theme_id);
                model.setPoint_id(point_id);
                model.setName(name);
                model.setHtml_ch(html_ch);
                model.setHtml_en(html_en);

                model.setTitle(name);
                subjects.add(model);
            }
        } catch (Exception e) {
            return;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Joins the map's point_position_id values with commas, e.g. ids 3 and 7 give "3,7," and then
     * "3,7" after the trailing comma is cut; with no rows pointStr stays empty.
     */
    private void loadCurrentMapPoints() {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT point_position_id FROM point_position WHERE map_id=?", new String[]{map_id});
            pointStr = "";
            while (cursor.moveToNext()) {
                /* get column index */
                String point_position_id = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("point_position_id")));
                pointStr = pointStr + point_position_id + ",";
            }
            if (pointStr != "") {
                pointStr = pointStr.substring(0, pointStr.length() - 1);
            }
        } catch (Exception e) {
            return;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Splits pointStr back into ids and builds one "?" per id, e.g. "3,7" gives "in (?,?)" bound
     * to {"3","7"}, so the number of placeholders always matches the number of arguments.
     */
    private void loadCurrentSubjects() {
        if (pointStr != "") {
            Cursor cursor = null;
            try {
                // one placeholder per point id so that each id is bound separately
                String[] pointIds = pointStr.split(",");
                StringBuilder placeholders = new StringBuilder();
                for (int i = 0; i < pointIds.length; i++) {
                    placeholders.append(i == 0 ? "?" : ",?");
                }
                cursor = db.rawQuery("select * from point_theme where point_id in (" + placeholders + ")", pointIds);
                currentSubjects = new ArrayList<MedStoreItemModel>();
                while (cursor.moveToNext()) {
                    MedStoreItemModel model = new MedStoreItemModel();
                    /* get column index */
                    String theme_id = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("theme_id")));

                    String point_id = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("point_id")));

                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

                    String html_ch = cursor.getString(cursor.getColumnIndexOrThrow("html_ch"));

                    String html_en = cursor.getString(cursor.getColumnIndexOrThrow("html_en"));
                    model.setTheme_id(theme_id);
                    model.setPoint_id(point_id);
                    model.setName(name);
                    model.setHtml_ch(html_ch);
                    model.setHtml_en(html_en);
                    model.setTitle(name);
                    currentSubjects.add(model);
                }
            } catch (Exception e) {
                return;
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Builds on the worker thread: a "Current Images" header plus the current map's rows, then all
     * subjects sorted and split into letter sections; only the assignment and view changes happen
     * on the UI thread.
     */
    private void configureData() {
        final ArrayList<MedStoreItemModel> results = new ArrayList<MedStoreItemModel>();
        if (currentSubjects != null){
            ArrayList<MedStoreItemModel> tmpsAZ = new ArrayList<MedStoreItemModel>();
            MedStoreItemModel model = new MedStoreItemModel();
            // group_type 1 marks a section header row and 0 a data row; the adapter receives both
            // in one flat list.
            model.setGroup_type(1);
            model.setTitle("Current Images");
            results.add(model);
            for (MedStoreItemModel data : currentSubjects) {
                // Rows here keep the query order and are not sorted or given letter headers.
                data.setGroup_type(0);
                tmpsAZ.add(data);
            }
            results.addAll(tmpsAZ);
        }
        if (subjects != null){
            //排序分组
            ArrayList<MedStoreItemModel> subjectTmps = sectionGroup(azSourt(subjects));
            results.addAll(subjectTmps);

        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MedAtlasDatasActivity.this.results = results;
                //隐藏展示空视图
                if (results == null || results.size() <= 1){
                    empty_content.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    isbSlideBar.setVisibility(View.GONE);
                }else{
                    empty_content.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    isbSlideBar.setVisibility(View.VISIBLE);
                    datasAdapter.setDatas(results);
                }

            }
        });

    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        if (!TextUtils.isEmpty(letter) && results != null && results.size() > 0){
            for (int i = 0; i < results.size(); i ++){
                MedStoreItemModel model = results.get(i);
                if (model != null && TextUtils.equals(letter,model.getFirstChar())){
                    listView.smoothScrollToPosition(i + listView.getHeaderViewsCount());
                    return;
                }
            }
        }

    }

    /**
     * Walks a sorted list and inserts a header row titled with the letter whenever it changes,
     * e.g. A1, A2, B1 becomes [A, A1, A2, B, B1]; the empty starting letter makes the first row
     * always get a header.
     */
    ArrayList<MedStoreItemModel> sectionGroup (List<MedStoreItemModel> datas){
        ArrayList<MedStoreItemModel> sections = new ArrayList<MedStoreItemModel>();
        String fistletter = "";
        for (MedStoreItemModel data : datas){
            String itemFistletter = data.getFirstChar();
            if (!TextUtils.equals(fistletter,itemFistletter)){
                fistletter = itemFistletter;
                MedStoreItemModel model1 = new MedStoreItemModel();
                model1.setGroup_type(1);
                model1.setTitle(fistletter);
                sections.add(model1);
            }
            data.setGroup_type(0);
            sections.add(data);
        }
        return  sections;
    }
    // 排序,A-Z
    /**
     * 为汉语拼音排序
     *
     * @param datas
     */
    ArrayList<MedStoreItemModel> azSourt(List<MedStoreItemModel> datas) {
        // Sets firstChar from the first pinyin letter of each title in upper case; an empty pinyin
        // or a first character outside A–Z becomes "#". The models are changed in place and the
        // returned list holds the same objects.
        ArrayList<MedStoreItemModel> mSortList = new ArrayList<MedStoreItemModel>();
        for (MedStoreItemModel model : datas) {
            String pinyin = PingYinUtil.getPingYin("" + model.getTitle());
            if (!TextUtils.isEmpty(pinyin)) {
                String sortStr = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
                if (sortStr.matches("[A-Z]")) {
                    model.setFirstChar(sortStr.toUpperCase(Locale.ENGLISH));
                } else {
                    model.setFirstChar("#");
                }
            } else {
                model.setFirstChar("#");
            }
            mSortList.add(model);
        }
        // 根据a-z进行排序源数据
        Collections.sort(mSortList, new MedStorePinyinComparator());
        return mSortList;
    }
    /**
     * Orders by firstChar so that "#" sorts after every letter: "A" against "#" returns -1, "#"
     * against "B" returns 1, two "#" return 0, and two letters use plain string order.
     */
    public static class MedStorePinyinComparator implements Comparator<MedStoreItemModel> {

        @Override
        public int compare(MedStoreItemModel o1, MedStoreItemModel o2) {
            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            if (o1.getFirstChar().equals("@") || o2.getFirstChar().equals("#")) {
                // Reached when o2 is "#": equal first characters give 0, otherwise o1 goes first.
                return o1.getFirstChar().equals(o2.getFirstChar()) ? 0 : -1;
            } else if (o1.getFirstChar().equals("#") || o2.getFirstChar().equals("@")) {
                // Reached when o1 is "#" and o2 is a letter, so o1 goes after o2.
                return 1;
            } else {
                return o1.getFirstChar().compareTo(o2.getFirstChar());
            }
        }

    }

}
