package app.studio.myphotomusicplayer.ratingdialog;

/**
 * Listener for the review event
 */
public interface ReviewListener {

    /**
     * Called once a review is made, with the star count given.
     */
    void onReview(int stars);

}
