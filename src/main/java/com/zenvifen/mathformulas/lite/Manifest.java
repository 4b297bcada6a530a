/*
 * Exposes the package-scoped C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.zenvifen.mathformulas.lite;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.zenvifen.mathformulas.lite.permission.C2D_MESSAGE";
    }
}
