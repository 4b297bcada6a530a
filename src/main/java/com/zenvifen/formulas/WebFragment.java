/*
 * Shows one page from a list of URLs in a WebView that it creates and configures itself. The list
 * and start position come from the fragment arguments. A saved position takes precedence when the
 * fragment is restored. Each onCreateView builds a fresh WebView, runs the overridable
 * initWebView, and loads the page at mPosition through updateData. createWebViewClient is the hook
 * subclasses use to react to page loads.
 */
package com.zenvifen.formulas;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.mibetra.helps.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebFragment extends Fragment {
	protected String[] mPaths;
	/**
	 * Static, so it holds the last URL loaded by any instance, not just this one.
	 */
	protected static String mFileName;
	protected static final String POSITION_KEY = "POSITION_KEY";
	protected static final String PATHS_KEY = "PATHS_KEY";
	/**
	 * Set and read only by subclasses, for example to hold the long-pressed image URL.
	 */
	protected String mPath;

	protected WebView mWebView;

	protected int mPosition;

	public static WebFragment newInstance(int position, String[] paths) {
		WebFragment frag = new WebFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(POSITION_KEY, position);
		bundle.putStringArray(PATHS_KEY, paths);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Each fragment keeps its own pages in its arguments, which also survive a restore.
		if (bundle != null) {
			mPaths = bundle.getStringArray(PATHS_KEY);
		}

		// A restored position wins over the argument, so the user stays on the page they last saw.
		if (savedInstanceState != null) {
			mPosition = savedInstanceState.getInt(POSITION_KEY);
		} else if (bundle != null) {
			mPosition = bundle.getInt(POSITION_KEY);
		}
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mWebView == null) {
			mWebView = (WebView) inflater.inflate(R.layout.webview, null);
		} else {
			if (mWebView.getParent() != null) {
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			}
			mWebView.destroy();
			mWebView = (WebView) inflater.inflate(R.layout.webview, null);
		}
		// Settings, clients and subclass bridges must be in place before updateData starts the
		// load.
		initWebView();
		updateData(mPosition);
		return mWebView;
	}

	@Override
	public void onDestroy() {
		// A null check, because onDestroy can run for an instance whose view was never created.
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(POSITION_KEY, mPosition);
		super.onSaveInstanceState(outState);
	}

	protected WebViewClient createWebViewClient() {
		return new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		};
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView() {
		// Needed so that long presses reach onCreateContextMenu, which subclasses fill.
		registerForContextMenu(mWebView);
		WebSettings ws = mWebView.getSettings();
		ws.setSupportZoom(true);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(false);
		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(createWebViewClient());

		// This tweak function is just used for hide only zoom control.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ws.setDisplayZoomControls(false);
		} else {
			// On older platforms, the zoom button controller is reached by reflection and hidden.
			// Any reflection failure is only logged and leaves the buttons visible.
			try {
				Method method = mWebView.getClass().getMethod(
						"getZoomButtonsController");
				if (method != null) {
					ZoomButtonsController zoom_controll = (ZoomButtonsController) method
							.invoke(mWebView);
					zoom_controll.getContainer().setVisibility(View.GONE);
				}
			} catch (IllegalArgumentException e) {
				Log.e("formulas", "initWebView" + e);
			} catch (IllegalAccessException e) {
				Log.e("formulas", "initWebView" + e);
			} catch (InvocationTargetException e) {
				Log.e("formulas", "initWebView" + e);
			} catch (NoSuchMethodException e) {
				Log.e("formulas", "initWebView" + e);
			}
		}
	}

	protected void updateData(int position) {
		if (mPaths != null) {
			// An out-of-range position falls back to the first page; with 3 paths, position 5
			// loads mPaths[0]. mPosition itself is left unchanged. With no paths, nothing is
			// loaded.
			if (mPaths.length <= position) {
				position = 0;
			}
			mFileName = mPaths[position];
			mWebView.loadUrl(mFileName);
		}
	}

	public int getmPosition() {
		return mPosition;
	}

}
