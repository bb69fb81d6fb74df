/*
 * Exposes the app's C2D_MESSAGE permission name as a constant.
 */
package com.torlalix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torlalix.permission.C2D_MESSAGE";
    }
}
