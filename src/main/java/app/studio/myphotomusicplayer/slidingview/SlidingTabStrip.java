package app.studio.myphotomusicplayer.slidingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside a SlidingTabLayout: child j is the tab of page j. It draws the indicator
 * under the selected tab, moved part of the way to the next tab while the pager scrolls.
 */
public class SlidingTabStrip extends LinearLayout {

    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private int mSelectedPosition;
    private float mSelectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(Color.WHITE);
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View selectedTab = getChildAt(mSelectedPosition);
        if (selectedTab == null) {
            return;
        }
        float left = selectedTab.getLeft();
        float right = selectedTab.getRight();
        View nextTab = getChildAt(mSelectedPosition + 1);
        if (mSelectionOffset > 0f && nextTab != null) {
            left += mSelectionOffset * (nextTab.getLeft() - left);
            right += mSelectionOffset * (nextTab.getRight() - right);
        }
        canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
    }
}
