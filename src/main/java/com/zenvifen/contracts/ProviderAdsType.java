/*
 * Holds the banner and interstitial ad unit ids for the one ad provider, GoogleAdMod, as constant
 * pairs read through getters; AdsFragmentActivity uses it by default.
 */
package com.zenvifen.contracts;

public enum ProviderAdsType{	
	GoogleAdMod("YOUR_BANNER_AD_UNIT_ID", "YOUR_INTERSTITIAL_AD_UNIT_ID");
	private String bannerId;
	private String interstitialId;
	
	public String getBannerId(){
		return this.bannerId;
	}
	
	public String getInterstitialId(){
		return this.interstitialId;
	}
	
	ProviderAdsType(String bannerId, String interstitialId) {
	    this.bannerId = bannerId;
	    this.interstitialId = interstitialId;
	}
}
