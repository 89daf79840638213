package app.studio.myphotomusicplayer.indexablerecyclerview;

/**
 * This interface is used to get string which will be shown in the Bubble, or indeed any view in a
 * {@link android.widget.TextView}, that moves when scrolling
 */
public interface BubbleTextGetter {
    /**
     * Returns the text for the item at adapter position pos.
     */
    public String getTextToShowInBubble(int pos);
}
