/*
 * Stand-in for the ad library com.by.zhangying.adhelper (its page ad factory): the splash and info
 * ads are plain placeholder views.
 */
package com.by.zhangying.adhelper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PageFactory {

    /** How long the splash placeholder shows before it closes and calls back. */
    public static final long COOPEN_MILLIS = 1000;

    /**
     * Covers the activity with a "开屏广告" placeholder; after COOPEN_MILLIS it is removed and
     * listener.onClose() runs (on the main thread).
     */
    public void showCoopenAD(Activity activity, final OnCoopenListener listener) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final TextView splash = placeholder(activity, "开屏广告");
        content.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            content.removeView(splash);
            listener.onClose();
        }, COOPEN_MILLIS);
    }

    /** Shows a "广告" placeholder in the frame, replacing what it held. */
    public void showInfoAD(Activity activity, FrameLayout frame, int type) {
        frame.removeAllViews();
        frame.addView(placeholder(activity, "广告"));
    }

    private static TextView placeholder(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    public interface OnCoopenListener {
        void onClose();
    }
}
