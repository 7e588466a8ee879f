/*
 * Shared string key constants holding "0" and "1".
 */
package cc.vv.lkimcomponent.vfinal;

public interface LKIMKey
{
    String KEY_STRING_0 = "0"; //key
    String KEY_STRING_1 = "1"; //key
}
