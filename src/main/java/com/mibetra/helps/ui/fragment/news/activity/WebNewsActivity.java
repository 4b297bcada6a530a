/*
 * Loads the url extra into a WebView during initWidget and keeps link navigation inside it with a
 * plain WebViewClient. Both the toolbar arrow and the system back key go through onBackPressed.
 */
package com.mibetra.helps.ui.fragment.news.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mibetra.helps.R;
import com.mibetra.helps.ui.base.BaseActivity;

/**
 * Shows the news article at the extra url; back steps through the pages opened inside it first.
 */
public class WebNewsActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected int getContentId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.tool_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tool_title)).setText(R.string.news_detail);
        mWebView = findViewById(R.id.web_view);
        // Without a client, link taps would be handed to an outside browser; a default
        // WebViewClient keeps them in this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // mWebView is assigned in initWidget during onCreate, so it exists before any back press.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
