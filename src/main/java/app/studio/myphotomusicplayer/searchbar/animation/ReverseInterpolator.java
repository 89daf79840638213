/*
 * Eases animation progress along a quintic in-out curve played backwards, so the output falls from
 * 1 to 0.
 */
package app.studio.myphotomusicplayer.searchbar.animation;

import android.view.animation.Interpolator;

public class ReverseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // Mirrors the input, so 0 maps to 1 and 1 maps to 0; at input 0.5 the else branch gives
        // exactly 0.5.
        float value = Math.abs(input - 1f);
        if (value < 0.5f)
            return quint(value * 2f) * 0.5f;
        else
            return quint((value * 2f) - 2f) * 0.5f + 1f;
    }

    private float quint(float x) {
        return x * x * x * x * x;
    }
}
