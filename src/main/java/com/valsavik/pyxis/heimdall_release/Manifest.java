/*
 * Declares this package's C2D_MESSAGE permission name as a constant inside a nested permission
 * class.
 */
package com.valsavik.pyxis.heimdall_release;

public final class Manifest {

    public static final class permission
    {
        public static final String C2D_MESSAGE
                = "com.valsavik.pyxis.heimdall_release.permission.C2D_MESSAGE";
    }
}
