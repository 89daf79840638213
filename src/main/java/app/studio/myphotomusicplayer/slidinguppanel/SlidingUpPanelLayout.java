package app.studio.myphotomusicplayer.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The sliding player panel of the library, with a lock that keeps the panel where it is while a
 * gesture on the video runs. The lock is separate from setTouchEnabled, so enabling touch does not
 * lift it.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    private boolean mPanelLocked;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelLocked(boolean locked) {
        mPanelLocked = locked;
    }

    @Override
    public boolean isTouchEnabled() {
        return super.isTouchEnabled() && !mPanelLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mPanelLocked && super.onInterceptTouchEvent(ev);
    }
}
