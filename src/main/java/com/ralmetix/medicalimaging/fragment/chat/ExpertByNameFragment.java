/*
 * Shows every expert as a list grouped by the first letter of each name's pinyin, with a letter
 * side bar for jumping and a search box for filtering. The page type given to newInstance sets the
 * request type. It also decides whether a row tap opens the expert's user center or toggles a
 * single invited expert held by the host AllExpertActivity. lazyLoad fetches the experts into
 * mExpertList, the unfiltered source. filterData builds sorted subsets from it and hands them to
 * ExpertByNameAdapter, whose own copy drives the rows, the letter headers and the side bar lookup.
 * ExpertPinyinComparator orders beans by their sort letters so each letter's rows sit together.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.AllExpertActivity;
import com.ralmetix.medicalimaging.activity.forum.ExpertPostActivity;
import com.ralmetix.medicalimaging.adapter.BaseViewHolderWithHeaderTailLine;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParserExpert;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.SideBar;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有专家列表界面(按照专家姓名排序)
 *
 */
public class ExpertByNameFragment extends BaseFragment implements AdapterView.OnItemClickListener{

    private ListView mListView;
    private EditText mCleanEditText;
    private ImageView ivDeleteText;
    /**
     * Full result of the last successful request; search always filters from this list, never from
     * what the adapter currently shows.
     */
    private ArrayList<ExpertBean> mExpertList;
    /**
     * Overlay that SideBar fills with the touched letter, wired up in initView.
     */
    private TextView dialog;
    private SideBar mSideBar;
    /**
     * Created in initData, so it is still null while only onCreateView has run; the side bar
     * listener checks for that.
     */
    private ExpertByNameAdapter mAdapter;
    private ExpertPinyinComparator pinyinComparator;
    private View mView;
    //专家页面类型(201为匿名邀请专家, 200为全部专家列表)
    private int mPageType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showProgress();
        mView = inflater.inflate(R.layout.fragment_expert_friendlist, container, false);
        // initView must run before initEmptyView because it assigns mListView, which initEmptyView
        // receives.
        initView();
        initEmptyView(mView, mListView);
        return createView(mView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUserVisibleHint(true);
        // Data setup waits until here because it reads the fragment arguments and attaches the
        // adapter to the list view built in onCreateView.
        initData();
    }

    /**
     * Stores the page type under the key initData reads; a fragment created without this has no
     * arguments, so getArguments() returns null and initData throws.
     */
    public static ExpertByNameFragment newInstance(int type){
        ExpertByNameFragment fragment = new ExpertByNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("all_expert_page_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        mListView = (ListView) mView.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        mSideBar = (SideBar) mView.findViewById(R.id.sidrbar);
        dialog = (TextView) mView.findViewById(R.id.dialog);
        mSideBar.setTextView(dialog);
        mCleanEditText = (EditText) mView.findViewById(R.id.et_search);
        ivDeleteText = (ImageView) mView.findViewById(R.id.ivDeleteText);

        mCleanEditText.setHint("搜索专家");

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pinyinComparator = new ExpertPinyinComparator();
        // 设置右侧触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if(TextUtils.isEmpty(s) || mAdapter == null)
                    return;
                // The first char's code is the section value. For example, touching "C" asks for
                // the first row whose sort letter is 'C' (67). A result of -1, when no row has
                // that letter, leaves the scroll position unchanged.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });
        // Pressing the keyboard's search key filters again and hides the keyboard; returning true
        // consumes every editor action, search or not.
        mCleanEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(mExpertList != null &&  mExpertList.size() > 0)
                        filterData(v.getText().toString().trim());
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) mCleanEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCleanEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });
        mCleanEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke, but nothing is filtered until a successful
                // load has filled mExpertList.
                if(mExpertList != null &&  mExpertList.size() > 0)
                    filterData(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                if(s.length() == 0){
                    ivDeleteText.setVisibility(View.GONE);
                }else{
                    ivDeleteText.setVisibility(View.VISIBLE);
                }

            }
        }) ;
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty keyword, which restores the
                // full list and hides the empty view. The setData below then shows mExpertList in
                // the order the request delivered it.
                mCleanEditText.setText("");
                if(mExpertList != null &&  mExpertList.size() > 0)
                    mAdapter.setData(mExpertList);
            }
        });

    }

    private void initData() {
        // A missing key yields 0, which is neither 200 nor 201. Row taps then open the user
        // center, and bindData leaves fee and background as the layout sets them.
        mPageType = getArguments().getInt("all_expert_page_type");
        mExpertList = new ArrayList<>();
        mAdapter = new ExpertByNameAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        L.e("allexpert", "expertByName-1");
        // Each call issues a new request, and a successful reply replaces mExpertList.
        requestData();
    }

    ///////////////////////////////////搜索/////////////////////////////////////////////////////////////////////////
    private void filterData(String keyword) {
        // 过滤后的数据
        ArrayList<ExpertBean> filterDataList = new ArrayList<ExpertBean>();
        // An empty keyword copies the whole list, so an empty search shows every expert, sorted.
        if(TextUtils.isEmpty(keyword)){
            filterDataList.addAll(mExpertList);
        }else{
            filterDataList.clear();
            for(ExpertBean item : mExpertList){
                String expertName = item.getTruename();
                // A bean matches when the keyword appears anywhere in its real name, or when the
                // keyword begins the name's pinyin. A later syllable therefore matches only
                // through the name itself, not through pinyin. A bean with a null name would throw
                // here.
                if((expertName.indexOf(keyword) != -1) || PingYinUtil.getPingYin(expertName).startsWith(keyword))
                    filterDataList.add(item);
            }
        }
        // No match clears the adapter and shows the empty view with the search-empty tip, instead
        // of leaving the old rows visible.
        if (filterDataList.size() == 0) {
            mAdapter.setData(null);
            showEmptyView();
            setTipsText(R.string.search_user_empty_tip);
        } else {
            hideEmptyView();
            // Sorting keeps rows of one letter together, which getView's header logic and the side
            // bar lookup both need.
            Collections.sort(filterDataList, pinyinComparator);
            mAdapter.setData(filterDataList);
        }
    }

   //////////////////////////////////////设置点击条目事件/////////////////////////////////////////////////

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes the adapter's current list, so after a search it refers to the
        // filtered row.
        ExpertBean item = (ExpertBean) mAdapter.getItem(position);
        // Type 201 is the anonymous-invite page; any other type opens the tapped expert's user
        // center.
        if(mPageType == 201) {
            doSelectInvite(item);
        }else {

            JumpUtil.startOtherUserCenterActivity(getActivity(), item.getId());
        }
    }

    /**
     * 实现匿名邀请专家的效果
     */
    private void doSelectInvite(ExpertBean item) {
        // The host must be AllExpertActivity. Its invited expert is the single record of the
        // selection, and bindData recomputes every row's flag from it.
        if(mPageType != 200){
            //拿到选中的专家
            ExpertBean invitedExpert = ((AllExpertActivity)getActivity()).getInvitedExpert();
            //如果已经邀请了专家
            if(invitedExpert != null){
                //如果两个专家是是同一个则
                if(TextUtils.equals(invitedExpert.getId(), item.getId())){
                    //如果当前专家已经被勾选则取消勾选
                    if(item.isSelected()){
                        // When the same expert is tapped again while selected, both the flag and
                        // the activity's choice are cleared.
                        item.setIsSelected(false);
                        ((AllExpertActivity)getActivity()).setInvitedExpert(null);
                    }else{  //如果当前专家未被勾选则设置为勾选
                        item.setIsSelected(true);
                        ((AllExpertActivity)getActivity()).setInvitedExpert(item);
                    }
                }
                //如果两个专家不是同一个使用提示
                else{
                    // Tapping a different expert while one is already chosen is refused with a
                    // toast saying only one expert can be chosen; the first choice stays.
                    new ToastView(App.getContext(),"最多只能选择一位专家").show();
                }
            }
            //如果尚未邀请一个专家则把当前专家选中
            else{
                // With nothing chosen yet, the tapped expert becomes the invited one.
                item.setIsSelected(true);
                ((AllExpertActivity)getActivity()).setInvitedExpert(item);
            }
            // Redraws so bindData re-reads the activity's choice and updates the checkbox, marker
            // and background.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新UI界面
     */
    public  void SynSelectedItem(){
        // Lets the host refresh the rows after it changes the invited expert itself, since rows
        // read the selection only while binding.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 为ListView填充数据
     */
    private ArrayList<ExpertBean> filledData(ArrayList<ExpertBean> data) {
        ArrayList<ExpertBean> mSortList = new ArrayList<ExpertBean>();
        for (ExpertBean sortModel : data) {
            // 汉字转换成拼音
            String name = sortModel.getTruename();
            String pinyin = PingYinUtil.getPingYin(name);
            if(!TextUtils.isEmpty(pinyin)){
                // 取出姓名首字母
                String sortStr = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
                // 正则表达式，判断首字母是否是英文字母
                if (sortStr.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortStr.toUpperCase(Locale.ENGLISH));
                } else {
                    sortModel.setSortLetters("#");
                }
            }else{
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        // 根据a-z进行排序
        Collections.sort(mSortList, pinyinComparator);
        return mSortList;
    }

    /////////////////////////////////////////发送网络请求/////////////////////////////////////////

    private void requestData(){
        {
            JSONObject param = new JSONObject();
            try {
                // Type 201 requests with type 1; every other page type requests with type 0.
                if(mPageType == 201){
                    param.put("type", 1);
                }else{
                    param.put("type", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MedicalRequest request = new MedicalRequest<>(ConstantsNew.getUrl("forum/expert/get_specialist_by_type"),
                    HttpParams.getRequestJsonString("forum/expert/get_specialist_by_type", param),
                    new ParserExpert(),
                    new ICallBack() {
                        @Override
                        public void onRespose(BaseParser parser) {
                            // Code "0" is success. The parsed list replaces mExpertList and is
                            // copied into the adapter unsorted. Letter headers therefore group
                            // correctly only when the list arrives ordered by sort letter.
                            if (TextUtils.equals(parser.getCode(), "0")) {
                                mExpertList = ((ParserExpert) parser).getList();
                                mAdapter.setData(mExpertList);
                            } else {
                                // Any other code shows the server's tip text.
                                new ToastView(App.getContext(), parser.getTips()).show();
                            }
                            // Reached on success and failure alike.
                            dismissPD();
                        }
                    }, true);
            // Queues the request; the callback above delivers the result later.
            HttpUtil.addRequest(request);
        }
    }

    ///////////////////////////////////////内部类支持///////////////////////////////////////////////////

    public class ExpertByNameAdapter extends BaseAdapter implements SectionIndexer {
        /**
         * The adapter's own list. setData copies elements into it, so adding to or removing from
         * the caller's list does not change the rows until setData runs again.
         */
        private ArrayList<ExpertBean> mList;
        private Context mContext;
        MyDialog dialog;

        public ExpertByNameAdapter(Context context){
            this.mContext = context;
            mList = new ArrayList<>();
        }

        public void setData(ArrayList<ExpertBean> list){
            mList.clear();
            // Null or empty input leaves the rows empty instead of throwing.
            if(list != null && list.size() != 0){
                mList.addAll(list);
            }
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever setData reorders or filters the rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled, and the holder stored as the view's tag avoids repeating the view
            // lookups.
            if(convertView == null){
                convertView = View.inflate(mContext, R.layout.all_expert_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ExpertBean item = mList.get(position);

            int section = getSectionForPosition(position);
             // A letter header shows only on the first row of its section. For example, letters A,
             // A, B give sections 65, 65, 66 with first positions 0, 0, 2. Rows 0 and 2 show "A"
             // and "B", and row 1 hides its header. getPositionForSection scans from the top, so
             // each bind costs a pass over the list.
             if (position == getPositionForSection(section)) {
                //是否是第一个
                 viewHolder.catalog.setVisibility(View.VISIBLE);
                viewHolder.catalog.setText(item.getSortLetters());
                int nextPos = position + 1;
                if(nextPos >= 1 && nextPos < mList.size()){
                    getSectionForPosition(nextPos);
                }
            } else {  //不是第一个就不显示
                viewHolder.catalog.setVisibility(View.GONE);
            }
            // The page type comes from the enclosing fragment, so one adapter serves both page
            // kinds.
            viewHolder.bindData(item, mPageType);
            return convertView;
        }

        private class ViewHolder extends BaseViewHolderWithHeaderTailLine {
            public View convertView;
            public TextView catalog;
            public TextView title;
            public TextView subTitle;
            public TextView hospital;
            public TextView consultCount;
            public TextView introduce;
            public ImageView head;
            public TextView feeToConsult;

            public ImageView selecter;
            public TextView fee;
            public CheckBox checkBox;

            /**
             * Looks up each child view once per inflated row.
             */
            public ViewHolder(View view) {
                super(view);
                convertView = view;
                catalog = (TextView) view.findViewById(R.id.catalog);
                title = (TextView) view.findViewById(R.id.title_name);
                subTitle = (TextView) view.findViewById(R.id.sub_title_name);
                hospital = (TextView) view.findViewById(R.id.hospital_name);
                consultCount = (TextView) view.findViewById(R.id.tv_consult_count);
                introduce = (TextView) view.findViewById(R.id.tv_intro);
                head = (ImageView) view.findViewById(R.id.iv_icon);
                feeToConsult = (TextView) view.findViewById(R.id.tv_fee_to_consult);
                checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);

                selecter = (ImageView)view.findViewById(R.id.iv_select);
                fee = (TextView) view.findViewById(R.id.tv_fee);
            }

            /**
             * The row may be recycled from another expert, so every view that depends on item
             * state is set on each call.
             */
            public void bindData(final ExpertBean item, final int pageType){
                ImageLoader.getInstance().displayImage(item.getHead_ico(), head, AppUtils.avatorCircleOptions);
                title.setText(item.getTruename());
                subTitle.setText(item.getPost_title());

                // The intro is hidden both for empty text and for the literal string "null".
                if(!TextUtils.isEmpty(item.getExpert_info()) && !TextUtils.equals("null", item.getExpert_info())){
                    introduce.setVisibility(View.VISIBLE);
                    introduce.setText(item.getExpert_info());
                }else{
                    introduce.setVisibility(View.GONE);
                }
                // Hospital and department share one line, separated by a space.
                hospital.setText(item.getPractice_hospital() + " " + item.getDepartment());

                // Avatar and name taps open the user center directly, apart from the row click in
                // onItemClick. On the invite page they therefore navigate instead of selecting.
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoExpertUserCenter(item.getId());
                    }
                });
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoExpertUserCenter(item.getId());
                    }
                });
                // On the invite page, the fee is shown while the consult count and consult-fee
                // label are hidden.
                if(pageType == 201){
                    fee.setVisibility(View.VISIBLE);
                    consultCount.setVisibility(View.GONE);
                    feeToConsult.setVisibility(View.GONE);

                    //获取当前专家
                    ExpertBean invitedExpert = ((AllExpertActivity)getActivity()).getInvitedExpert();
                    // The bean's flag is overwritten from the activity's choice on every bind, so
                    // the activity's choice always wins when a row is redrawn.
                    if(invitedExpert!= null && TextUtils.equals(item.getId(), invitedExpert.getId())){
                        item.setIsSelected(true);
                    }else{
                        item.setIsSelected(false);
                    }

                    fee.setText("¥" + item.getFee());

                    checkBox.setChecked(item.isSelected());
                    // Selected rows show the marker on a light gray background. Unselected rows
                    // are reset to white, because the row view may have been selected before
                    // reuse.
                    if(item.isSelected()){
                        selecter.setVisibility(View.VISIBLE);
                        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_gray));
                    }else{
                        selecter.setVisibility(View.GONE);
                        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    }

                }else
                if(pageType == 200){
                    // The full-list page always uses a white background and hides the fee.
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    fee.setVisibility(View.GONE);
                }
            }


        }
        /**
         * 点击专家头像或专家称呼, 进入专家的个人中心界面
         */
        private void gotoExpertUserCenter(String expertId) {
            // getActivity() is null once the fragment is detached; taps then do nothing.
            if(getActivity() != null)
                JumpUtil.startOtherUserCenterActivity(getActivity(), expertId);
        }
        /**
         * 提示专家的咨询费用, 确认后进入向专家提问的界面
         */
        private void gotoFeeToConsult(String fee, final String expertId, final String expertName) {
            if(getActivity() != null){
                if(dialog == null){
                    String tips = "该专家的咨询费价格为¥" + fee + ",是否确认咨询";
                    dialog = new MyDialog(getActivity(), "提示", tips);
                    dialog.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), ExpertPostActivity.class);
                            intent.putExtra("expert_id", expertId);
                            intent.putExtra("expert_name", expertName);
                            startActivity(intent);
                        }
                    });
                }
                dialog.show();
            }
        }
        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        /**
         * 根据ListView的当前位置获取分类的首字母的Char ascii值
         */
        @Override
        public int getSectionForPosition(int position) {
            // The section is the char code of the first sort letter, so "B" gives 66. A null or
            // empty sort letter throws here.
            return mList.get(position).getSortLetters()
                    .charAt(0);
        }

        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            // A linear scan from the top returns the first row whose uppercased sort letter equals
            // the section code, or -1 when no row has it. With sorted input, that row is the
            // section's first row.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mList.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }

            return -1;
        }
    }
    /**
     * Orders beans by sort letter: "@" ranks ahead of everything, "#" ranks last, and the
     * remaining letters compare as strings.
     */
    public class ExpertPinyinComparator implements Comparator<ExpertBean> {

        @Override
        public int compare(ExpertBean o1, ExpertBean o2) {
            // Equal letters compare as 0, and Collections.sort is stable, so rows within one
            // letter keep their incoming order.
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@")
                    || o2.getSortLetters().equals("#")) {
                // For example, comparing "A" with "#" reaches this branch through o2 and returns
                // -1, placing letters before "#".
                return -1;
            } else if (o1.getSortLetters().equals("#")
                    || o2.getSortLetters().equals("@")) {
                // The mirror case: comparing "#" with "B" returns 1, so "#" rows sink below every
                // letter.
                return 1;
            } else {
                // Plain string comparison, so "B" sorts before "C".
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }

    }


}
