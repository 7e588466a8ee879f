package cc.vv.btong.module.bt_work.service.JobOptionEventProcessingFactory.bean;

/**
 * 城市信息
 */

public class H5LociationInfo {
    /**定位城市*/
    public String cityName;
    /**经度*/
    public double longitude;
    /**纬度*/
    public double latitude;
    /**城市编号*/
    public String cityCode;

}
