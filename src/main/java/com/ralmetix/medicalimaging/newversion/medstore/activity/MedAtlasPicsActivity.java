/*
 * Shows the pictures of one atlas in two synchronized horizontal lists: a paging center list with
 * one picture per page, and a thumbnail strip below it. onCreate wires both lists, reads the atlas
 * model from the launch intent, then hands a Runnable to a thread pool. That Runnable opens the
 * atlas's encrypted SQLCipher database, copies every row of addtional_info into datas, and posts
 * configureData back to the main thread to fill both adapters. Both adapters receive the same
 * list, so the selected flag tracked through currentItemModel shows in both views. Tapping a
 * locked picture leads through a payment-type dialog, a balance request and a buy dialog, and a
 * reported success unlocks every picture.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.dialog.MSBuyDialog;
import com.ralmetix.medicalimaging.newversion.dialog.MSTupuPaySelDialog;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MedAtlasPicsBottomAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MedAtlasPicsCenterAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.common.SpaceLeftRightItemDecoration;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.SDCardUtils;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 图谱界面类
 * **/
public class MedAtlasPicsActivity extends BaseActivityNew {

    /**
     * Bundle key under which newIntent stores the atlas model and onCreate reads it back; both
     * sides must use it.
     */
    private static String EXTRA_ITEMMODEL="MedAtlasPicsActivity.itemModel";

    private RecyclerView centerRecycler;

    /**
     * Picture models built by loadPics and null until then; the same list goes to both adapters,
     * so a flag set on one item shows in both lists.
     */
    private ArrayList<MedStoreItemModel> datas;

    private MedAtlasPicsCenterAdapter centerAdapter;

    private RecyclerView bottomRecycler;

    private MedAtlasPicsBottomAdapter bottomAdapter;

    /**
     * The atlas chosen by the caller: its keyword names the database, its id goes into the buy
     * dialog, and its is_buy becomes the default for every picture.
     */
    private MedStoreItemModel itemModel;

    /**
     * The picture currently marked selected; each selection change clears this item's flag before
     * setting the new one, so one item stays selected. It is set only by configureData when datas
     * is non-empty.
     */
    private MedStoreItemModel currentItemModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_atlas_pics);

        // Slides this screen in from the right.
        this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
        centerRecycler = (RecyclerView) findViewById(R.id.ms_altas_pics_center);

        centerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only once a drag or fling has settled, when the snap helper has left one
                // page on screen.
                if (newState==RecyclerView.SCROLL_STATE_IDLE){


                    int currentIndex=getCurrentCenterIndex();
                    // Rejects -1 from getCurrentCenterIndex when nothing is visible; with an empty
                    // list this also keeps currentItemModel from being touched before
                    // configureData sets it.
                    if(currentIndex>=0&& currentIndex<datas.size()){
                        MedStoreItemModel item=datas.get(currentIndex);
                        currentItemModel.setSelected(false);
                        item.setSelected(true);
                        currentItemModel=item;
                        bottomAdapter.notifyDataSetChanged();
                        // Moves the strip so the matching thumbnail is visible, e.g. settling on
                        // page 4 scrolls the strip to thumbnail 4.
                        bottomRecycler.scrollToPosition(currentIndex);
                    }
                }
            }

        });

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        centerRecycler.setLayoutManager(linearLayoutManager);


        // Makes every fling stop on exactly one picture, which is what lets the first visible
        // position stand for the current page.
        PagerSnapHelper pagerSnapHelper=new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(centerRecycler);

        centerAdapter=new MedAtlasPicsCenterAdapter(this,R.layout.ms_atlas_pic_item);
        centerRecycler.setAdapter(centerAdapter);


        centerAdapter.setPicsCenterAdapterListenser(new MedAtlasPicsCenterAdapter.MedAtlasPicsCenterAdapterListenser() {
            @Override
            public void lockViewClick(final MedStoreItemModel model) {

                // Only unpaid pictures open the payment flow; taps on bought ones do nothing.
                if (model.getIs_buy()==0){

                    // The dialog gets the parent atlas rather than the tapped picture, so the
                    // purchase covers the whole atlas.
                    final MSTupuPaySelDialog dialog=new MSTupuPaySelDialog(MedAtlasPicsActivity.this,itemModel);
                    dialog.setTupuPayCallbackListenser(new MSTupuPaySelDialog.TupuPayCallback() {
                        @Override
                        public void surePay(String price, int buy_type) {
                            dialog.dismiss();

                            startBuy(price,buy_type);


                        }
                    });
                    dialog.show();


                }
            }
        });

        bottomRecycler = (RecyclerView) findViewById(R.id.ms_atlas_pics_bottom);
        bottomRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        bottomRecycler.addItemDecoration(new SpaceLeftRightItemDecoration(DensityUtil.dip2px(5)));

        bottomAdapter=new MedAtlasPicsBottomAdapter(this,R.layout.ms_atlas_pic_bottom_item);
        bottomAdapter.setClickItemListener(new MedAtlasPicsBottomAdapter.OnClickItemListener() {
            @Override
            public void onItemClick(int index) {

                // Same selection update as the scroll listener, but driven from the strip; the
                // center list jumps to the page instead of scrolling to it.
                if(index>=0&& index<datas.size()){
                    MedStoreItemModel item=datas.get(index);
                    currentItemModel.setSelected(false);
                    item.setSelected(true);
                    currentItemModel=item;
                    bottomAdapter.notifyDataSetChanged();
                    centerRecycler.scrollToPosition(index);
                }
            }
        });
        bottomRecycler.setAdapter(bottomAdapter );

        // Read before loadDatas because the background Runnable builds the database path from
        // itemModel's keyword; an intent not built by newIntent has no extras here.
        itemModel=((MedStoreItemModel)getIntent().getExtras().getSerializable(EXTRA_ITEMMODEL));
        loadDatas();
    }


    /**
     * Packs the atlas model as a Serializable extra under EXTRA_ITEMMODEL, the key onCreate reads.
     */
    public static Intent newIntent(Context context,MedStoreItemModel itemModel){

        Intent intent=new Intent(context,MedAtlasPicsActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable(EXTRA_ITEMMODEL,itemModel);
        intent.putExtras(bundle);
        return intent;
    }


    /***
     * 购买该图谱
     * **/
    private void startBuy(final String price, final int buy_type) {

        JSONObject param=new JSONObject();
        try {
            param.put("uid", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fetches the user's points and wallet balance first, because MSBuyDialog is built with
        // the balance; the price and buy_type chosen earlier pass through unchanged.
        SimpleRequest mRequest=new SimpleRequest<>("user/get_jfpoints_balance", param, new ParseUserPointsAndBalance(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Code "0" is the success case; any other code ends the flow with no dialog shown.
                if(TextUtils.equals(parser.getCode(),"0")) {
                    final UserPointAndBalanceBean balanceBean =((ParseUserPointsAndBalance)parser).getUserPointAndBalanceBean();
                    // Refreshes the points cached in UserData from the fresh response.
                    UserData.setJfpoints(balanceBean.getJfpoints());

                    final MSBuyDialog dialog=new MSBuyDialog(MedAtlasPicsActivity.this,balanceBean.getBalance(),itemModel.getId(),price,buy_type);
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

                        @Override
                        public void paySuccess() {
                            dialog.dismiss();

                            // The purchase covers the whole atlas, so success unlocks every
                            // picture.
                            handlerDatas();
                        }
                    });
                    dialog.show();
                }
            }
        });
        HttpUtil.addRequest(mRequest);


    }

    /**
     * Sets is_buy to 1 on every picture and pushes the same list to both adapters again, so the
     * locks disappear in both views without rereading the database.
     */
    private void handlerDatas() {

        for(MedStoreItemModel model:datas){
            model.setIs_buy(1);
        }
        centerAdapter.setData(datas);
        bottomAdapter.setData(datas);
    }


    /**
     * Moves the database read off the main thread; configureData is posted back when it finishes.
     */
    private void loadDatas() {

        CommonThreadPoolFactory.getDefaultExecutor().execute(runnable);
    }

    /**
     * Main-thread step after loading: the first picture becomes the selected one and is always
     * unlocked, whatever the atlas's purchase state. An empty or null list leaves both adapters
     * unfilled and currentItemModel null.
     */
    private void configureData() {

        if(datas!=null&&datas.size()>0){
            currentItemModel=datas.get(0);
            currentItemModel.setSelected(true);
            currentItemModel.setIs_buy(1);

            centerAdapter.setData(datas);
            bottomAdapter.setData(datas);
        }
    }


    /**
     * Opened and closed inside the Runnable; nothing reads it after loading ends.
     */
    SQLiteDatabase db=null;
    Runnable runnable=new Runnable() {
        @Override
        public void run() {

            // The path is the SD card root plus QingYingYiXueSystem/data/, then a folder named by
            // the hex form of the keyword, then a file named by the hex form of keyword plus
            // ".db", so each atlas has its own database. Any exception while opening or loading
            // skips configureData and leaves the lists empty.
            try{
                //	使用SQLCipher加密数据库
                db = SQLiteDatabase.openDatabase(SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/data/" + MedStoreUtil.toHexString(itemModel.getKeyword()) + "/" + MedStoreUtil.toHexString(itemModel.getKeyword()+".db"), "DB_PASSWORD_PLACEHOLDER", null, 16);
                loadPics();
                // Adapters must be changed on the main thread, so configureData is posted there;
                // it uses only the copied models, not the database that finally closes next.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        configureData();
                    }
                });

            }catch (Exception ex){

                ex.printStackTrace();
            }finally {
                // db is still null if openDatabase threw.
                if (db != null){
                    db.close();
                }
            }
        }
    };

    /**
     * Copies every row of addtional_info into a new model. The two ids are read as ints and turned
     * into strings, while the image path and both HTML bodies are kept as stored. The title comes
     * from the atlas keyword, is_buy is inherited from the atlas, and the item starts unselected.
     * It runs on the background thread while db is open.
     */
    private void loadPics() {

        Cursor cursor=null;
        try{
            cursor = db.query("addtional_info", null, null, null, null, null, null, null);
            // Assigned before the loop, so an error partway through keeps the rows read so far; an
            // error in the query itself leaves datas as it was.
            datas=new ArrayList<>();

            while(cursor.moveToNext()) {

                MedStoreItemModel model=new MedStoreItemModel();
                String addtional_id=String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("addtional_id")));
                String sequence_id= String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("sequence_id")));
                String img_path= cursor.getString(cursor.getColumnIndexOrThrow("img_path"));
                String html_ch= cursor.getString(cursor.getColumnIndexOrThrow("html_ch"));
                String html_en= cursor.getString(cursor.getColumnIndexOrThrow("html_en"));
                model.setAddtional_id(addtional_id);
                model.setSequence_id(sequence_id);
                model.setImg_path(img_path);
                model.setHtml_ch(html_ch);
                model.setHtml_en(html_en);
                model.setTitle(itemModel.getKeyword());
                model.setSelected(false);
                model.setIs_buy(itemModel.getIs_buy());

                datas.add(model);
            }
        }catch (Exception e){
            return;
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
    }

    void backClick(View view){
        finish();
    }
    /**
     * Does nothing until configureData has picked a picture; after that it opens
     * MedAtlasPicShowDescActivity with the selected picture's Chinese and English HTML.
     */
    void showDescClick(View view){
        if (currentItemModel == null) {
            return;
        }


        startActivity(MedAtlasPicShowDescActivity.newIntent(this,currentItemModel.getHtml_ch(),currentItemModel.getHtml_en()));
    }
    /**
     * Returns the first visible adapter position. When the list is idle, PagerSnapHelper leaves
     * one page on screen, so that position is the current page; it is -1
     * (RecyclerView.NO_POSITION) when nothing is shown.
     */
    private int getCurrentCenterIndex() {

        LinearLayoutManager manager = (LinearLayoutManager) centerRecycler.getLayoutManager();

        int first = manager.findFirstVisibleItemPosition();
        return first;
    }



}
