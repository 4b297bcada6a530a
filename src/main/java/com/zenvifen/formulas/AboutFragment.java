/*
 * Shows an about screen whose title is built from string resources and whose four text views open
 * a store page, a mail chooser, a web page or a second store page. The inflated layout is kept in
 * a field and reused on later onCreateView calls, and every tap goes through one click handler
 * that logs any failure instead of crashing.
 */
package com.zenvifen.formulas;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetra.helps.R;

public class AboutFragment extends Fragment implements View.OnClickListener {
	
	private ViewGroup mLayout;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		

		// The layout is inflated only once; on later calls the cached view may still have the old
		// container as its parent, and a view can have only one parent, so it is detached first.
		if (mLayout == null) {
			mLayout = (ViewGroup) inflater.inflate(R.layout.about,null);
		} else if (mLayout.getParent() != null) {
			((ViewGroup)mLayout.getParent()).removeView(mLayout);			
		}

        // init runs on every call, so the title and listeners are set again on the reused layout.
        init();
		return mLayout;
	}

	private void init() {
	    final Resources src = getResources();
	    TextView titleTV = mLayout.findViewById(R.id.about_title);
	    String app_name = src.getString(R.string.mod_free);
	    titleTV.setText(src.getString(R.string.about, app_name));

	    mLayout.findViewById(R.id.tv_email).setOnClickListener(this);
	    mLayout.findViewById(R.id.tv_fb).setOnClickListener(this);
	    mLayout.findViewById(R.id.tv_physics).setOnClickListener(this);
	    mLayout.findViewById(R.id.tv_full).setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
			case R.id.tv_full:
				Intent  fullintent = new Intent(Intent.ACTION_VIEW);
				fullintent.setData(Uri.parse("market://details?id=com.zenvifen.mf"));
				startActivity(fullintent);
				break;
			case R.id.tv_email:
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"developer@mail.example"});
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));				 
				break;
			case R.id.tv_fb:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.facebook.com/ExamplePage"));
				startActivity(intent);			
				break;
			case R.id.tv_physics:
				Intent  phintent = new Intent(Intent.ACTION_VIEW);
				phintent.setData(Uri.parse("market://details?id=com.zenvifen.pf.free"));
				startActivity(phintent);
				break;
			default:
				break;
			}
		}catch(Exception e){
			// Any exception, such as no installed app handling the intent, is logged under "mapp"
			// and the tap does nothing.
			Log.e("mapp",e.toString());
		}
	}
}
