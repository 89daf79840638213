package app.studio.myphotomusicplayer.videolistingmvp.viewmvp;

import android.os.Bundle;
import android.view.View;

/**
 * MVP view contract exposing its root view and a savable state snapshot.
 */
public interface ViewMvp {

    /**
     * Returns the Activity root view.
     * @return the Activity's root view
     */
    View getRootView();

    /**
     * Saves the view state
     * @return a bundle with all view contents
     */
    Bundle getViewState();
}
