/*
 * Generic response envelope of status code, message and a payload whose type each subclass fixes;
 * serializing fails unless the data value is itself Serializable.
 */
package cc.vv.btongbaselibrary.bean.response;

import java.io.Serializable;

/**
 * 基础响应类
 *
 * @param <T>
 */

public class BaseResponseObj<T> implements Serializable {

    public int statusCode;
    public String statusMessage;
    public T data;

    public BaseResponseObj() {
    }

    @Override
    public String toString() {
        return "BaseResponseObj{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                ", data=" + data +
                '}';
    }
}
