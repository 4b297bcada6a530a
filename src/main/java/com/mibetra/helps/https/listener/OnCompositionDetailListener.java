package com.mibetra.helps.https.listener;

import com.mibetra.helps.entity.CompositionDetail;

/**
 * Answer of a composition detail request.
 */
public interface OnCompositionDetailListener {

    void onCompositionDetailSuccess(CompositionDetail detail);

    /**
     * code 0: unknown id; -1: network, HTTP or parse failure.
     */
    void onCompositionDetailFail(int code, String msg);
}
