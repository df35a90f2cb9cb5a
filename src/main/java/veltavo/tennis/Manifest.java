/*
 * Exposes the app's custom C2D_MESSAGE permission name as a constant.
 */
package veltavo.tennis;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "veltavo.tennis.permission.C2D_MESSAGE";
    }
}
