package com.ralmetix.medicalimaging.fragment.isearch;

/**
 * 药物助手网页：与 ISearchCommonWebViewFragment 相同（WEBURL 打开，JS 在加载后执行）。
 */
public class ISearchYaoWuZhuShouWebFragment extends ISearchCommonWebViewFragment {
}
