package cc.vv.btong.module_mine.bean;

import java.util.List;

public class QueryDeviceObj {
    public String passportId;
    public int securityOpen;
    public List<Devices> devices;

    /**
     * devices.toString() is called directly, so devices must be set before this runs.
     */
    @Override
    public String toString() {
        return "QueryDeviceObj{" +
                "passportId='" + passportId + '\'' +
                ", securityOpen=" + securityOpen +
                ", devices=" + devices.toString() +
                '}';
    }
}
