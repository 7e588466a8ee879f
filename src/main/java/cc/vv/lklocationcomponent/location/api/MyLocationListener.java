/*
 * A callback pair for a location fix: the AMap result on success, and nothing on failure.
 */
package cc.vv.lklocationcomponent.location.api;

import com.amap.api.location.AMapLocation;

public interface MyLocationListener {
    void GetLocationSuccess(AMapLocation aMapLocation);
    void GetLocationError();
}
