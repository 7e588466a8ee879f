/*
 * Shifts a latitude/longitude pair by an empirical offset inside a fixed bounding box and returns
 * {lat, lng}; points outside the box come back unchanged. The offset is built as
 * polynomial-plus-sine series in metres around lat 35, lng 105. It is then turned into degrees
 * using the ellipsoid's radii of curvature at the input latitude.
 */
package cc.vv.lklocationcomponent.location.utils;

import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class MapFixUtil {

    static final double PI = 3.14159265358979324d;
    static final double AXIS = 6378245.0;
    static final double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    public MapFixUtil() {
    }

    /**
     * Returns a new two-element array with latitude at index 0 and longitude at index 1.
     */
    public static double[] transform(double sjLat, double sjLng) {
        double[] result = new double[2];
        // A point at lat 48.85, lng 2.35 has a longitude below 72.004, so it is returned as is.
        if (MapFixUtil.outOfChina(sjLat, sjLng)) {
            result[0] = sjLat;
            result[1] = sjLng;
            return result;
        } else {
            // For lat 40, lng 116 the series inputs are x = 11 and y = 5.
            double x = sjLng - 105.0D;
            double y = sjLat - 35.0D;
            double deltaFGLat = transformLat(x, y);
            double deltaFGLng = transformLon(x, y);
            double radLat = sjLat / 180.0D * PI;
            double magic = sin(radLat);
            magic = 1.0D - ECCENTRICITY_SQUARED * magic * magic;
            double sqrtMagic = sqrt(magic);
            // Divides the metre offset by the meridian radius of curvature, a(1 - e²)/(1 - e²
            // sin²φ)^1.5, then scales radians to degrees.
            deltaFGLat = deltaFGLat * 180.0D / (AXIS * (1.0D - ECCENTRICITY_SQUARED) / (magic * sqrtMagic) * PI);
            // Longitude uses the parallel's radius, a / sqrt(1 - e² sin²φ) · cos φ, so the same
            // metre offset gives a larger shift in degrees further from the equator.
            deltaFGLng = deltaFGLng * 180.0D / (AXIS / sqrtMagic * cos(radLat) * PI);
            result[0] = sjLat + deltaFGLat;
            result[1] = sjLng + deltaFGLng;
            return result;
        }
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * sqrt(abs(x));
        ret += (20.0D * sin(6.0D * x * PI) + 20.0D * sin(2.0D * x * PI)) * 2.0D / 3.0D;
        ret += (20.0D * sin(y * PI) + 40.0D * sin(y / 3.0D * PI)) * 2.0D / 3.0D;
        ret += (160.0D * sin(y / 12.0D * PI) + 320.0D * sin(y * PI / 30.0D)) * 2.0D / 3.0D;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * sqrt(abs(x));
        ret += (20.0D * sin(6.0D * x * PI) + 20.0D * sin(2.0D * x * PI)) * 2.0D / 3.0D;
        ret += (20.0D * sin(x * PI) + 40.0D * sin(x / 3.0D * PI)) * 2.0D / 3.0D;
        ret += (150.0D * sin(x / 12.0D * PI) + 300.0D * sin(x / 30.0D * PI)) * 2.0D / 3.0D;
        return ret;
    }

    private static boolean outOfChina(double lat, double lng) {
        // Inside means 72.004 ≤ lng ≤ 137.8347 and 0.8293 ≤ lat ≤ 55.8271; anything else counts as
        // outside.
        return !(lng < 72.004D) && !(lng > 137.8347D) ? lat < 0.8293D || lat > 55.8271D : true;
    }

}
