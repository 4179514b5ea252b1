/*
 * Holds the app's own permission name as a compile-time string constant.
 */
package com.ixvovex.tvbox;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixvovex.tvbox.permission.C2D_MESSAGE";
    }
}
