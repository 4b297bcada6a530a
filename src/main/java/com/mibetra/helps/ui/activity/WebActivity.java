/*
 * Loads one of two fixed pages from Constants into a WebView, choosing by the flg extra, and shows
 * the title extra in the toolbar.
 */
package com.mibetra.helps.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mibetra.helps.R;
import com.mibetra.helps.ad.util.Constants;
import com.mibetra.helps.ui.base.BaseActivity;

/**
 * Shows the privacy notice (extra flg 1) or the user agreement (flg 2) under the extra title.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected int getContentId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.tool_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tool_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // A missing flg defaults to 1 (the privacy notice); any value other than 1 loads the user
        // agreement.
        webView.loadUrl(getIntent().getIntExtra("flg", 1) == 1 ? Constants.Url_YinSi : Constants.Url_User_XieYi);
    }
}
