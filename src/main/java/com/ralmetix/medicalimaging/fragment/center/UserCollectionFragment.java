/*
 * Shows the signed-in user's saved content in three groups: a grid of saved posts, a vote Q&A row
 * and a medical topic row. Once the activity exists it shows progress and requests the saved-post
 * list. A successful reply stores the count and list and fills the grid, and only then requests
 * the count summary. That summary labels and shows or hides the other two rows and decides the
 * empty state. Tapping a row opens its full list screen, tapping a grid item opens a detail
 * screen, and tearing down the view cancels both requests.
 */
package com.ralmetix.medicalimaging.fragment.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.SpecialTopicFavActivity;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserFavoritesActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.UserFavoriteAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoCount;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.UserCountInfoParser;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyGridView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three group rows, which initView registers; the grid uses its
 * own item listener.
 */
public class UserCollectionFragment extends BaseFragment implements View.OnClickListener {
    private View mView;
    private LinearLayout ll_collection_total, ll_ml_subjec_collection;
    private LinearLayout ll_lesion_case_collection, ll_qa_collection;
    private TextView tv_lesion_case_collection, tv_ml_subject_collection, tv_qa_collection;
    private int mTopicFavCount, mFatieCount, mCommentCount, mExpertsCount, mQuestionVoteCount, mFavQuestionVotecount;

    /**
     * Comes from the parser's count, not the list size; only one page of 8 is requested, so the
     * label and the number of grid items need not match.
     */
    private int mCollectionCount;
    //病例收藏
    private MyGridView gv_lesion_case;
    private UserFavoriteAdapter mCollectionAdapter;
    /**
     * Starts empty and is replaced whole by each successful list reply; grid clicks index into it
     * by position, so it must be the same list the adapter shows.
     */
    private List<UserPostModel> mUserCollections = new ArrayList<>();

    /**
     * Takes no arguments because everything shown is fetched over the network.
     */
    public static UserCollectionFragment newInstance() {
        UserCollectionFragment fragment = new UserCollectionFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_usercenter_collection, container, false);
        // Must run before initEmptyView, since initView is what assigns ll_collection_total;
        // reversing them would pass null.
        initView();
        initEmptyView(mView, ll_collection_total);
        return mView;
    }

    private void initView() {
        ll_collection_total = (LinearLayout) mView.findViewById(R.id.ll_collection_total);

        ll_lesion_case_collection = (LinearLayout) mView.findViewById(R.id.ll_lesion_case_collection);
        ll_qa_collection = (LinearLayout) mView.findViewById(R.id.ll_qa_collection);
        ll_ml_subjec_collection = (LinearLayout) mView.findViewById(R.id.ll_ml_subjec_collection);
        ll_lesion_case_collection.setOnClickListener(this);
        ll_ml_subjec_collection.setOnClickListener(this);
        ll_qa_collection.setOnClickListener(this);

        tv_lesion_case_collection = (TextView) mView.findViewById(R.id.tv_lesion_case_collection);
        tv_qa_collection = (TextView) mView.findViewById(R.id.tv_qa_collection);
        tv_ml_subject_collection = (TextView) mView.findViewById(R.id.tv_ml_subject_collection);
        gv_lesion_case = (MyGridView) mView.findViewById(R.id.gv_lesion_case);
        gv_lesion_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for this list because loadCollections hands the adapter
                // this same list.
                forwardToForumFavoriteDetail(mUserCollections.get(position));
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Progress is dismissed by the list callback in every case and again once the count
        // callback finishes.
        showProgress();
        requestUserFavorite();
    }

    /**
     * 点击收藏列表的item后，跳转到相应的详情界面
     *
     * @param aUserFavorite
     */
    private void forwardToForumFavoriteDetail(UserPostModel aUserFavorite) {
        // Users whose posts are not verified are sent to verification instead of any detail
        // screen.
        if (!UserBusinessUtils.isVerifyedPost()) {
            JumpUtil.intentVerifyInfoFragment(getActivity());
        } else {
            String post_type = aUserFavorite.getPost_type_extend();
            Intent aIntent = new Intent();
            // Only an extended type of exactly "4" or "5" opens the vote answer screen; for
            // example "5" goes there, while "3", null or empty all go to ForumDetailActivity.
            if (!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
                aIntent.setClass(getActivity(), AnswersVoteDetailActivity.class);
            } else {
                aIntent.setClass(getActivity(), ForumDetailActivity.class);
            }
            // Both detail screens take a ThreadListResponse under "forum_item", so the saved item
            // is converted first; putExtra only accepts it as Serializable or Parcelable.
            aIntent.putExtra("forum_item", getThreadFavoriteListResponse(aUserFavorite));
            startActivity(aIntent);
        }
    }


    /**
     * Copies nine fields and leaves the rest at their defaults; note the plain post type is
     * copied, not the extended one used for routing.
     */
    private ThreadListResponse getThreadFavoriteListResponse(UserPostModel aUserFavorite) {
        ThreadListResponse aThreadListResponse = new ThreadListResponse();
        aThreadListResponse.setAddtime(aUserFavorite.getAddtime());
        aThreadListResponse.setAspect_ratio(aUserFavorite.getAspect_ratio());
        aThreadListResponse.setAuthor_id(aUserFavorite.getAuthor_id());
        aThreadListResponse.setAuthor_name(aUserFavorite.getAuthor_name());
        aThreadListResponse.setComment_count(aUserFavorite.getComment_count());
        aThreadListResponse.setId(aUserFavorite.getId());
        aThreadListResponse.setMessage(aUserFavorite.getMessage());
        aThreadListResponse.setPost_imgs(aUserFavorite.getPost_imgs());
        aThreadListResponse.setPost_type(aUserFavorite.getPost_type());
        return aThreadListResponse;
    }

    /**
     * 用户收藏列表请求
     */
    MedicalRequest medicalRequest;

    private void requestUserFavorite() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If a put throws, the trace is printed and the request is still sent with the fields
            // added so far.
            jsonObject.put("user_id", UserData.getUid(getActivity()));
            jsonObject.put("type", "1");
            // No page parameter is sent, so only this first page of 8 is requested.
            jsonObject.put("page_size", "8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/favorite/favorite_list", HttpParams.getRequestJsonString("forum/favorite/favorite_list", jsonObject),
                new UserPostParser(UserPostParser.POST_TYPE.FAV_POST), new ICallBack() {

            @Override
            public void onRespose(BaseParser parser) {
                // Dismissed before the code check so a failed reply also clears the progress
                // indicator.
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    mCollectionCount = ((UserPostParser) parser).getCount();
                    mUserCollections = ((UserPostParser) parser).getList();
                    loadCollections();
                    // Chained here because the count callback reads mCollectionCount for its empty
                    // check; when the list fails, the count request never runs and only a toast is
                    // shown.
                    getUserCount();
                } else {
                    ToastView view = new ToastView(parser.getTips());
                    view.showCenter();
                }

            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * 获取用户数量
     */
    SimpleRequest requestCount;

    private void getUserCount() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("observer_id", UserData.getUid(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the list request, this one is given only the relative path, not BASE_URL plus
        // path.
        requestCount = new SimpleRequest<>("forum/post/user_count_info", jsonObject, new UserCountInfoParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    UserCountInfoParser userCountInfoParser = (UserCountInfoParser) parser;
                    UserInfoCount userInfoCount = userCountInfoParser.getUserInfoCount();

                    mTopicFavCount = userInfoCount.getTopic_fav_count();
                    tv_ml_subject_collection.setText("医学专题收藏(" + mTopicFavCount + ")");
                    // A zero count hides the whole row; the label is set either way.
                    if (mTopicFavCount == 0) {
                        ll_ml_subjec_collection.setVisibility(View.GONE);
                    } else {
                        ll_ml_subjec_collection.setVisibility(View.VISIBLE);
                    }

                    mFavQuestionVotecount = userInfoCount.getFav_qv_count();
                    tv_qa_collection.setText("投票问答收藏(" + mFavQuestionVotecount + ")");
                    if (mFavQuestionVotecount == 0) {
                        ll_qa_collection.setVisibility(View.GONE);
                    } else {
                        ll_qa_collection.setVisibility(View.VISIBLE);
                    }
                }
                // Runs even when the count reply failed, using whatever counts are held; for
                // example, list count 3 with a failed count reply still hides the empty view,
                // while all zeros shows the tip text.
                if (mCollectionCount == 0 && mFavQuestionVotecount == 0 && mTopicFavCount == 0) {
                    showEmptyView();
                    setTipsText("还没有任何收藏，快去收藏喜欢的内容吧~");
                } else {
                    hideEmptyView();
                }
                // Progress is dismissed again here, after the empty-state decision.
                dismissPD();
            }
        });
        HttpUtil.addRequest(requestCount);
    }

    private void loadCollections() {
        // When zero the row is hidden and its label left as it was; otherwise the label shows the
        // count, e.g. 12 gives "病例收藏(12)".
        if (mCollectionCount == 0) {
            ll_lesion_case_collection.setVisibility(View.GONE);
        } else {
            tv_lesion_case_collection.setText("病例收藏(" + mCollectionCount + ")");
            ll_lesion_case_collection.setVisibility(View.VISIBLE);
        }
        // The adapter is created once per view. Later responses swap its list and refresh it, so
        // the grid keeps the same adapter.
        if (mCollectionAdapter == null) {
            mCollectionAdapter = new UserFavoriteAdapter(getActivity(), mUserCollections);
            gv_lesion_case.setAdapter(mCollectionAdapter);
        } else {
            mCollectionAdapter.setList(mUserCollections);
            mCollectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three rows registered in initView reach here, so other ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.ll_lesion_case_collection:
                Intent userFavoriteIntent = new Intent(getActivity(), UserFavoritesActivity.class);
                userFavoriteIntent.putExtra("uid", UserData.getUid());
                startActivity(userFavoriteIntent);
                break;
            case R.id.ll_qa_collection:
                // 投票问答收藏
                JumpUtil.intentUserAnswerVOteFavorite(getActivity(), getString(R.string.title_answervote_favorite));
                break;
            case R.id.ll_ml_subjec_collection:
                Intent topicFavIntent = new Intent(getActivity(), SpecialTopicFavActivity.class);
                startActivity(topicFavIntent);
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both in-flight requests are cancelled because their callbacks write to this view's
        // widgets.
        if (medicalRequest != null) medicalRequest.cancel();
        if (requestCount != null) requestCount.cancel();
        // Cleared so a recreated view builds a new adapter and binds it to its new grid, through
        // the null branch in loadCollections.
        mCollectionAdapter = null;
    }
}
