/*
 * Serializable safe-code setting holding an enable int, the code, and a list of enableItem
 * strings.
 */
package cc.vv.btong.module_login.bean;

import java.io.Serializable;
import java.util.List;

public class SafeCodeConfigBean implements Serializable {

    public int enable ;
    public String safeCode ;
    public List<String> enableItem ;

}
