/*
 * Stand-in for the ad library com.by.zhangying.adhelper (its ad switch requests): no server is
 * asked; both switches answer success with code 1 (on), on the main thread.
 */
package com.by.zhangying.adhelper.https;

import android.os.Handler;
import android.os.Looper;

import com.by.zhangying.adhelper.https.listener.OnTencentOFFListener;
import com.mibetra.helps.ad.listener.OnOFFListener;

public class ADRequestManager {

    private static final ADRequestManager INSTANCE = new ADRequestManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ADRequestManager getInstance() {
        return INSTANCE;
    }

    public void requestOFF(final OnOFFListener listener, String appId) {
        mHandler.post(() -> listener.onOffSuccess(1));
    }

    public void requestTencentOFF(final OnTencentOFFListener listener, String appId) {
        mHandler.post(() -> listener.onTencentOffSuccess(1));
    }
}
