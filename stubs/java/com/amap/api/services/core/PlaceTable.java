// Part of the AMap stand-in (no counterpart in the real SDK): the small place table that the
// stand-in's location, geocode, POI and input-tip searches answer from, in place of the map
// server. Two areas: Beijing's CBD around Guomao and Shanghai's Lujiazui.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The places and the distance and lookup rules the searches share.
 */
public final class PlaceTable {

    /**
     * One place: a point with its name, type ("category;sub-category"), street address and area.
     */
    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String adCode;
        public final String address;
        public final double latitude;
        public final double longitude;

        Place(String id, String name, String type, String province, String city, String cityCode, String district,
              String adCode, String address, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.adCode = adCode;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Province, city (left out when it repeats the province, as for Beijing) and district.
         */
        public String area() {
            return province + (city.equals(province) ? "" : city) + district;
        }

        /**
         * The top category of the type, e.g. "餐饮服务".
         */
        public String category() {
            int cut = type.indexOf(';');
            return cut < 0 ? type : type.substring(0, cut);
        }
    }

    /**
     * The searches answer this long after they are asked, as the map server would after a round trip
     * (the app's screens expect camera animations, 250 ms, to end before an answer comes).
     */
    public static final long ROUND_TRIP_MS = 300;

    private static final double EARTH_RADIUS_M = 6371000.0;

    private static final List<Place> PLACES;

    static {
        List<Place> p = new ArrayList<>();
        String bj = "北京市";
        String cy = "朝阳区";
        String dc = "东城区";
        p.add(new Place("B001", "国贸大厦", "商务住宅;楼宇;商务写字楼", bj, bj, "010", cy, "110105", "建国门外大街1号", 39.908820, 116.460680));
        p.add(new Place("B002", "国贸商城", "购物服务;商场;购物中心", bj, bj, "010", cy, "110105", "建国门外大街1号", 39.909480, 116.459320));
        p.add(new Place("B003", "国贸地铁站", "交通设施服务;地铁站;地铁站", bj, bj, "010", cy, "110105", "地铁1号线;地铁10号线", 39.908490, 116.461350));
        p.add(new Place("B004", "星巴克(国贸商城店)", "餐饮服务;咖啡厅;星巴克咖啡", bj, bj, "010", cy, "110105", "建国门外大街1号国贸商城B1层", 39.909510, 116.458750));
        p.add(new Place("B005", "中国银行(国贸支行)", "金融保险服务;银行;中国银行", bj, bj, "010", cy, "110105", "建国门外大街1号", 39.908010, 116.457530));
        p.add(new Place("B006", "建外SOHO", "商务住宅;楼宇;商务写字楼", bj, bj, "010", cy, "110105", "东三环中路39号", 39.904030, 116.460050));
        p.add(new Place("B007", "便利蜂(建外SOHO店)", "购物服务;便民商店/便利店;便民商店/便利店", bj, bj, "010", cy, "110105", "东三环中路39号建外SOHO西区", 39.904620, 116.459800));
        p.add(new Place("B008", "北京财富中心", "商务住宅;楼宇;商务写字楼", bj, bj, "010", cy, "110105", "东三环中路7号", 39.913710, 116.461600));
        p.add(new Place("B009", "瑞幸咖啡(财富中心店)", "餐饮服务;咖啡厅;咖啡厅", bj, bj, "010", cy, "110105", "东三环中路7号财富中心一层", 39.914010, 116.461020));
        p.add(new Place("B010", "中央电视台总部大楼", "科教文化服务;传媒机构;电视台", bj, bj, "010", cy, "110105", "东三环中路32号", 39.915090, 116.468320));
        p.add(new Place("B011", "华贸中心", "商务住宅;楼宇;商务写字楼", bj, bj, "010", cy, "110105", "建国路79号", 39.908200, 116.478200));
        p.add(new Place("B012", "日坛公园", "风景名胜;公园广场;公园", bj, bj, "010", cy, "110105", "日坛北路6号", 39.915000, 116.443000));
        p.add(new Place("B013", "秀水街", "购物服务;商场;商场", bj, bj, "010", cy, "110105", "秀水东街8号", 39.909300, 116.448000));
        p.add(new Place("B014", "庆丰包子铺(建外店)", "餐饮服务;快餐厅;快餐厅", bj, bj, "010", cy, "110105", "建国门外大街22号", 39.906900, 116.452100));
        p.add(new Place("B015", "首都医科大学附属北京朝阳医院", "医疗保健服务;综合医院;三级甲等医院", bj, bj, "010", cy, "110105", "工人体育场南路8号", 39.925800, 116.456400));
        p.add(new Place("B016", "北京站", "交通设施服务;火车站;火车站", bj, bj, "010", dc, "110101", "毛家湾胡同甲13号", 39.902900, 116.427000));
        p.add(new Place("B017", "天安门广场", "风景名胜;风景名胜;国家级景点", bj, bj, "010", dc, "110101", "东长安街", 39.903400, 116.397600));
        String sh = "上海市";
        String pd = "浦东新区";
        p.add(new Place("S001", "东方明珠广播电视塔", "风景名胜;风景名胜;国家级景点", sh, sh, "021", pd, "310115", "世纪大道1号", 31.239700, 121.499800));
        p.add(new Place("S002", "上海中心大厦", "商务住宅;楼宇;商务写字楼", sh, sh, "021", pd, "310115", "银城中路501号", 31.233500, 121.505500));
        p.add(new Place("S003", "陆家嘴地铁站", "交通设施服务;地铁站;地铁站", sh, sh, "021", pd, "310115", "地铁2号线;地铁14号线", 31.238100, 121.502500));
        p.add(new Place("S004", "正大广场", "购物服务;商场;购物中心", sh, sh, "021", pd, "310115", "陆家嘴西路168号", 31.237100, 121.498600));
        p.add(new Place("S005", "星巴克(正大广场店)", "餐饮服务;咖啡厅;星巴克咖啡", sh, sh, "021", pd, "310115", "陆家嘴西路168号正大广场1层", 31.237300, 121.498900));
        p.add(new Place("S006", "上海国际会议中心", "商务住宅;会展中心;会展中心", sh, sh, "021", pd, "310115", "滨江大道2727号", 31.241400, 121.496500));
        PLACES = Collections.unmodifiableList(p);
    }

    private PlaceTable() {
    }

    public static List<Place> all() {
        return PLACES;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    public static double distance(Place place, double latitude, double longitude) {
        return distance(place.latitude, place.longitude, latitude, longitude);
    }

    /**
     * The place nearest to the point, or null when none lies within maxMetres.
     */
    public static Place nearest(double latitude, double longitude, double maxMetres) {
        Place best = null;
        double bestDistance = maxMetres;
        for (Place place : PLACES) {
            double d = distance(place, latitude, longitude);
            if (d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * The formatted address of a point: area, street and name of the nearest place when the point is
     * within radiusMetres of it; only the area when the nearest place is further but within
     * AREA_RADIUS_M; "" when the table knows nothing around the point.
     */
    public static String formatAddress(double latitude, double longitude, double radiusMetres) {
        Place place = nearest(latitude, longitude, AREA_RADIUS_M);
        if (place == null) {
            return "";
        }
        if (distance(place, latitude, longitude) <= radiusMetres) {
            return place.area() + place.address + place.name;
        }
        return place.area();
    }

    /**
     * How far the table's areas reach around their places.
     */
    public static final double AREA_RADIUS_M = 30000;
}
