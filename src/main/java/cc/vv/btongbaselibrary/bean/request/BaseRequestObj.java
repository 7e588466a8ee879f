/*
 * Root of the request classes, making every subclass Serializable without fields.
 */
package cc.vv.btongbaselibrary.bean.request;

import java.io.Serializable;

/**
 * 请求实体基类
 */
public class BaseRequestObj implements Serializable{
    public BaseRequestObj() {
    }
}
