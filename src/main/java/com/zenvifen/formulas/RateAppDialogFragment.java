/*
 * Shows a three-button prompt asking the user to rate the app, records the choice in shared
 * preferences, then closes. "Rate it" sets show_rate_app and opens the store details page for a
 * fixed package id. "No thanks" sets both show_rate_app and no_thanks. The remind button writes
 * nothing, so the prompt is only closed.
 */
package com.zenvifen.formulas;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenvifen.formulas.util.Utils;
import com.mibetra.helps.R;

public class RateAppDialogFragment extends BaseDialogFragment implements
		View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.rate_app_dialog, container);
		Button mBtnRateIt = view.findViewById(R.id.btn_rate_it);
		mBtnRateIt.setOnClickListener(this);
		Button mBtnNoThaks = view.findViewById(R.id.btn_no_thanks);
		mBtnNoThaks.setOnClickListener(this);
		Button mBtnRemind = view.findViewById(R.id.btn_remind);
		mBtnRemind.setOnClickListener(this);
		return view;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		Context context = getActivity();
		switch (v.getId()) {
		// Only this branch leaves the app. The store intent is built from a hard-coded id, not
		// from the running package.
		case R.id.btn_rate_it:
			Utils.setSharedPreferencesBoolean(context,
					"show_rate_app", true);

			String packageName = "com.zenvifen.mathformulas.lite";
			Uri uri = Uri.parse("market://details?id=" + packageName);

			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

			// Opens the Play Store details page through the market scheme; if no activity handles
			// that scheme, the failure is only logged.
			try {
				context.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Log.e("mapp", "RateAppDialogFragment/rate it " + e);
			}
			break;
		case R.id.btn_no_thanks:
			Utils.setSharedPreferencesBoolean(context,
					"show_rate_app", true);
			Utils.setSharedPreferencesBoolean(context,
					"no_thanks", true);
			break;
		// The remind button lands here, so it leaves both flags unchanged.
		default:
			break;
		}
		// Reached by every button, including after a failed store launch, so the dialog always
		// closes on a click.
		dismiss();
	}
}
