/*
 * Shows the details of one red pocket as a receiver list, with a header above it and a footer tip
 * below it. The header holds the sender, the greeting, the viewer's own amount and a best-luck
 * tag. The wallet id comes from the fragment arguments. onCreateView builds a
 * RedPocketDetailPresenter, and onActivityCreated asks it for the details and then builds the
 * list. Of the contract's View callbacks, updateHeaderData stores the model that updateUILayout
 * and item clicks read, so it must come first. onDestroyView cancels the request and drops the
 * header, footer and adapter so that a recreated view gets new ones.
 */
package com.ralmetix.medicalimaging.activity.redpocket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.redpocket.presenter.RedPocketDetailPresenter;
import com.ralmetix.medicalimaging.adapter.chat.RedPocketDetailAdapter;
import com.ralmetix.medicalimaging.bean.chat.RedPocketDetailModel;
import com.ralmetix.medicalimaging.bean.chat.RedPocketModel;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParseRedPocketDetail;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 智囊红包详情
 *
 */

public class RedPocketDetailFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RedPocketDetailContract.View {
    /**
     * Header widgets. createHeaderView binds them, and both updateHeaderData and updateUILayout
     * change their text and visibility.
     */
    ImageView iv_authen;
    ImageView iv_master_avator;
    ImageView iv_best_lucky_tag;
    TextView btn_click_look_history;
    TextView tv_msgcontent;

    ImageView iv_wallet_expire;
    LinearLayout ll_header_my_getMoney;
    LinearLayout ll_header_click_look_history;
    TextView tv_redPackage_dynamic_tips;
    TextView tv_my_get_money;
    TextView tv_redPackage_master_name;

    /**
     * Footer tip. Each branch of updateUILayout that handles a known pocket type picks its text.
     */
    private TextView tv_redPackage_tips;
    private View mView;
    private ListView mListView;
    private View mHeaderView;
    private View mFooterView;
    private RedPocketDetailAdapter mAdapter;
    private ArrayList<RedPocketModel> mList;
    private ParseRedPocketDetail mParseRPDetail;
    private RedPocketDetailPresenter mRedPocketDetailPresenter;
    private String mRedWalletId;
    /**
     * Last model accepted by updateHeaderData. It stays null until then, and both updateUILayout
     * and onItemClick read the receivers from it.
     */
    private RedPocketDetailModel mRedPocketDetailModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty wallet id closes the host activity, since nothing can be requested
        // without it.
        mRedWalletId = getArguments().getString("red_wallet_id");
        if (TextUtils.isEmpty(mRedWalletId)) {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_redpackage_detail, container, false);
        // Created with each new view, so onActivityCreated and onDestroyView act on the presenter
        // for the current view.
        mRedPocketDetailPresenter = new RedPocketDetailPresenter(RedPocketDetailFragment.this);
        return mView;
    }

    private void initView(View root) {
        mListView = (ListView) root.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        // The null guards add the header, footer and adapter only once per view. The header is added before
        // setAdapter because older ListView versions reject header views added afterwards.
        if (mHeaderView == null) {
            mHeaderView = createHeaderView();
            mListView.addHeaderView(mHeaderView);
        }
        if (mFooterView == null) {
            mFooterView = createFooterView();
            mListView.addFooterView(mFooterView);
        }

        if (mAdapter == null) {
            mAdapter = new RedPocketDetailAdapter(getActivity());
            mListView.setAdapter(mAdapter);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 请求网络
        mRedPocketDetailPresenter.requestRedPocketDetail();
        initView(mView);
    }

    private View createHeaderView() {
        // The header is inflated with no parent, because ListView.addHeaderView attaches it. All
        // header widget fields are bound here once per header instance.
        mHeaderView = View.inflate(getActivity(), R.layout.activity_redpackage_detail_header, null);
        ll_header_my_getMoney = (LinearLayout) mHeaderView.findViewById(R.id.ll_my_getMoney);
        ll_header_click_look_history = (LinearLayout) mHeaderView.findViewById(R.id.ll_click_look_history);
        iv_master_avator = (ImageView) mHeaderView.findViewById(R.id.iv_avator);
        tv_redPackage_master_name = (TextView) mHeaderView.findViewById(R.id.tv_redPackage_master_name);
        iv_best_lucky_tag = (ImageView) mHeaderView.findViewById(R.id.iv_best_lucky_tag);
        iv_authen = (ImageView) mHeaderView.findViewById(R.id.iv_authen);
        tv_msgcontent = (TextView) mHeaderView.findViewById(R.id.tv_msgcontent);
        iv_wallet_expire = (ImageView) mHeaderView.findViewById(R.id.iv_wallet_expire);
        tv_my_get_money = (TextView) mHeaderView.findViewById(R.id.tv_my_get_money);
        btn_click_look_history = (TextView) mHeaderView.findViewById(R.id.btn_click_look_history);
        tv_redPackage_dynamic_tips = (TextView) mHeaderView.findViewById(R.id.tv_redPackage_dynamic_tips);

        return mHeaderView;
    }

    private View createFooterView() {
        // Inflated without a parent like the header; only the tip text view is kept.
        mFooterView = View.inflate(getActivity(), R.layout.activity_redpocket_detail_footer, null);
        tv_redPackage_tips = (TextView) mFooterView.findViewById(R.id.tv_tips);
        return mFooterView;
    }


    @Override
    public void dismissProgress() {
        // Delegates to the BaseFragment progress dialog.
        this.dismissPD();
    }

    // 1. 智囊发
    // 2. 聊天室里面其他人发

    @Override
    public void updateUILayout(int mPocketType, boolean isMaster, boolean is_expire) {
        // Chooses the header and footer state from the pocket type (1 normal, 2 best luck, 3
        // personal) and from whether the viewer is the master. Other type values leave the state
        // that updateHeaderData set. It reads mRedPocketDetailModel, so updateHeaderData must have
        // stored a model first. In every branch where isMaster is true, the expire icon is visible
        // when is_expire is false and hidden when it is true.
        switch (mPocketType) {
            case 1:  //普通红包

                if (isMaster) {   // 智囊发
                    if (!is_expire) {
                        iv_wallet_expire.setVisibility(View.VISIBLE);
                    } else {
                        iv_wallet_expire.setVisibility(View.GONE);
                    }
                    ll_header_my_getMoney.setVisibility(View.GONE);
                    ll_header_click_look_history.setVisibility(View.GONE);

                    tv_redPackage_dynamic_tips.setVisibility(View.VISIBLE);

                    // The receivers reach the adapter only when the list is non-empty. The footer
                    // then uses tips_redpackage_2, and it uses tips_redpackage_1 when no one has
                    // received yet.
                    if (mRedPocketDetailModel.getReceivers() != null && mRedPocketDetailModel.getReceivers().size() > 0) {
                        mAdapter.setRedPocketBeanList(mRedPocketDetailModel.getReceivers());
                        tv_redPackage_tips.setText(getString(R.string.tips_redpackage_2));
                    } else {
                        tv_redPackage_tips.setText(getString(R.string.tips_redpackage_1));
                    }
                } else {   // 其他人发
                    // A non-master viewer of a normal pocket always sees the own-amount row and
                    // the wallet link. The amount is formatted by StringUtil.decimalFormat whether
                    // or not it is empty.
                    ll_header_my_getMoney.setVisibility(View.VISIBLE);
                    ll_header_click_look_history.setVisibility(View.VISIBLE);
                    tv_redPackage_dynamic_tips.setVisibility(View.GONE);
                    btn_click_look_history.setOnClickListener(this);

                    tv_my_get_money.setText(StringUtil.decimalFormat(mRedPocketDetailModel.getAmount()));
                    tv_redPackage_tips.setText(getString(R.string.tips_redpackage_3));
                }
                break;
            case 2:  //最佳手气红包

                // Here the dynamic tips line is forced visible, overriding the hidden state
                // updateHeaderData sets when the receive info is empty.
                tv_redPackage_dynamic_tips.setVisibility(View.VISIBLE);

                if (isMaster) {   // 智囊发

                    if (!is_expire) {
                        iv_wallet_expire.setVisibility(View.VISIBLE);
                    } else {
                        iv_wallet_expire.setVisibility(View.GONE);
                    }
                    // An empty amount means the master has received nothing. For example, with an
                    // empty amount and no receivers, the amount row and wallet link hide and the
                    // footer shows tips_redpackage_1. With an amount present, both show and the
                    // footer shows tips_redpackage_3.
                    if (TextUtils.isEmpty(mRedPocketDetailModel.getAmount())) {
                        ll_header_my_getMoney.setVisibility(View.GONE);
                        ll_header_click_look_history.setVisibility(View.GONE);  //查看钱包
                        if (mRedPocketDetailModel.getReceivers() != null && mRedPocketDetailModel.getReceivers().size() > 0) {
                            tv_redPackage_tips.setText(getString(R.string.tips_redpackage_2));
                        } else {
                            tv_redPackage_tips.setText(getString(R.string.tips_redpackage_1));
                        }
                    } else {
                        ll_header_my_getMoney.setVisibility(View.VISIBLE);
                        ll_header_click_look_history.setVisibility(View.VISIBLE);//查看钱包
                        btn_click_look_history.setOnClickListener(this);

                        tv_redPackage_tips.setText(getString(R.string.tips_redpackage_3));
                        tv_my_get_money.setText(StringUtil.decimalFormat(mRedPocketDetailModel.getAmount()));
                    }
                    // Unlike type 1, the receivers go to the adapter even when the list is null or
                    // empty.
                    mAdapter.setRedPocketBeanList(mRedPocketDetailModel.getReceivers());
                } else {       // 其他人发


                    if (!TextUtils.isEmpty(mRedPocketDetailModel.getAmount())) {
                        ll_header_my_getMoney.setVisibility(View.VISIBLE);
                        ll_header_click_look_history.setVisibility(View.VISIBLE);
                        tv_my_get_money.setText(StringUtil.decimalFormat(mRedPocketDetailModel.getAmount()));
                    } else {
                        ll_header_my_getMoney.setVisibility(View.GONE);
                        ll_header_click_look_history.setVisibility(View.GONE);
                    }
                    btn_click_look_history.setOnClickListener(this);

                    tv_redPackage_tips.setText(getString(R.string.tips_redpackage_3));
                    mAdapter.setRedPocketBeanList(mRedPocketDetailModel.getReceivers());

                    // For non-masters, the expire icon changes only when they received nothing.
                    // Otherwise it keeps its layout default.
                    if (TextUtils.isEmpty(mRedPocketDetailModel.getAmount())) {
                        if (!is_expire) {
                            iv_wallet_expire.setVisibility(View.VISIBLE);
                        } else {
                            iv_wallet_expire.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 3: //【 个人红包】

                if (isMaster) {   // 智囊发
                    if (!is_expire) {
                        iv_wallet_expire.setVisibility(View.VISIBLE);
                    } else {
                        iv_wallet_expire.setVisibility(View.GONE);
                    }
                    ll_header_my_getMoney.setVisibility(View.GONE);
                    ll_header_click_look_history.setVisibility(View.GONE);
                    tv_redPackage_dynamic_tips.setVisibility(View.VISIBLE);
                    // A personal pocket from the master shows tips_redpackage_3 once it has a
                    // receiver, and tips_redpackage_1 while it has none.
                    if (mRedPocketDetailModel.getReceivers() != null && mRedPocketDetailModel.getReceivers().size() > 0) { // 有领取者
                        tv_redPackage_tips.setText(getString(R.string.tips_redpackage_3));
                        mAdapter.setRedPocketBeanList(mRedPocketDetailModel.getReceivers());
                    } else {
                        tv_redPackage_tips.setText(getString(R.string.tips_redpackage_1));
                    }

                } else {       // 其他人发
                    // The recipient of a personal pocket always sees their amount and the wallet
                    // link.
                    ll_header_my_getMoney.setVisibility(View.VISIBLE);
                    ll_header_click_look_history.setVisibility(View.VISIBLE);
                    btn_click_look_history.setOnClickListener(this);

                    tv_redPackage_dynamic_tips.setVisibility(View.GONE);

                    btn_click_look_history.setOnClickListener(this);
                    tv_my_get_money.setText(StringUtil.decimalFormat(mRedPocketDetailModel.getAmount()));
                    tv_redPackage_tips.setText(getString(R.string.tips_redpackage_3));

                }

                break;
            default:
                break;
        }

    }


    @Override
    public String getRedWalletID() {
        // Read again from the arguments on each call rather than from mRedWalletId.
        return getArguments().getString("red_wallet_id");
    }

    @Override
    public String getGroupId() {
        String mGroupID = getArguments().getString("red_pocket_targetid");
        return mGroupID;
    }

    @Override
    public Conversation.ConversationType getConversationType() {
        // Bundle.get returns null when "red_pocket_contype" is absent, and the cast then yields
        // null.
        Conversation.ConversationType mConversationType = (Conversation.ConversationType) getArguments().get("red_pocket_contype");
        return mConversationType;
    }

    @Override
    public void updateHeaderData(RedPocketDetailModel redPocketDetailModel) {
        // A model without sender info is ignored completely, so mRedPocketDetailModel keeps its
        // previous value and updateUILayout would read that.
        if (null == redPocketDetailModel || null == redPocketDetailModel.getSender_info()) {
            return;
        }
        mRedPocketDetailModel = redPocketDetailModel;
        RedPocketModel ownerBean = redPocketDetailModel.getSender_info();
        ImageLoader.getInstance().displayImage(ownerBean.getHead_ico(), iv_master_avator, AppUtils.avatorCircleOptions);

        // The verification badge on iv_authen is set from the expert flag, admin level and
        // verification status.
        UserBusinessUtils.setVerifyAdminLevel(ownerBean.getIs_expert(), ownerBean.getAdmin_level(),
                ownerBean.getVerified_status(), iv_authen);

        // Only is_show_truename == 1 selects the real name. Any other value falls back to the
        // username, and either name is followed by "的红包".
        if (ownerBean.getIs_show_truename() == 1) {  // 真实姓名
            tv_redPackage_master_name.setText(ownerBean.getTruename() + "的红包");
        } else {  // 显示用户名
            tv_redPackage_master_name.setText(ownerBean.getUsername() + "的红包");
        }
        // Type 2 is the best-luck pocket, matching case 2 in updateUILayout.
        if (redPocketDetailModel.getRptype() == 2) {
            iv_best_lucky_tag.setVisibility(View.VISIBLE);
        } else {
            iv_best_lucky_tag.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(redPocketDetailModel.getLuck_word())) {  // luckword
            tv_msgcontent.setText(redPocketDetailModel.getLuck_word());
        } else {
            tv_msgcontent.setText("恭喜发财, 万事如意!");
        }

        // This is a first pass on the own-amount row. updateUILayout may later show or hide it
        // again depending on the pocket type and master flag.
        if (TextUtils.isEmpty(redPocketDetailModel.getAmount())) { // 没有领取
            ll_header_my_getMoney.setVisibility(View.GONE);
            ll_header_click_look_history.setVisibility(View.GONE);
        } else {
            ll_header_my_getMoney.setVisibility(View.VISIBLE);
            ll_header_click_look_history.setVisibility(View.VISIBLE);
            tv_my_get_money.setText(StringUtil.decimalFormat(redPocketDetailModel.getAmount()));
        }


        // The dynamic tips line shows the server's receive info, and is hidden when that is empty.
        if (!TextUtils.isEmpty(redPocketDetailModel.getReceive_info())) {
            tv_redPackage_dynamic_tips.setVisibility(View.VISIBLE);
            tv_redPackage_dynamic_tips.setText(redPocketDetailModel.getReceive_info());
        } else {
            tv_redPackage_dynamic_tips.setVisibility(View.GONE);
        }

    }


    //查看钱包
    @Override
    public void onClick(View view) {
        // Only the wallet button is handled. updateUILayout registers this listener on it only in
        // the branches that show the wallet link.
        switch (view.getId()) {
            case R.id.btn_click_look_history:   //查看钱包
                JumpUtil.intentUserWalletFragment(getActivity());
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // No model means no receiver list to map a click onto, so the click is ignored.
        if (mRedPocketDetailModel == null) {
            return;
        }
        List<RedPocketModel> adapterDatas = mRedPocketDetailModel.getReceivers();
        // position 0 is the header view, so list items are shifted by one
        int index = position - 1;
        // The bounds check also drops footer clicks. With 3 receivers the footer is at position 4,
        // which gives index 3 and fails index < size. The header gives index -1.
        if (adapterDatas != null && index >= 0 && index < adapterDatas.size()) {
            RedPocketModel redPocketModel = adapterDatas.get(index);
            if (redPocketModel != null) {
                String uid = redPocketModel.getId();
                // A receiver without an id is skipped rather than opening an empty user page.
                if (!TextUtils.isEmpty(uid)) {
                    JumpUtil.startOtherUserCenterActivity(getActivity(), uid);
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mRedPocketDetailPresenter) {
            // Cancels the pending detail request so it does not finish against a view that is
            // being destroyed.
            mRedPocketDetailPresenter.cancleRequest();
        }
        // Clearing these lets the null guards in initView add a new header, footer and adapter to
        // the ListView of a recreated view. Without this, the new list would stay empty.
        mHeaderView = null;
        mFooterView = null;
        mAdapter = null;
    }
}
