/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package net.fenlalin.healthscotland.readysteadybaby;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="net.fenlalin.healthscotland.readysteadybaby.permission.C2D_MESSAGE";
    }
}
