package cc.vv.lkimagecomponent2.lib.mode;

/**
 * How a loaded image fills its ImageView.
 */
public enum ScaleMode {
    /** Whole image inside the view, centred. */
    FIT_CENTER,
    /** View filled, overflow cut off evenly on both sides. */
    CENTER_CROP
}
