package cc.vv.lkbasecomponent.base.ui.loading;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A loading view laid over an activity's content: initLoadingView inflates the layout into itemView
 * (a plain ProgressBar when the layout is 0) and adds it, hidden, on top of the content; showLoading and closeLoading show and hide it.
 */
public class LKBaseLoading {

    private final int layoutRid;
    protected View itemView;

    public LKBaseLoading(int layoutRid) {
        this.layoutRid = layoutRid;
    }

    public void initLoadingView(Activity activity) {
        if (activity == null || itemView != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (layoutRid != 0) {
            itemView = LayoutInflater.from(activity).inflate(layoutRid, content, false);
        } else {
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            itemView = frame;
        }
        itemView.setClickable(true);
        itemView.setVisibility(View.GONE);
        content.addView(itemView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showLoading() {
        if (itemView != null) {
            itemView.bringToFront();
            itemView.setVisibility(View.VISIBLE);
        }
    }

    public void closeLoading() {
        if (itemView != null) {
            itemView.setVisibility(View.GONE);
        }
    }
}
