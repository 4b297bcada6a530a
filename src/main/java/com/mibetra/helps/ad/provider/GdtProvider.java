/*
 * FileProvider subclass with no added behavior, giving a separate provider class.
 */
package com.mibetra.helps.ad.provider;

import android.support.v4.content.FileProvider;

public class GdtProvider extends FileProvider {

    public GdtProvider() {
        super();
    }

}
