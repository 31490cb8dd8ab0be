/*
 * Fetches the current user's synced address-book contacts from the server and lists them, and
 * tapping a row opens that contact's user page. onCreate sets the title, hides the two
 * lesion-classify back views of the shared layout, attaches a ContactAdapter and starts the
 * request. The response callback wraps each ContactUser in an ObjectBean of type 1, refills
 * mDatalist and hands it to the adapter. onItemClick then reads the tapped row back from mDatalist
 * by position.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.ContactAdapter;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.ContactUser;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParseContact;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetailListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private ImageView mTvBack;
    private TextView mTitleView;
    private ListView mListView;
    private ContactAdapter mAdapter;
    /**
     * This is created at declaration, so onItemClick can index it before any response has arrived.
     */
    private ArrayList<ObjectBean> mDatalist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follows_list_activity);
        mTvBack = (ImageView)findViewById(R.id.iv_title_left);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView)findViewById(R.id.tv_title);
        mTitleView.setText(R.string.actionbar_contact);
        // The shared follows_list layout has lesion-classify back views, and this screen hides
        // both of them.
        for (int id : new int[]{R.id.iv_lesion_classify_back, R.id.tv_lesion_classify_back}) findViewById(id).setVisibility(View.GONE);
        mListView = (ListView)findViewById(R.id.list_follows_activity);
        mAdapter = new ContactAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
        requestData();
    }

    private void requestData() {
        JSONObject obj = new JSONObject();
        try {
            // The uid comes from UserData. A JSONException is only printed, and the request still
            // goes out.
            obj.put("uid",UserData.getUid(this));
         } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest<ParseContact> medicalRequest =  new MedicalRequest<ParseContact>(ConstantsNew.BASE_URL + "addresslist/get_addresslist", HttpParams.getRequestJsonString("addresslist/get_addresslist",obj), new ParseContact(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                // The progress indicator is dismissed before the response code is checked.
                dismissPd();
                if (TextUtils.equals(baseParser.getCode(), "0")) {
                    L.e("获取同步通讯录数据：" + baseParser.getString());
                    List<ContactUser> list  = ((ParseContact)baseParser).getList();
                    // The list is cleared on every successful response, but the adapter is given
                    // the new data only when the server returns at least one contact.
                    if(mDatalist!=null){
                        mDatalist.clear();
                    }else{
                        mDatalist = new ArrayList<>();
                    }
                    if (null != list && list.size() > 0) {

                        for (int i = 0; i < list.size(); i++) {
                            ContactUser user = list.get(i);
                            ObjectBean bean = new ObjectBean();
                            // Each row is type 1 and holds its ContactUser, which onItemClick
                            // casts back out.
                            bean.setType(1);
                            bean.setObj(user);
                            mDatalist.add(bean);
                        }
                        mAdapter.swapData(mDatalist);

                    }
                } else {
                    ToastView toastView = new ToastView(baseParser.getTips());
                    toastView.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position is used as an index into mDatalist, and the row's object is taken to
        // be a ContactUser.
        ObjectBean bean = mDatalist.get(i);
        ContactUser contactUser = (ContactUser)(bean.getObj());
        JumpUtil.startOtherUserCenterActivity(this,contactUser.getId());
    }
}
