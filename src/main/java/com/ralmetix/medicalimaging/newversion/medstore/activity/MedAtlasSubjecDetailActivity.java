/*
 * Shows one subject's title and an HTML description in a WebView, starting with the Chinese text.
 * The aA icon opens a two-item dialog that reloads the WebView with the Chinese or English HTML.
 * newIntent packs the name and both HTML strings as extras, which onCreate reads back.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.utils.AppUtils;

public class MedAtlasSubjecDetailActivity extends BaseActivityNew{


    private static String EXTRA_NAME="MedAtlasSubjecDetailActivity.name";

    /**
     * Carries the Chinese HTML: newIntent writes html_ch under this key and onCreate reads html_ch
     * from it, so both sides must change together.
     */
    private static String EXTRA_HTMLEN="MedAtlasSubjecDetailActivity.html_ch";

    /**
     * Likewise carries the English HTML, written and read under this same key.
     */
    private static String EXTRA_HTMLCH="MedAtlasSubjecDetailActivity.html_en";

    private String name;
    private String html_ch;
    private String html_en;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_atlas_subjec_detail);
        AppUtils.configureStatusBarHeight(this,findViewById(R.id.view_space));


        // Extras are read back as Serializable and cast to String; a missing extra gives null.
        name=(String) getIntent().getSerializableExtra(EXTRA_NAME);
        html_ch=(String) getIntent().getSerializableExtra(EXTRA_HTMLEN);
        html_en=(String) getIntent().getSerializableExtra(EXTRA_HTMLCH);

        ImageView ivAaImageView=(ImageView)findViewById(R.id.iv_aA);
        ivAaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The handler uses webView, which is assigned later in onCreate; this works
                // because clicks arrive only after onCreate returns.
                AlertDialog.Builder builder=new AlertDialog.Builder(MedAtlasSubjecDetailActivity.this);
                builder.setTitle("切换中英文");
                final String[] items={"中文","英文"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Item 0 is Chinese; any other choice loads the English HTML.
                        if(which==0){

                            webView.loadDataWithBaseURL(null, html_ch, "text/html", "utf-8", null);

                        }else {
                            webView.loadDataWithBaseURL(null, html_en, "text/html", "utf-8", null);
                        }

                    }
                });
                builder.create().show();

            }
        });

        TextView titleTv=(TextView)findViewById(R.id.title);
        titleTv.setText(name);

        ImageView backImageView=(ImageView)findViewById(R.id.iv_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });


        webView=(WebView)findViewById(R.id.webview);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());

        // Chinese is the default. With a null base URL, relative links in the HTML have no base to
        // resolve against.
        webView.loadDataWithBaseURL(null, html_ch, "text/html", "utf-8", null);

    }

    public static Intent newIntent(Context context,String name,String html_ch,String html_en){

        Intent intent=new Intent(context,MedAtlasSubjecDetailActivity.class);
        intent.putExtra(EXTRA_NAME,name);
        intent.putExtra(EXTRA_HTMLEN,html_ch);
        intent.putExtra(EXTRA_HTMLCH,html_en);
        return intent;
    }
}
