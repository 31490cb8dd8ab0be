/*
 * Lists either brand or digest posts, chosen by the command argument, with a sort mode also taken
 * from the arguments. onCreate reads both and falls back to "forum/post/get_post_list" when no
 * command is given. getRequest then builds each page's URL and params from command, sortType and
 * mPage and sends the reply to refreshData. The command also picks which page name is reported to
 * UMUtil on resume and pause, and other commands report none; loading starts in lazyLoad under a
 * progress indicator.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;

public final class FragmentPLACommunityBrandsAndEssence extends BasePlaFragmentCommunity {

    private String command;
    /**
     * The initial 1 is replaced in onCreate, where getInt yields 0 if the argument is absent.
     */
    private int sortType=1;

    public static FragmentPLACommunityBrandsAndEssence newInstance(String readUrl, int sortType) {
        FragmentPLACommunityBrandsAndEssence subscribe = new FragmentPLACommunityBrandsAndEssence();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.ARGUMENT_COMMOND, readUrl);
        bundle.putInt(Constants.ARGUMENT_SORTTYPE, sortType);
        subscribe.setArguments(bundle);
        return subscribe;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        sortType = bundle.getInt(Constants.ARGUMENT_SORTTYPE);
        if (bundle != null){
            command = bundle.getString(Constants.ARGUMENT_COMMOND);
        }

        // A null or empty command becomes the brand list path, so with no command the brand
        // branches below are taken.
        if (TextUtils.isEmpty(command)){
            command = "forum/post/get_post_list";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the fragment as visible to the user once its activity exists.
        setUserVisibleHint(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the two known paths report a page; each start here pairs with the matching end in
        // onPause.
        if (TextUtils.equals(command,"forum/post/get_post_list")){
            UMUtil.onPageStart("pinpai_view");
        }else if (TextUtils.equals(command,"forum/post/digest_post_list")){
            UMUtil.onPageStart("superior_view");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (TextUtils.equals(command,"forum/post/get_post_list")){
            UMUtil.onPageEnd("pinpai_view");
        }else if (TextUtils.equals(command,"forum/post/digest_post_list")){
            UMUtil.onPageEnd("superior_view");
        }
    }

    @Override
    protected MedicalRequest getRequest() {
        super.getRequest();
        // Appends the query to a copy of command. For example, sortType 1 and page 2 give
        // "forum/post/get_post_list?from=brand&sort_mode=1&current_page=2".
        String path = command;
        if(TextUtils.equals(command,"forum/post/get_post_list")){ //品牌
            path+="?from=brand&sort_mode="+sortType+"&current_page="+mPage;
        }else if (TextUtils.equals(command,"forum/post/digest_post_list")){   //精华
            // The digest path uses from=jinghua; any other command is sent as its bare path with
            // no query.
            path+="?from=jinghua&sort_mode="+sortType+"&current_page="+mPage;
        }

        // The path, with its query, is passed to the params builder as well as the URL.
        medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL+path, HttpParams.getCommunityBrandsEssenceParams(String.valueOf(mPage),path,sortType), new CommunityTotalDataParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                refreshData(parser);
            }
        },isShouldCache);
        return medicalRequest;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Progress is shown before page 1 is requested.
        showProgress();
        requestData(false);
    }
}
