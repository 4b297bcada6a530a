/*
 * Replacement for the TakePhoto library (com.jph.takephoto): asked before each TakePhoto call.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {

    /**
     * WAIT holds the call; any other answer lets it run.
     */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
