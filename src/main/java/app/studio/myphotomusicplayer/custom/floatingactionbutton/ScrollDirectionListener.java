/*
 * Callback pair signalled when a scroll turns upward or downward.
 */
package app.studio.myphotomusicplayer.custom.floatingactionbutton;

public interface ScrollDirectionListener {
    void onScrollUp();
    void onScrollDown();
}
