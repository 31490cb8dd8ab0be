/*
 * Essence posts in normal mode: the total list pointed at source "jinghua", the digest command and
 * page "superior_view", with postType set to 99.
 */
package com.ralmetix.medicalimaging.fragment.community;

/**
 * 社区之-精华列表（普通模式）: the list of FragmentCommunityTotal from "jinghua".
 */
public class FragmentCommunityEssence extends FragmentCommunityTotal {

    public FragmentCommunityEssence() {
        super("jinghua", "forum/post/digest_post_list", "superior_view");
        postType = 99;
    }

    public static FragmentCommunityEssence newInstance(int type) {
        return withType(new FragmentCommunityEssence(), type);
    }
}
