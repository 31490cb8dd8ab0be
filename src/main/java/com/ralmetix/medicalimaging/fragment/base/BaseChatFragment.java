package com.ralmetix.medicalimaging.fragment.base;

/**
 * Base of the chat lists (friends, groups): a BaseFragment.
 */
public class BaseChatFragment extends BaseFragment {
}
