package app.studio.myphotomusicplayer.parallax;

import android.support.v4.app.Fragment;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

/**
 * A tab page that reports its list scrolling to mScrollTabHolder.
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onScroll(ObservableRecyclerView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int pagePosition) {
    }
}
