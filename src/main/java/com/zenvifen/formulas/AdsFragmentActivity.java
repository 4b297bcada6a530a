/*
 * Base activity that decides, from dates and counters kept in shared preferences, whether banner
 * and interstitial ads are loaded, and leaves the loading itself to subclasses through
 * initBannerAds and initInterstitialAds. initiate must be called first: it initializes the ads
 * SDK, then runs the banner check, then the interstitial check. The isShow methods read a stored
 * date, compare it with the current date and cache it in fields that the log lines print, while
 * the set methods write those dates and counters back. A timer can retry the banner every 30
 * seconds until a stored condition allows it.
 */
package com.zenvifen.formulas;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zenvifen.contracts.ProviderAdsType;
import com.zenvifen.formulas.util.Constant;
import com.zenvifen.formulas.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class handles logic and included methods for initiating
 * banner and interstitial ads.
 */
public abstract class AdsFragmentActivity extends FragmentActivity {
	protected InterstitialAd mInterstitialAd;
	protected ProviderAdsType providerAdsType = ProviderAdsType.GoogleAdMod;	
	/**
	 * Last date strings read by isShowBannerNextTime and isShowInterstitialNextTime; they stay
	 * null until those methods run.
	 */
	protected String nextTimeShowBannerAds, nextTimeShowInterstitialAds;
	protected LinearLayout mainLayout;
	protected AdView mAdView;
	protected Timer autoShowAdsIfNextTimeRefreshBannerOver30s;
	
	public void initiate(){
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		initiateBannerAds();
		initiateInterstitialAds();
	}
	
	/**
	 * Init banner ads
	 */
	protected void initiateBannerAds(){
		// This call also refreshes nextTimeShowBannerAds, which the else branch logs.
		boolean isShow = this.isShowBannerNextTime();
		if(isShow){
			Log.i("mapp",String.format("Init ads %s", providerAdsType));
			initBannerAds();
		}else{
			Log.i("mapp",String.format("FreeVersion dismis %s ads to %s", providerAdsType, this.nextTimeShowBannerAds));
		}		
	}
	
	/**
	 * Init interstitial ads
	 */
	protected void initiateInterstitialAds(){
		boolean isShow = this.isShowInterstitialNextTime();
		if(!isShow){
			Log.i("mapp",String.format("FreeVersion dismiss %s ads to %s", providerAdsType, this.nextTimeShowInterstitialAds));
		}else{			
			// Each call counts one more click in shared preferences; a stored 20 becomes 21,
			// passes the test, loads the interstitial and stores 0, so the next load needs another
			// 21 calls.
			int count = getClickHomePageOrToolPageOrLeftItemCount();
			count++;
			// show the interstitial once every 20 clicks and restart counting
			if(count > Constant.MAX_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT){
				isShow = true;
				count = 0;
			}else{
				isShow = false;
			}
			Log.i("mapp",String.format("FreeVersion dismiss %s ads %d/%d", providerAdsType, count, Constant.MAX_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT));
			setClickHomePageOrToolPageOrLeftItemCount(count);
			if(isShow)
				initInterstitialAds();
		}			
	}
	
	protected void checkAndShowAdsIfNextTimeRefreshBannerOver30s(){
		int delay = 30000; // delay for 30 sec.
		int period = 30000; // repeat every 30 sec.
		final Activity activity = AdsFragmentActivity.this;
		// Each call replaces the field with a new Timer, and the field is what the task later
		// cancels.
		autoShowAdsIfNextTimeRefreshBannerOver30s = new Timer();
		autoShowAdsIfNextTimeRefreshBannerOver30s.schedule(new TimerTask() {			
			@Override
			public void run() {
				// A TimerTask runs on the timer's background thread, so the check and
				// initBannerAds are posted to the UI thread.
				activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						try {
							if(isShowBannerNextTime() && getClickBannerCount() == 1){ // only show banner if click banner ads lastly
								initBannerAds();
								// The task first fires after 30 seconds and then every 30 seconds;
								// cancelling stops it after the first successful load.
								autoShowAdsIfNextTimeRefreshBannerOver30s.cancel(); // cancel when finish to show.
								autoShowAdsIfNextTimeRefreshBannerOver30s.purge();
							}
						} catch (Exception e) {
							Log.e("banner ads","BaseFragmentActivity/checkAndShowAdsIfNextTimeRefreshBannerOver30s " + e);
						}
					}
				});
			}
		}, delay, period);
	}
	
	protected boolean isShowBannerNextTime(){
		nextTimeShowBannerAds = Utils.getSharedPreferencesString(this, 
				"NEXT_TIME_SHOW_BANNER_ADVIEW", "");
		return Utils.compareWithCurrentDate(this.nextTimeShowBannerAds) >= 0;
	}
	
	protected boolean isShowInterstitialNextTime(){
		nextTimeShowInterstitialAds = Utils.getSharedPreferencesString(this, 
				"next_time_show_ad","");
		return Utils.compareWithCurrentDate(this.nextTimeShowInterstitialAds) >= 0;
	}
	
	protected int getClickBannerCount(){
		return Utils.getSharedPreferencesInt(this, "CLICK_BANNER_ADVIEW_COUNT", 0);
	}
	
	protected void setClickBannerCount(int clickCount) {
		Utils.setSharedPreferencesInt(this, "CLICK_BANNER_ADVIEW_COUNT", clickCount);
	}
	
	protected int getOpenInterstitialCount() {
		return Utils
				.getSharedPreferencesInt(this,"click_add_count", 0);
	}
	
	protected void setOpenInterstitialCount(int clickCount) {
		Utils.setSharedPreferencesInt(this, "click_add_count", clickCount);
	}
	
	protected void setNextTimeToShowInterstitial(){
		String dateString = Utils.formatDate(Utils.addDateToCurrentDate(Constant.MAX_WEEK_DISMISS_INTERSTITIAL_AD));
		Utils.setSharedPreferencesString(this,"next_time_show_ad", dateString);
	}
	
	protected void setNextTimeShowBannerAds(){
		String dateString = Utils.formatDate(Utils.addDateToCurrentDate(Constant.MAX_WEEK_DISMISS_BANNER_ADVIEW));
		Utils.setSharedPreferencesString(this, "NEXT_TIME_SHOW_BANNER_ADVIEW", dateString);
	}
	
	protected void setNextTimeRefreshBannerAds(){
		String dateString = Utils.formatDate(Utils.addSecondsToCurrentDate(Constant.TIME_REFRESH_BANNER_AD)); // refresh after 30s
		// Writes the same key as setNextTimeShowBannerAds, so whichever of the two runs last
		// decides when isShowBannerNextTime turns true.
		Utils.setSharedPreferencesString(this, "NEXT_TIME_SHOW_BANNER_ADVIEW", dateString);
	}
	
	protected int getClickHomePageOrToolPageOrLeftItemCount(){
		return Utils.getSharedPreferencesInt(this, "CLICK_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT", 0);
	}
	
	protected void setClickHomePageOrToolPageOrLeftItemCount(int clickCount) {
		Utils.setSharedPreferencesInt(this, "CLICK_HOMEPAGE_OR_TOOLPAGE_OR_LEFT_ITEM_COUNT", clickCount);
	}

	protected abstract void initBannerAds();

	protected abstract void initInterstitialAds();

}
