/*
 * Hosts a web page, taken from the "url" intent extra, in a WebView with a progress bar and a
 * toolbar. create sets up storage, cache and JavaScript. It also sends downloads and non-http
 * links to other apps through ACTION_VIEW intents, while http and https links stay in the view.
 * Back first walks the WebView's history; onDestroy clears cookies and cache and destroys the
 * WebView.
 */
package com.mibetra.helps.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mibetra.helps.R;

public class TuiaWebActivity extends AppCompatActivity {

    @BindView(R.id.tool_back)
    ImageView toolBack;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.skip)
    TextView skip;
    @BindView(R.id.tool_layout)
    RelativeLayout toolLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.btn_webview)
    WebView webView;
    private String url;
    private SharedPreferences mSharePreferences;
    private SharedPreferences.Editor mEdit;
    private String USER_COUNT = "USER_COUNT";
    private boolean isFrist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_tuia);
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("url");
        Log.e("debug", "url = " + url);
        toolBack.setImageResource(R.drawable.icon_back_white);
        toolTitle.setText("幸运抽奖");
        toolTitle.setTextColor(Color.WHITE);
        toolLayout.setBackgroundColor(Color.BLUE);
        // url comes straight from the intent and is passed unchanged to loadUrl.
        create(url);
    }

    private void create(String loadUrl) {
        WebSettings settings = this.webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //如果访问的页面中有HTML5,并且需要js.则需要设置H5存储的数据.
        settings.setDomStorageEnabled(true);
        // Local file access is off, including for pages loaded from file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // App cache files are stored under the application's cache directory.
        settings.setAppCachePath(this.getApplication().getCacheDir().getAbsolutePath());
        //是否开启数据库
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        this.webView.setDownloadListener(new MyDownload());
        /**
         * WebChromeClient辅助webview处理JavaScript的对话框,网站图标,网站title,加载进度等
         */
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the ProgressBar's default maximum.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        this.webView.loadUrl(loadUrl);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("debug","onPageFinished");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("debug","onReceivedError");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                try {
                    if (isFrist) {
                        isFrist = false;
                    }
                    Log.e("debug","shouldOverrideUrlLoading = "+uri);
                    Uri mUri = Uri.parse(uri);
                    // Any scheme containing "http", so both http and https, stays in this WebView.
                    // Other schemes such as tel: go to an external app via ACTION_VIEW, with
                    // FLAG_ACTIVITY_NEW_TASK set.
                    if (!mUri.getScheme().contains("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TuiaWebActivity.this.startActivity(intent);
                    } else {
                        view.loadUrl(uri);
                    }
                    // Returning true tells the WebView this method handled the navigation.
                    return true;

                } catch (Exception e) {
                    // If the URI has no scheme, getScheme() returns null and contains throws. That
                    // case, or startActivity finding no matching app, closes the activity and
                    // returns false.
                    e.printStackTrace();
                    TuiaWebActivity.this.finish();
                }
                return false;
            }
        });
    }

    /**
     * Hands each download URL to whatever app handles ACTION_VIEW instead of downloading inside
     * the WebView.
     */
    class MyDownload implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri mUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
            TuiaWebActivity.this.startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the screen only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.tool_back)
    public void onViewClicked() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Cookies are removed through the CookieSyncManager instance created here, then synced so
        // the removal is written out.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager instance = CookieManager.getInstance();
        instance.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Clients are detached, JavaScript is turned off and the cache is cleared before destroy.
        // The field is nulled before super.onDestroy runs.
        if (null != webView) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
