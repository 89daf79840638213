/*
 * Declares an animator wrapper that callers configure with a duration and an interpolator, then
 * start, poll and observe through a four-event listener; get returns the wrapped object untyped.
 */
package app.studio.myphotomusicplayer.searchbar.animation;

import android.view.animation.Interpolator;

public abstract class SupportAnimator {

    public abstract void setDuration(int duration);

    public abstract Object get();

    public abstract void setInterpolator(Interpolator interpolator);

    public abstract void start();

    public abstract boolean isRunning();

    public abstract boolean isNativeAnimator();

    public abstract void addListener(AnimatorListener listener);

    /**
     * Its callbacks take no arguments, so listeners receive no animator reference.
     */
    public interface AnimatorListener {

        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();

        void onAnimationCancel();
    }
}
