/*
 * Replacement for the JsBridge library (com.github.lzyzsd.jsbridge): the default handler.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Takes the messages the page sends and answers each with an empty reply.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
