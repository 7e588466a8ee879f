/*
 * Holds this package's push message permission name as a string constant.
 */
package cc.vv.btong;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cc.vv.btong.permission.JPUSH_MESSAGE";
    }
}
