/*
 * Draws a scroll handle with a text bubble beside a RecyclerView and keeps the two in step. List
 * scrolls move the handle through the scroll listener that setRecyclerView registers. Touching the
 * handle moves it and jumps the list to the matching row, and the bubble shows the adapter's
 * BubbleTextGetter text for that row. The handle's selected state marks a drag in progress, and
 * while it is set the scroll listener leaves the handle alone.
 */
package app.studio.myphotomusicplayer.indexablerecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A handle beside a list: it follows the list's scrolling, and dragging it scrolls the list while a
 * bubble shows the adapter's BubbleTextGetter text for the row reached.
 */
public class FastScroller extends LinearLayout {

    private final TextView bubble;
    private final View handle;
    private RecyclerView recyclerView;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Skipped while the user is dragging, so the scroll the finger causes does not pull
            // the handle away from the finger.
            if (!handle.isSelected()) {
                // Example: a range of 5000 and an extent of 1000 leave 4000 scrollable, and an
                // offset of 2000 gives 0.5, the middle of this view. A list that fits on screen
                // gives a range of 0 and keeps the handle at the top.
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                float proportion = range > 0 ? (float) rv.computeVerticalScrollOffset() / range : 0f;
                setPosition(proportion * getHeight());
            }
        }
    };

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The horizontal orientation puts the bubble to the left of the handle.
        // setClipChildren(false) lets children moved by setY draw outside their layout slots.
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        float density = getResources().getDisplayMetrics().density;

        bubble = new TextView(context);
        GradientDrawable bubbleShape = new GradientDrawable();
        bubbleShape.setColor(Color.DKGRAY);
        bubbleShape.setCornerRadius(24 * density);
        bubble.setBackground(bubbleShape);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(24);
        bubble.setGravity(Gravity.CENTER);
        bubble.setVisibility(INVISIBLE);
        addView(bubble, (int) (48 * density), (int) (48 * density));

        handle = new View(context);
        GradientDrawable handleShape = new GradientDrawable();
        handleShape.setColor(Color.GRAY);
        handleShape.setCornerRadius(4 * density);
        handle.setBackground(handleShape);
        addView(handle, (int) (8 * density), (int) (48 * density));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the handle's column takes touches; the bubble's column passes them on.
                if (event.getX() < handle.getX()) {
                    return false;
                }
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
                // Fall through: the list moves to the touched place at once.
            case MotionEvent.ACTION_MOVE:
                setPosition(event.getY());
                setRecyclerViewPosition(event.getY());
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setRecyclerViewPosition(float y) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int itemCount = adapter.getItemCount();
        float proportion = y / getHeight();
        // Example: a height of 800, a finger at 400 and 20 items give row 10. A finger at 800
        // gives 20, which is clamped to 19. With 0 items the clamp yields -1 and then 0.
        int position = Math.max(0, Math.min(itemCount - 1, (int) (proportion * itemCount)));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        if (adapter instanceof BubbleTextGetter) {
            bubble.setText(((BubbleTextGetter) adapter).getTextToShowInBubble(position));
        }
    }

    private void setPosition(float y) {
        // Centres the handle on y and keeps it inside this view. With a height of 800 and a handle
        // of 48, y 400 gives 376 and y 10 gives 0.
        float handleY = Math.max(0, Math.min(getHeight() - handle.getHeight(), y - handle.getHeight() / 2));
        handle.setY(handleY);
        // Lines the bubble's bottom up with the handle's bottom, using the same clamp.
        bubble.setY(Math.max(0, Math.min(getHeight() - bubble.getHeight(), handleY + handle.getHeight() - bubble.getHeight())));
    }
}
