// Stand-in for the Agora RTC SDK class VideoCanvas (outside code not available here): binds a
// render view to the uid whose video it shows.
package io.agora.rtc.video;

import android.view.View;

/**
 * A render target: the view, how video fills it and whose video it shows.
 */
public class VideoCanvas {
    /**
     * Fill the view, cropping the video where the aspect ratios differ.
     */
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
