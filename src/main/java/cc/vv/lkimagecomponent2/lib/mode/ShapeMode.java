package cc.vv.lkimagecomponent2.lib.mode;

/**
 * Outline the loaded bitmap is cut to.
 */
public enum ShapeMode {
    /** As it is. */
    RECT,
    /** Rounded corners. */
    RECT_ROUND,
    /** Circle. */
    OVAL,
    /** Centred square. */
    SQUARE
}
