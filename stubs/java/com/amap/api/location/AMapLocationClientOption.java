// Stand-in for the AMap location SDK class AMapLocationClientOption (outside code not available
// here): how an AMapLocationClient locates.
package com.amap.api.location;

/**
 * The mode (every provider Android offers, for the one mode the app asks for) and whether the
 * client stops after its first fix. The client reads the option at each fix, so changes made after
 * startLocation still count.
 */
public class AMapLocationClientOption {
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    /**
     * Locating modes.
     */
    public enum AMapLocationMode {
        /** Satellite and network providers together. */
        Hight_Accuracy
    }
}
