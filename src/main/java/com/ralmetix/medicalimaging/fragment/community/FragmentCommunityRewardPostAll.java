/*
 * Shows the full reward post list from the forum rewardListAll endpoint, reusing
 * BaseFragmentCommunity's paging and list handling and passing each response to refreshData. It
 * sets the same postType and showCreateTime as the reward post list but does not call
 * setUserVisibleHint. The newest reward time is saved as a long under the shared post key.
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

public class FragmentCommunityRewardPostAll extends BaseFragmentCommunity {

    @Override
    protected MedicalRequest getRequest() {
        super.getRequest();
        // The page goes only into the params, not into the URL.
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/rewardListAll", HttpParams.getRewardlistParams(mPage), new CommunityTotalDataParser(), new ICallBack() {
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
        postType = 98;
        showCreateTime = true;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The request is queued before the progress dialog is shown.
        requestData(false);
        showProgress();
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
            // Saved under the same key as the reward post list, so whichever list loads last sets
            // the stored time.
            SpDefaultUtil.put(Constants.MAX_REWARD_TIME_POST, Long.parseLong(max_reward_time_post));
        }
    }

}
