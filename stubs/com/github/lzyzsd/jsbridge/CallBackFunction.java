/*
 * Replacement for the JsBridge library (com.github.lzyzsd.jsbridge): a reply's receiver.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
