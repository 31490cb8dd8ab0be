/*
 * First community page: the default all-posts list, created with filter type 0.
 */
package com.ralmetix.medicalimaging.fragment.community;

/**
 * 案例讨论主界面（CommunityFragmentV3 第一页）：全部病例讨论列表，按默认筛选。
 */
public class CaseDiscussionFragment extends FragmentCommunityTotal {

    public static CaseDiscussionFragment newInstance() {
        return withType(new CaseDiscussionFragment(), 0);
    }
}
