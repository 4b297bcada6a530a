package com.mibetra.helps.https.listener;

import com.mibetra.helps.entity.CompositionKind;

/**
 * Answer of the composition kinds request.
 */
public interface OnCompositionKindListener {

    void onCompositionKindSuccess(CompositionKind compositionKind);

    /**
     * code -1: network, HTTP or parse failure; otherwise the server's code.
     */
    void onCompositionKindFail(int code, String msg);
}
