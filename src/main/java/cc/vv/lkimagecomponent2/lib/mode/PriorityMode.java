package cc.vv.lkimagecomponent2.lib.mode;

/**
 * When a load request runs.
 */
public enum PriorityMode {
    /** Started at once on the loader threads. */
    PRIORITY_IMMEDIATE
}
