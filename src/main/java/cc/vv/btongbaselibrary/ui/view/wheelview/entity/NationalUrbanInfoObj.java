package cc.vv.btongbaselibrary.ui.view.wheelview.entity;

/**
 * 省/市/区县信息, one entry of the area files in assets (sheng.json, shi.json, xian.json):
 * {"id":301,"name":"广州市","parent_id":3}. Provinces have parent_id 0.
 */
public class NationalUrbanInfoObj {

    private int id;
    private String name;
    private int parent_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParent_id() {
        return parent_id;
    }
}
