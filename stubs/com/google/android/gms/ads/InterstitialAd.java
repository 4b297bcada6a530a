// Stand-in for the Google Mobile Ads library: loading reports onAdLoaded at once, showing
// reports onAdOpened; nothing is displayed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public boolean isLoading() {
		return false;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void loadAd(AdRequest request) {
		mLoaded = true;
		if (mListener != null) {
			mListener.onAdLoaded();
		}
	}

	public void show() {
		if (mLoaded && mListener != null) {
			mLoaded = false;
			mListener.onAdOpened();
		}
	}
}
