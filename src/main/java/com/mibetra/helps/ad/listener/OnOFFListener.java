/*
 * Callback pair for a switch request: a result code on success, or a code and message on failure.
 */
package com.mibetra.helps.ad.listener;

public interface OnOFFListener {

    void onOffSuccess(int code);

    /**
     * 请求失败
     */
    void onOffFail(int code, String msg);
}
