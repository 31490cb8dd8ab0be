/*
 * Shows an HTML description in a WebView, with the text passed in through the intent built by
 * newIntent. The page slides in from the bottom and leaves toward the top. It carries both a
 * Chinese and an English string but loads the Chinese one.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;

public class MedAtlasPicShowDescActivity extends BaseActivityNew {
    private WebView webView;
    private String html_ch;
    private String html_en;
    private static String EXTRA_HTMLCH="MedAtlasPicShowDescActivity.html_ch";
    private static String EXTRA_HTMLEN="MedAtlasPicShowDescActivity.html_en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_atlas_pic_show_desc);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        html_ch= (String) getIntent().getSerializableExtra(EXTRA_HTMLCH);
        html_en= (String) getIntent().getSerializableExtra(EXTRA_HTMLEN);
        webView = (WebView) findViewById(R.id.ms_altas_pics_webview);
        webView.setWebViewClient(new WebViewClient());
        // With a null base URL, the HTML string is rendered as given. Setting a WebViewClient
        // keeps any links that are followed inside this WebView.
        webView.loadDataWithBaseURL(null,html_ch,"text/html","utf-8",null);
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.push_top_out);
    }

    public static Intent newIntent(Context context,String html_ch,String html_en){
        Intent intent=new Intent(context,MedAtlasPicShowDescActivity.class);
        intent.putExtra(EXTRA_HTMLCH,html_ch);
        intent.putExtra(EXTRA_HTMLEN,html_en);
        return intent;
    }
    void closeClick(View view){
      // Goes through the finish override above, so the exit animation is applied here too.
      finish();
    }
}
