/*
 * Stand-in for the ad library com.by.zhangying.adhelper (ADHelper): no ad service is reached; the
 * "ads" are plain placeholder views and dialogs so the app's screens run.
 */
package com.by.zhangying.adhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.by.zhangying.adhelper.helper.RewardVideoHelper;

public class ADHelper {

    private static final ADHelper INSTANCE = new ADHelper();

    /** The real library sets up its ad networks here; the stand-in has nothing to set up. */
    public static void init(Context context, boolean jrttOn, boolean tencentOn, int showOrder, String ids) {
    }

    public static ADHelper getInstance() {
        return INSTANCE;
    }

    public static PageFactory createPageFactory(Context context) {
        return new PageFactory();
    }

    /** The "video" is a dialog; its only button "关闭" closes it and calls onVideoClose(). */
    public void showVideoAD(Activity activity, final RewardVideoHelper.OnRewardVideoListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("广告")
                .setMessage("激励视频（占位）")
                .setCancelable(false)
                .setPositiveButton("关闭", (dialog, which) -> listener.onVideoClose())
                .show();
    }
}
