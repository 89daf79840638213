package app.studio.myphotomusicplayer.custom.playpause;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A play/pause button: it shows "play" first and toggle() flips between play and pause.
 */
public class PlayPauseView extends ImageView {

    private boolean mShowsPause;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setImageResource(android.R.drawable.ic_media_play);
    }

    public boolean showsPause() {
        return mShowsPause;
    }

    public void toggle() {
        mShowsPause = !mShowsPause;
        setImageResource(mShowsPause ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
