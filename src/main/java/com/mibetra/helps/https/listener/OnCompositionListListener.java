package com.mibetra.helps.https.listener;

import com.mibetra.helps.entity.CompostionList;

/**
 * Answer of a composition list request; type is the requestType the caller passed.
 */
public interface OnCompositionListListener {

    void onCompositionListSuccess(int type, CompostionList result);

    /**
     * code 0: no composition for the filter or page; -1: network, HTTP or parse failure.
     */
    void onCompositionListFail(int code, String msg, int type);
}
