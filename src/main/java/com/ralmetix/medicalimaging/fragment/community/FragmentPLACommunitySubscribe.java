/*
 * Subscribed posts in waterfall mode: the waterfall total list with source "subscribe", the post
 * list command and page "subscribe_view".
 */
package com.ralmetix.medicalimaging.fragment.community;

/**
 * 社区之-订阅列表（瀑布流模式）: the list of FragmentPLACommunityTotal from "subscribe".
 */
public class FragmentPLACommunitySubscribe extends FragmentPLACommunityTotal {

    public FragmentPLACommunitySubscribe() {
        super("subscribe", "forum/post/get_post_list", "subscribe_view");
    }

    public static FragmentPLACommunitySubscribe newInstance(int type) {
        return withType(new FragmentPLACommunitySubscribe(), type);
    }
}
