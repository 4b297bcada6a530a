/*
 * Replacement for the JsBridge library (com.github.lzyzsd.jsbridge): a Java handler of the page's
 * messages.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
