/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.gallemex.novecientos;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.gallemex.novecientos.permission.C2D_MESSAGE";
    }
}
