/*
 * Essence posts in waterfall mode: the waterfall total list with source "jinghua", the digest
 * command and page "superior_view".
 */
package com.ralmetix.medicalimaging.fragment.community;

/**
 * 社区之-精华列表（瀑布流模式）: the list of FragmentPLACommunityTotal from "jinghua".
 */
public class FragmentPlaCommunityEssence extends FragmentPLACommunityTotal {

    public FragmentPlaCommunityEssence() {
        super("jinghua", "forum/post/digest_post_list", "superior_view");
    }

    public static FragmentPlaCommunityEssence newInstance(int type) {
        return withType(new FragmentPlaCommunityEssence(), type);
    }
}
