package cc.vv.lkimagecomponent2.lib.mode;

/**
 * Which kind of appear animation was given.
 */
public enum AnimationMode {
    /** An animation resource id. */
    ANIMATIONID,
    /** An Animation object. */
    ANIMATION
}
