// Stand-in for the AMap location SDK class AMapLocation (outside code not available here): a fix
// taken from Android's LocationManager, with the address from the stand-in's place table.
package com.amap.api.location;

import android.location.Location;

/**
 * A position with an error code (0: a good fix; 12: no location permission) and, for a good fix,
 * the city, city code and formatted address around it.
 */
public class AMapLocation extends Location {
    /** A good fix. */
    public static final int LOCATION_SUCCESS = 0;
    /** The app holds no location permission. */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String city = "";
    private String cityCode = "";
    private String address = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setArea(String city, String cityCode, String address) {
        this.city = city;
        this.cityCode = cityCode;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }
}
