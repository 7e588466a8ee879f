package cc.vv.btongbaselibrary.bean;

import java.io.Serializable;

/**
 * Name           : BaseEntityObj
 */
public class BaseEntityObj implements Serializable {
}
