/*
 * Shows the reward post list by reusing BaseFragmentCommunity's paging and list handling and
 * supplying a request for the forum rewardList endpoint, whose callback hands each response to
 * refreshData. onActivityCreated sets postType and showCreateTime and marks the fragment as
 * visible. lazyLoad shows progress before requesting the first page. setMaxUpdateTime saves the
 * newest reward time as a long under the post key.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;

public class FragmentCommunityRewardPost extends BaseFragmentCommunity {

    @Override
    protected MedicalRequest getRequest() {
        // The base result is not used; the request returned is the one built here, which is also
        // kept in medicalRequest.
        super.getRequest();
        // The page goes only into the params, not into the URL.
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/rewardList", HttpParams.getRewardlistParams(mPage), new CommunityTotalDataParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("悬赏 " + parser.getString());
                refreshData(parser);
            }
        });
        return medicalRequest;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the fragment as visible to the user as soon as its activity is created.
        setUserVisibleHint(true);
        postType = 98;
        showCreateTime = true;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        requestData(false);
    }

    @Override
    protected void refreshData(BaseParser parser) {
        // Keeps the refresh header shown for at least 1500 ms before the base class handles the
        // response.
        myPtrFrameLayout.setLoadingMinTime(1500);
        super.refreshData(parser);
    }

    @Override
    protected void setMaxUpdateTime(String max_reward_time_post) {
        if (!TextUtils.isEmpty(max_reward_time_post)) {
            // Parsed as a long; an empty value leaves the stored time unchanged.
            SpDefaultUtil.put(Constants.MAX_REWARD_TIME_POST, Long.parseLong(max_reward_time_post));
        }
    }

}
