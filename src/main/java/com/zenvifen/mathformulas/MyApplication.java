/*
 * Initializes the shared-preference helper once at process start, and applies the app's locale
 * setup again on every device configuration change.
 */
package com.zenvifen.mathformulas;

import android.app.Application;
import android.content.res.Configuration;

import com.mibetra.helps.ad.util.SharedPreUtils;
import com.zenvifen.formulas.util.Utils;

public class MyApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreUtils.init(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.changeLocaleConfiguration(this);			
	}
	
	
}
