package app.studio.myphotomusicplayer.parallax;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

/**
 * Links the tabs of a pager under a shared header: the holder gets each tab's list scroll, and a
 * tab scrolls its list to match the header when it is shown.
 */
public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onScroll(ObservableRecyclerView view, int firstVisibleItem, int visibleItemCount,
                  int totalItemCount, int pagePosition);
}
