/*
 * Shows a title and a block of HTML, both taken from mCommonExtraData, which the base activity
 * holds.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;

/**
 * 通用的 html 内容界面：标题和 html 正文都取自 CommonExtraData（title / content）。
 */
public class CommonHtmlDataActivity extends BaseActivityNew {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_html_data);
        setText((TextView) findViewById(R.id.tv_title), mCommonExtraData.getTitle());
        WebView webView = (WebView) findViewById(R.id.wv_content);
        String content = mCommonExtraData.getContent();
        // The base URL is "h5" and there is no history URL. A null content loads an empty string,
        // which gives a blank page instead of a failed load.
        webView.loadDataWithBaseURL("h5", content == null ? "" : content, "text/html", "utf-8", null);
    }
}
