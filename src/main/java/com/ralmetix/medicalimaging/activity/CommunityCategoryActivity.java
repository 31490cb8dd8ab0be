/*
 * Shows one community category, received in the launching Intent under "category", either as three
 * swipeable tabs or, when its dis-cate value is "3", as a single answers/vote fragment placed in
 * content_frame. onPostCreate reads the category, finds the views, picks the layout mode and then
 * asks the server for the subscription status, which it writes into the right-hand title text as
 * "订阅" or "已订阅". That text is the subscription state: the click handler reads it to choose between
 * subscribing and confirming a cancel. Categories with dis-cate "1" or "3" use the rss
 * update/remove endpoints and the local SubScribeModel table, while other categories use the tag
 * handle endpoint with an "add" or "remove" action. Each successful change sends a local broadcast
 * carrying the category id and name.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.db.model.SubScribeModel;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.fragment.subscribe.FragmentRecommend;
import com.ralmetix.medicalimaging.fragment.subscribe.FragmentTabAnswersVote;
import com.ralmetix.medicalimaging.fragment.subscribe.FragmentTabSubscribeCaseDiscussion;
import com.ralmetix.medicalimaging.parse.UserThreadStatusParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 社区栏目详情页面
 *
 */
public class CommunityCategoryActivity extends BaseActivity {
    
    private ViewPager mViewPager;
    private RadioGroup mRgCommunity;
    private TextView tv_right;
    /**
     * The three tab pages. CommunityCategoryAdapter creates them on first request and keeps them
     * here.
     */
    private FragmentTabSubscribeCaseDiscussion caseDiscussionFragment;
    private FragmentTabAnswersVote voteFragment;
    private FragmentRecommend categoryRecommend;
    /**
     * Set once in onPostCreate from the Intent. Every request and every page built here uses its
     * type id and dis-cate.
     */
    private SubscribeCatetory category;
    private View lineGroup;
    private FrameLayout contentFrame;
    /**
     * Kept in a field so the button listeners inside showCancelDialog can dismiss the dialog they
     * belong to.
     */
    private MyDialog myDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_category);
    }

    @Override
    protected void onResume() {
        // The page-start and page-end calls use the same page name so that onResume and onPause
        // form a pair.
        UMUtil.onPageStart("community_classify_view");
        super.onResume();
    }

    @Override
    protected void onPause() {
        UMUtil.onPageEnd("community_classify_view");
        super.onPause();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The category is read here, after onCreate has set the layout. initView calls getTypeName
        // on it, so the Intent must carry a non-null category.
        category = (SubscribeCatetory) getIntent().getSerializableExtra("category");
        initView();
        // This must come after initView, because it hides and shows views that initView looks up.
        setShowContentStatus();

        getSubscribeStatus();
    }

    /** 当为问答栏目时， 和其它栏目不一样*/
    private void setShowContentStatus() {
        // For dis-cate "3" the pager keeps its adapter but is hidden together with the radio group
        // and its divider. The category is then shown by one fragment in content_frame.
        if(category != null && TextUtils.equals("3", category.getDisCate())){
            mViewPager.setVisibility(View.GONE);
            mRgCommunity.setVisibility(View.GONE);
            lineGroup.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);
            // Calling replace means a new FragmentTabAnswersVote takes the frame each time this
            // runs.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, FragmentTabAnswersVote.newInstance(category)).commit();
        }
    }

    /**
     * 获取是否订阅
     */
    private void getSubscribeStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries type_id and dis_cate_flag. A JSONException is only printed, and the
            // request is still sent with whatever fields were added.
            jsonObject.put("type_id", category.getTypeId());
            jsonObject.put("dis_cate_flag", category.getDisCate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest<UserThreadStatusParser> request = new SimpleRequest<UserThreadStatusParser>("forum/post/user_thread_status",jsonObject, new UserThreadStatusParser(), new ICallBack() {

            @Override
            public void onRespose(BaseParser baseParser) {
                // A code of "0" means the call succeeded. A status of "0" means the user is not
                // subscribed, and any other status counts as subscribed. For any other code, the
                // server's tips are shown and the button text is left unchanged.
                if (TextUtils.equals(baseParser.getCode(), "0")) {
                    if(TextUtils.equals("0", ((UserThreadStatusParser)baseParser).getStatus())) {
                        tv_right.setText("订阅");
                    } else {
                        tv_right.setText("已订阅");
                    }
                    
                } else {
                    new ToastView(baseParser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText(category.getTypeName());
        tv_right = (TextView) findViewById(R.id.tv_right);
        // Until the status request answers, the right-hand text shows whatever the layout gives
        // it.
        tv_right.setTextColor(getResources().getColor(R.color.color_text_red));
        // Both tv_right and tv_back are routed to this activity's onClick.
        tv_right.setOnClickListener(this);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        mRgCommunity = (RadioGroup) findViewById(R.id.rg_group);
        lineGroup = findViewById(R.id.line_radiogroup);
        mViewPager = (ViewPager) findViewById(R.id.vp_community);
        mViewPager.setAdapter(new CommunityCategoryAdapter(getSupportFragmentManager()));
        // There are three pages, so a limit of 3 keeps every tab alive while the user swipes or
        // taps between them.
        mViewPager.setOffscreenPageLimit(3);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // This listener and onPageChangeListener keep the radio group and the pager in step.
        // Checking a button moves the pager, and a swipe checks the matching button.
        mRgCommunity.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                tabSelected(checkedId);
            }
        });
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        
    }
    
    @Override
    public void onClick(View v) {
        // The base class's click handling runs before the ids handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // The branch depends on the category kind and on the current text. For example,
                // with dis-cate "2" and text "已订阅", the code shows showCancelDialog("2"), and
                // confirming calls tagSubscribe("remove"). With dis-cate "1" and text "订阅", it
                // calls addSubscribe.
                if(TextUtils.equals(category.getDisCate(),"1") || TextUtils.equals(category.getDisCate(),"3")) {
                    // The text is trimmed before it is compared, so surrounding whitespace does
                    // not turn "订阅" into the subscribed branch.
                    if(TextUtils.equals(tv_right.getText().toString().trim(), "订阅")) {
                        addSubscribe();
                    } else {
                        showCancelDialog("1");
                        
                    }
                    
                } else {
                    if(TextUtils.equals(tv_right.getText().toString().trim(), "订阅")) {
                        tagSubscribe("add");
                    } else {
                        showCancelDialog("2");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 显示取消订阅对话框
     * 
     * @param discate
     */
    private void showCancelDialog(final String  discate) {
        // A new dialog is built for each cancel attempt and replaces the one held in myDialog.
        myDialog = new MyDialog(this,"","确认取消订阅该标签?");
        myDialog.setNoTitle();
        myDialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A discate of "1" stands for the rss-based categories (dis-cate "1" and "3"). Any
                // other value cancels through the tag endpoint.
                if(TextUtils.equals(discate, "1")) {
                    removeSubscribe();
                } else {
                    tagSubscribe("remove");
                }
                // The dialog closes as soon as the request is queued, without waiting for the
                // response.
                myDialog.dismiss();
            }
        });
        myDialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
    
    /** 切换       	tab        */
    
    private void tabSelected(int id) {
        // Radio ids rb_button1 to rb_button3 map to pages 0 to 2. Other ids are ignored.
        switch (id) {
        case R.id.rb_button1:
            mViewPager.setCurrentItem(0);
            break;
        case R.id.rb_button2:
            mViewPager.setCurrentItem(1);
            break;
        case R.id.rb_button3:
            mViewPager.setCurrentItem(2);
            break;
        default:
            break;
        }
    }
    
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
            // This is the reverse of tabSelected. It maps pages 0 to 2 back to their radio
            // buttons.
            switch (position) {
                case 0:
                    mRgCommunity.check(R.id.rb_button1);
                    break;
                case 1:
                    mRgCommunity.check(R.id.rb_button2);
                    break;
                case 2:
                    mRgCommunity.check(R.id.rb_button3);
                    break;
                default:
                    break;
            }
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }
        
        @Override
        public void onPageScrollStateChanged(int arg0) {
            
        }
    };
    
    
    /** 切换      	tab      	Adapter        */
    
    private class CommunityCategoryAdapter extends FragmentStatePagerAdapter{

        public CommunityCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Pages are created on first use with the category and cached in fields, so each is
            // built once per activity. Any other position returns null.
            BaseFragment fragment = null;
            switch(pos) {
            case 0 :
                if (caseDiscussionFragment == null) {
                    Bundle bundle = new Bundle();
                    // The category is passed in the arguments under "category", the same key the
                    // Intent uses.
                    bundle.putSerializable("category", category);
                    caseDiscussionFragment = new FragmentTabSubscribeCaseDiscussion();
                    caseDiscussionFragment.setArguments(bundle);
                }
                fragment = caseDiscussionFragment; //病例讨论
                break;

            case 1 :
                if (voteFragment == null) {
                    voteFragment = FragmentTabAnswersVote.newInstance(category);
                }
                fragment = voteFragment;
                break;
                
            case 2 :
                if (categoryRecommend == null) {
                    categoryRecommend = FragmentRecommend.newInstance(category);
                }
                fragment = categoryRecommend;
                break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The count is fixed at three, matching the three radio buttons and the cases in
            // getItem.
            return 3;
        }

    }

    /**
     * 保存订阅的数据到数据库
     * @param threadId
     * @param threadName
     * @param issubscribe
     */
    private void saveSubDataToDB(String threadId, String threadName, int issubscribe){
        // A row is inserted only when no row with this threadId exists. An existing row is left as
        // it is, including its isRead value, which receives issubscribe.
        SubScribeModel model = new Select().from(SubScribeModel.class).where("threadId = ?", threadId).executeSingle();
        if(model == null){
            model = new SubScribeModel();
            model.threadId = threadId;
            model.threadName = threadName;
            model.isRead = issubscribe;
            model.save();
        }
    }

    /**
     * 订阅普通栏目问答和微生微和讨论
     */
    private void addSubscribe() {
        // The progress indicator is dismissed first thing in the callback, whether or not the call
        // succeeded.
        showProgress();
        MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/rss/update",
                HttpParams.subScribeCategory(category.getTypeId()), new BaseParser(), new ICallBack() {
            
            @Override
            public void onRespose(BaseParser baseParser) {
                dismissPd();
                if(TextUtils.equals(baseParser.getCode(),"0")) {
                    // On success the code stores the local row, sets the "subscribe_change" flag,
                    // switches the button to subscribed and broadcasts the add action.
                    saveSubDataToDB(category.getTypeId(),category.getTypeName(),1);
                    DefalutDataUtil.put("subscribe_change", true);
                    tv_right.setText("已订阅");
                    sendSubScribeData(category.getTypeId(), category.getTypeName(),Constants.SUBSCRIBE_ADD_ACTION);
                } else {
                    new ToastView(baseParser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }
    
    /**
     * 取消普通订阅栏目
     */
    
    private void removeSubscribe() {
        showProgress();
        MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/rss/remove",
                HttpParams.removeSubScribeCategory(category.getTypeId()), new BaseParser(), new ICallBack() {
            
            @Override
            public void onRespose(BaseParser baseParser) {
                dismissPd();
                if(TextUtils.equals(baseParser.getCode(),"0")) {
                    if(TextUtils.equals(baseParser.getCode(),"0")) {
                        // On success every SubScribeModel row whose threadId equals the category's
                        // type id is deleted before the button and broadcast are updated.
                        new Delete().from(SubScribeModel.class).where("threadId = ?", category.getTypeId()).execute();
                        tv_right.setText("订阅");
                        sendSubScribeData(category.getTypeId(), category.getTypeName(),Constants.SUBSCRIBE_REMOVE_ACTION);
                    } else {
                        new ToastView(baseParser.getTips()).showCenter();
                    }
                } else {
                    new ToastView(baseParser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }
     
    /**
     * The action is "add" or "remove". This path writes nothing to the local table and sets no
     * "subscribe_change" flag, unlike addSubscribe.
     */
    private void tagSubscribe(final String action) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body marks the request as a tag operation ("logo" = "tag") for this type id.
            jsonObject.put("logo", "tag");
            jsonObject.put("type_id", category.getTypeId());
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgress();
        MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/rss/rss_tagfixcate_handle",
                HttpParams.getRequestJsonString(ConstantsNew.BASE_URL + "forum/rss/rss_tagfixcate_handle",  jsonObject), new BaseParser(), new ICallBack() {
            
            @Override
            public void onRespose(BaseParser baseParser) {
                dismissPd();
                if(TextUtils.equals(baseParser.getCode(),"0")) {
                    // The button and broadcast change only for exactly "add" or "remove". Any
                    // other action still succeeds on the server but changes nothing on screen.
                    if(TextUtils.equals(action,"add")) {
                        tv_right.setText("已订阅");
                        sendSubScribeData(category.getTypeId(), category.getTypeName(),Constants.SUBSCRIBE_ADD_ACTION);
                    } else if(TextUtils.equals(action, "remove")) {
                        tv_right.setText("订阅");
                        sendSubScribeData(category.getTypeId(), category.getTypeName(),Constants.SUBSCRIBE_REMOVE_ACTION);
                    }
                } else {
                    new ToastView(baseParser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * This is a local broadcast, so only receivers registered in this process get it. The action
     * is the add or remove constant, and the extras are "id" and "name".
     */
    private void sendSubScribeData(String id,String name,String action){
		Intent local = new Intent();
		local.putExtra("id", id);
		local.putExtra("name",name);
		local.setAction(action);
		LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(local);
	}

}
