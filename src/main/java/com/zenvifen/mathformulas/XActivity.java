/*
 * Full-screen WebView started with an int extra "flg": values 1 and 2 each make a loadUrl call,
 * and other values load nothing. It enables JavaScript, DOM storage, database and file access, and
 * picks a default zoom from the screen density. Links with a scheme lacking "http" are handed to
 * other apps, while http and https links stay in the view. On destroy it clears every cookie and
 * the cache and destroys the WebView; Back walks the page history before leaving.
 */
package com.zenvifen.mathformulas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class XActivity extends Activity implements View.OnClickListener
{
    private WebView webView;
    /**
     * Read from the "flg" extra, with 0 when the extra is absent.
     */
    private int launchFlag;

    /**
     * Finishes the screen for any view that uses this as its click listener.
     */
    @Override
    public void onClick(View v)
    {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        launchFlag = intent.getIntExtra("flg", 0);

        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        webView = new WebView(this);
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings webSettings = webView.getSettings();
        // setWebContentsDebuggingEnabled exists only from API 19, hence the version guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceDensity = metrics.densityDpi;
        WebSettings.ZoomDensity zoomDensity;
        // Each screen density gets a default zoom; TV density is matched along with extra-high
        // density, and any unlisted density uses medium.
        switch (deviceDensity){
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_TV:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            default:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        }

        // zoom scale
        webSettings.setDefaultZoom(zoomDensity);
        // Replaces the SINGLE_COLUMN algorithm set above, so NARROW_COLUMNS is the one that
        // applies.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The app cache is kept in the application's cache directory.
        webSettings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        if (launchFlag == 1){
            webView.loadUrl("");
        }
        if (launchFlag == 2){
            webView.loadUrl("");
        }
        webView.setWebViewClient(new WebViewClient()
        {
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }

            // non-http links are handed to other apps
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                try {
                    Uri uri = Uri.parse(url);
                    if (!(uri.getScheme().contains("http"))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                    // Returning true cancels the WebView's own navigation; the http case has
                    // already called loadUrl itself.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                    return false;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);

            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // createInstance must come before CookieSyncManager.getInstance. removeAllCookie clears
        // the app-wide cookie store, not only this view's.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Clients are detached and JavaScript turned off before destroy, and the field is nulled
        // so later code sees no WebView.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first steps through page history; only when none is left does it leave through
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
        {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is handled here only, not again by the base handler; other keys go to it.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
