/*
 * Intent extra keys for the network-disk screens; each value equals its constant's own name, so
 * keys stay distinct as long as the names do.
 */
package cc.vv.btong.module.bt_work.global;

/**
 * 包名： cc.vv.btong.module.bt_work.global
 */
public interface IntentBtWorkKey {
    String INTENT_NET_WORK_TITLE = "INTENT_NET_WORK_TITLE";//网盘title
    String INTENT_NET_WORK_NEW_PERMISSION = "INTENT_NET_WORK_NEW_PERMISSION";//公共网盘新建权限
    String INTENT_NET_WORK_CHOICE_PERMISSION = "INTENT_NET_WORK_CHOICE_PERMISSION";//能选择人员权限

    String NETWORKDISK_UPFILETO = "NETWORKDISK_UPFILETO";//从网盘选择存档到哪个路径
}
