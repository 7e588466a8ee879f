package cc.vv.btong.module_mine.bean;

import java.util.List;

public class QueryDeviceObj {
    public String passportId;
    public int securityOpen;
    public List<Devices> devices;

    /**
     * devices is appended as-is, so a null list is printed as "null".
     */
    @Override
    public String toString() {
        return "QueryDeviceObj{" +
                "passportId='" + passportId + '\'' +
                ", securityOpen=" + securityOpen +
                ", devices=" + devices +
                '}';
    }
}
