/*
 * Subscribed posts in normal mode: the total list with source "subscribe", the same post list
 * command and page "subscribe_view".
 */
package com.ralmetix.medicalimaging.fragment.community;

/**
 * 社区之-订阅列表（普通模式）: the list of FragmentCommunityTotal from "subscribe".
 */
public class FragmentCommunitySubscribe extends FragmentCommunityTotal {

    public FragmentCommunitySubscribe() {
        super("subscribe", "forum/post/get_post_list", "subscribe_view");
    }

    public static FragmentCommunitySubscribe newInstance(int type) {
        return withType(new FragmentCommunitySubscribe(), type);
    }
}
