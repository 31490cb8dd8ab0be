/*
 * Makes a friend activity list: the arguments carry "type" as "friend" and the caller's int as
 * "filter", and the list comes from MomentFragment.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;

/**
 * 社区之-动态列表：好友动态（usereventlog/get_user_event_list），两种显示模式共用。
 */
public class FragmentCommunityDynamic extends MomentFragment {

	public static FragmentCommunityDynamic newInstance(int type) {
		FragmentCommunityDynamic fragment = new FragmentCommunityDynamic();
		Bundle bundle = new Bundle();
		bundle.putString("type", "friend");
		bundle.putInt("filter", type);
		fragment.setArguments(bundle);
		return fragment;
	}
}
