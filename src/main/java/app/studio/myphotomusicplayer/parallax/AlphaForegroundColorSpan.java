package app.studio.myphotomusicplayer.parallax;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * A text colour span whose alpha (0 to 1) can be changed, to fade a title in or out.
 */
public class AlphaForegroundColorSpan extends ForegroundColorSpan {

    private float mAlpha = 1f;

    public AlphaForegroundColorSpan(int color) {
        super(color);
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(getForegroundColor());
        ds.setAlpha((int) (mAlpha * 255));
    }
}
