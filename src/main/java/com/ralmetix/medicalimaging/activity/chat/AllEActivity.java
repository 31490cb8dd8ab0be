/*
 * Shows every expert in two switchable tabs (sorted by name and by department) and a search box
 * that filters a locally held expert list. onCreate builds the views and then fires one server
 * request whose result fills mResponse; each keystroke filters that list into mSearchList and
 * swaps the tab pager for the result list. The radio buttons and the pager keep each other in step
 * through two listeners. When the user goes back, whichever expert is held in mInvitedExpert is
 * packed into the result intent for the calling screen.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.AllYaoqingAdapter;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.fragment.chat.ESortByDepartmentFragment;
import com.ralmetix.medicalimaging.fragment.userlist.ESortByNameFragment;
import com.ralmetix.medicalimaging.net.response.MDTResponse;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.UMUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllEActivity extends BaseActivity {
	public static final int ALL_EXPERT_LOOK = 200;//查看
	public static final String ALL_EXPERT_PAGE_TYPE_KEY = "all_expert_page_type";
	
	private ViewPager mViewPager;
	private RadioButton mRbNameOrder;
	private RadioButton mRbDepartmentOrder;
	private ImageView mIvBack;
	private ESortByNameFragment mExpertByNameFragment;
	private ESortByDepartmentFragment mExpertByDepartmentFragment;
	
	private int mPageType = ALL_EXPERT_LOOK;
	
	/**
	 * Expert to hand back to the caller, set only through setInvitedExpert; while it is null,
	 * backUpdateData returns an empty result intent.
	 */
	private ExpertBean mInvitedExpert;
	
	public ExpertBean getInvitedExpert() {
		return mInvitedExpert;
	}
	
	public void setInvitedExpert(ExpertBean expertBean) {
		this.mInvitedExpert = expertBean;
	}
	
	   /*搜索参数*/
    private EditText mEditView;
    private ListView mListView;
    private AllYaoqingAdapter mSearchAdapter;
    /**
     * The adapter receives this same list instance on every keystroke, so it is cleared and
     * refilled in place and never replaced.
     */
    private List<AttentionData> mSearchList = new ArrayList<>();
    /**
     * Full expert list from the server. It stays null until the request succeeds, and until then
     * every search finds nothing.
     */
    private List<AttentionData> mResponse;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		dismissPd();
		setContentView(R.layout.activity_all_expert);
		// Falls back to ALL_EXPERT_LOOK when the launching intent carries no page type.
		mPageType = getIntent().getIntExtra(ALL_EXPERT_PAGE_TYPE_KEY, ALL_EXPERT_LOOK);
		initView();
        // The request runs once per activity instance, so the search data is not refreshed while
        // the screen stays open.
        createRequest();
	}

	@Override 
	protected void onResume() {
		// Analytics timing for this page: started here and ended in onPause under the same name.
		UMUtil.onPageStart("chat_expert_view");
		super.onResume();
	}

	@Override 
	protected void onPause() {
		UMUtil.onPageEnd("chat_expert_view");
		super.onPause();
	}
	
	private void initView(){
		findViewById(R.id.iv_creategroup).setVisibility(View.GONE);
		mViewPager = (ViewPager)findViewById(R.id.vp_chat);
		mRbNameOrder = (RadioButton)findViewById(R.id.rb_chatlist);
		mRbDepartmentOrder = (RadioButton)findViewById(R.id.rb_chatfriend);
		mIvBack = (ImageView)findViewById(R.id.iv_title_left);
		
		mRbNameOrder.setText("按姓名");
		mRbDepartmentOrder.setText("按科室");
		
		// Page 0 is the by-name tab and page 1 the by-department tab, matching the two radio
		// buttons wired below.
		mViewPager.setAdapter(new AllExpertAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		mViewPager.setCurrentItem(0);
		
		mRbNameOrder.setOnCheckedChangeListener(checkedChangeListener);
		mRbDepartmentOrder.setOnCheckedChangeListener(checkedChangeListener);

        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				backUpdateData();
				finish();
			}
		});

		mListView = (ListView)findViewById(R.id.list_view);
		mSearchAdapter = new AllYaoqingAdapter(this, false);
		mListView.setAdapter(mSearchAdapter);
		mEditView = (EditText)findViewById(R.id.et_search);
		// The search box is optional in the layout; without it the result list stays hidden and
		// the pager is the only view.
		if(mEditView != null){
            mEditView.addTextChangedListener(textWachter);
		}
	}

	private class AllExpertAdapter extends FragmentStatePagerAdapter{
		public AllExpertAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				// FragmentStatePagerAdapter calls getItem whenever it has to build a page, so this
				// field is reassigned each time and points to the latest instance.
				mExpertByNameFragment = ESortByNameFragment.newInstance();
				fragment = mExpertByNameFragment;
				break;
			case 1:
				mExpertByDepartmentFragment = new ESortByDepartmentFragment();
				fragment = mExpertByDepartmentFragment;
				break;
			}
			return fragment;
		}
		@Override
		public int getCount() { 
			return 2;
		} 
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking the other button below fires this listener again with false; returning
            // early here stops that from moving the pager back.
            if (!isChecked) return;

            switch (buttonView.getId()) {
                case R.id.rb_chatlist:
                    // Example: tapping the department button checks it and clears the name button
                    // (that call returns early above), then the pager moves to page 1.
                    // onPageSelected then sets the same states again, which changes nothing, so
                    // the two listeners do not loop.
                    mRbNameOrder.setChecked(true);
                    mRbDepartmentOrder.setChecked(false);
                    mViewPager.setCurrentItem(0,true);
                    break;
                case R.id.rb_chatfriend:
                    mRbNameOrder.setChecked(false);
                    mRbDepartmentOrder.setChecked(true);
                    mViewPager.setCurrentItem(1,true);
                    break;
            }					
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
		@Override
		public void onPageSelected(int position) {
			// Keeps the radio buttons in step when the user swipes. Checking a button here also
			// calls checkedChangeListener, which asks for the page already shown, so nothing
			// further happens.
			switch (position) {
			case 0: 
				mRbDepartmentOrder.setChecked(false);
				mRbNameOrder.setChecked(true);
				break;
			case 1:
				mRbDepartmentOrder.setChecked(true);
				mRbNameOrder.setChecked(false);
				break;
			}
		}
	};
	

    /*查询*/

    private TextWatcher textWachter = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the text brings back the tab pager and empties the results. Any other text
            // hides the pager and shows the filtered list.
            if (TextUtils.isEmpty(s)) {
                mViewPager.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSearchList.clear();
            } else {
                getSearchData(s);
                mViewPager.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            // Runs in both branches, so the adapter always shows the current contents of
            // mSearchList, including the empty list after clearing.
            mSearchAdapter.setData(mSearchList, "");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Rebuilds mSearchList from mResponse in server order. An empty or not yet loaded mResponse
     * gives an empty result.
     */
    private void getSearchData(CharSequence sequence) {
        mSearchList.clear();
        if (mResponse != null && mResponse.size() > 0) {
            for (AttentionData attentionData : mResponse) {
                if (attentionData != null) {
                    String truename = attentionData.getUsername();
                    // Case-sensitive substring match on the username: "li" matches "wangli" but
                    // not "Li".
                    if (truename.contains(sequence)) {
                        mSearchList.add(attentionData);
                    }
                }
            }
        }
    }

    /*请求专家列表数据，用于搜索*/

    private void createRequest() {
        JSONObject jsonObject=new JSONObject();
        try {
            // The request body asks the endpoint for type "2". The endpoint path is passed both in
            // the URL and to HttpParams.
            jsonObject.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest mRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "ealliance/EAlliance/getEorgUsers",HttpParams.getRequestJsonString("ealliance/EAlliance/getEorgUsers",jsonObject), new ParserAttention(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// Only a response code of "0" is accepted. Any other code leaves mResponse as it
				// was, so searches keep using the old data or find nothing.
				if(TextUtils.equals(parser.getCode(),"0")){ 
					MDTResponse jiHuiZhenResponseVo = Json_U.json2Obj(parser.getString(), MDTResponse.class);
					if (null != jiHuiZhenResponseVo) {
						mResponse = jiHuiZhenResponseVo.getResponse();
					}
				}
			}
		});
		HttpUtil.addRequest(mRequest);
	}
    /**
     * 添加邀请的专家到前一个界面
     */
    private void backUpdateData() { 

        // The result is set with RESULT_OK even when nothing was chosen; the caller must check for
        // the "id2name" extra.
        Intent result = new Intent();
        if(mInvitedExpert != null){
            // Two-element array: the id with ";" appended, then the display name.
            result.putExtra("id2name", new String[]{mInvitedExpert.getId()+";", mInvitedExpert.getTruename()});
        }
        setResult(RESULT_OK, result);
    }

    @Override
    public void onBackPressed() {
		// The result has to be set before the activity finishes, which is why it comes before the
		// call to super.
		backUpdateData();
        super.onBackPressed();
    }
}
