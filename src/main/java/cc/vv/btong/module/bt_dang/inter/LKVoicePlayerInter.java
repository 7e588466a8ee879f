/*
 * Callback contract of two methods, each passed a URL string.
 */
package cc.vv.btong.module.bt_dang.inter;

public interface LKVoicePlayerInter {
    void voiceOldUrl(String url);
    void voiceStopUrl(String url);
}
