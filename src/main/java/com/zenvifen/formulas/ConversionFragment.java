/*
 * Web fragment whose factory stores the page position and the URL list in its arguments. After
 * each page load, its client calls the page's translate function with the current language.
 */
package com.zenvifen.formulas;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvifen.formulas.util.Constant;

public class ConversionFragment extends WebFragment{
	
	public static ConversionFragment newInstance(int position, String[] formulasUrls) {
		ConversionFragment frag = new ConversionFragment();
		Bundle b = new Bundle();
		b.putInt("POSITION_KEY", position);
		b.putStringArray(PATHS_KEY, formulasUrls);
		frag.setArguments(b);
		return frag;
	}
	
    @Override
    protected WebViewClient createWebViewClient() {
    	return new WebViewClient() {            
            @Override
            public void onPageFinished(WebView view, final String url) {
            	
            	// Pages loaded with a fragment part after "#" are not translated again.
            	if(url.lastIndexOf("#") < 0){
                // apply the current language once the page has loaded
            	  mWebView.loadUrl("javascript:translate('" + Constant.LanguageCode + "',null)");
            	}
            }
        };
    }
}
