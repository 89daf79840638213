package app.studio.myphotomusicplayer.searchbar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Interpolator;

/**
 * A circular reveal of a view (API 21+), from a centre point between two radii.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RevealAnimator extends SupportAnimator {

    private final Animator mAnimator;

    public RevealAnimator(View view, int centerX, int centerY, float startRadius, float endRadius) {
        mAnimator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }

    @Override
    public void setDuration(int duration) {
        mAnimator.setDuration(duration);
    }

    @Override
    public Object get() {
        return mAnimator;
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
    }

    @Override
    public void start() {
        mAnimator.start();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public boolean isNativeAnimator() {
        return true;
    }

    @Override
    public void addListener(final AnimatorListener listener) {
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel();
            }
        });
    }
}
