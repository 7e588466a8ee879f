package cc.vv.lkimagecomponent2.lib.mode;

/**
 * What is kept in the disk cache.
 */
public enum DiskCacheMode {
    /** Downloaded images are kept on disk; local sources are read where they are. */
    AUTOMATIC
}
