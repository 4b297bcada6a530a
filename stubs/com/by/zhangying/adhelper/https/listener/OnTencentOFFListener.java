/*
 * Stand-in for the ad library com.by.zhangying.adhelper (callback of the Tencent ad switch request).
 */
package com.by.zhangying.adhelper.https.listener;

public interface OnTencentOFFListener {

    void onTencentOffSuccess(int code);

    void onTencentOffFail(int code, String msg);
}
