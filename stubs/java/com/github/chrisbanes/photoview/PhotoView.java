/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview), which is not on a reachable
 * repository: the app only shows images in it and listens to taps and long presses, so a plain
 * ImageView fitting its image to the view does.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
