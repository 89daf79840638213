/*
 * Reorders the rows of a RecyclerView when the user drags a handle view inside a row. A down event
 * on the handle starts a drag. startDrag snapshots the row into a bitmap, onDrawOver draws that
 * bitmap at the finger, and getItemOffsets hides the real row. Move events and list scrolls both
 * run moveDraggedItem, which swaps the row past each neighbour it crosses and reports every swap.
 * autoScroll scrolls the list when the finger nears an edge. The instance must be added as an item
 * decoration and as an item touch listener, and the listener from getScrollListener registered,
 * for all of this to run.
 */
package app.studio.myphotomusicplayer.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reorders the rows of a RecyclerView by dragging them by their handle view. The dragged row
 * floats under the finger, and each time it passes a neighbour the two swap places through
 * OnItemMovedListener.onItemMoved(from, to), one slot at a time.
 */
public class DragSortRecycler extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface OnItemMovedListener {
        void onItemMoved(int from, int to);
    }

    public interface OnDragStateChangedListener {
        void onDragStart();

        void onDragStop();
    }

    /**
     * Id of the view inside each row that must be touched to start a drag.
     */
    private int viewHandleId = View.NO_ID;
    /**
     * Multiplied by 255 to give the snapshot's alpha, so 0.5 gives 127.
     */
    private float floatingAlpha = 0.5f;
    private int floatingBgColor;
    /**
     * Fraction of the finger's depth into the edge window that is scrolled on each move event.
     */
    private float autoScrollSpeed = 0.5f;
    /**
     * Fraction of the list height, at both top and bottom, inside which the list auto-scrolls.
     */
    private float autoScrollWindow = 0.1f;
    private OnItemMovedListener moveListener;
    private OnDragStateChangedListener dragStateChangedListener;

    /** Adapter position of the dragged row, or -1 when nothing is dragged. */
    private int selectedDragItemPos = -1;
    private BitmapDrawable floatingItem;
    private final Rect floatingItemBounds = new Rect();
    /**
     * Finger y in RecyclerView coordinates, updated on each move.
     */
    private int fingerY;
    /**
     * Distance from the row's top to the finger at drag start, kept so the grabbed point stays
     * under the finger.
     */
    private int fingerOffsetInViewY;

    /**
     * Once registered, a scroll during a drag, including one caused by autoScroll, moves rows
     * under the still floating copy, so the swap check has to run again.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (selectedDragItemPos != -1) {
                moveDraggedItem(recyclerView);
                recyclerView.invalidate();
            }
        }
    };

    public void setViewHandleId(int viewHandleId) {
        this.viewHandleId = viewHandleId;
    }

    public void setFloatingAlpha(float floatingAlpha) {
        this.floatingAlpha = floatingAlpha;
    }

    public void setFloatingBgColor(int floatingBgColor) {
        this.floatingBgColor = floatingBgColor;
    }

    public void setAutoScrollSpeed(float autoScrollSpeed) {
        this.autoScrollSpeed = autoScrollSpeed;
    }

    public void setAutoScrollWindow(float autoScrollWindow) {
        this.autoScrollWindow = autoScrollWindow;
    }

    public void setOnItemMovedListener(OnItemMovedListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setOnDragStateChangedListener(OnDragStateChangedListener dragStateChangedListener) {
        this.dragStateChangedListener = dragStateChangedListener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The dragged row's own slot stays empty while its floating copy follows the finger.
        view.setVisibility(parent.getChildAdapterPosition(view) == selectedDragItemPos ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (floatingItem != null) {
            // Only the top follows the finger and the left stays where the row was, so the copy
            // slides vertically only.
            floatingItemBounds.offsetTo(floatingItemBounds.left, fingerY - fingerOffsetInViewY);
            floatingItem.setBounds(floatingItemBounds);
            floatingItem.draw(c);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View itemView = rv.findChildViewUnder(e.getX(), e.getY());
            if (itemView != null && isOnHandle(rv, itemView, e)) {
                startDrag(rv, itemView, (int) e.getY());
            }
        } else {
            // Non-down events arrive here while nothing is intercepted, and onTouchEvent ignores
            // them unless a drag is active.
            onTouchEvent(rv, e);
        }
        // Returning true once a drag has begun sends the rest of the gesture to onTouchEvent
        // instead of the list's own scrolling.
        return selectedDragItemPos != -1;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (selectedDragItemPos == -1) {
            return;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selectedDragItemPos = -1;
            floatingItem = null;
            // Clearing the position and the drawable and then rerunning getItemOffsets makes the
            // real row visible again and stops onDrawOver drawing the copy.
            rv.invalidateItemDecorations();
            if (dragStateChangedListener != null) {
                dragStateChangedListener.onDragStop();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // fingerY is stored first because both moveDraggedItem and autoScroll read it.
            fingerY = (int) e.getY();
            moveDraggedItem(rv);
            autoScroll(rv);
            rv.invalidate();
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean isOnHandle(RecyclerView rv, View itemView, MotionEvent e) {
        View handle = itemView.findViewById(viewHandleId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The drawing rect is in the handle's own coordinates. Converting it to the list's
        // coordinates lets it be compared with the event's x and y.
        Rect handleRect = new Rect();
        handle.getDrawingRect(handleRect);
        rv.offsetDescendantRectToMyCoords(handle, handleRect);
        return handleRect.contains((int) e.getX(), (int) e.getY());
    }

    private void startDrag(RecyclerView rv, View itemView, int y) {
        selectedDragItemPos = rv.getChildAdapterPosition(itemView);
        fingerY = y;
        // Example: a finger at 300 on a row whose top is 280 gives an offset of 20.
        fingerOffsetInViewY = y - itemView.getTop();
        floatingItemBounds.set(itemView.getLeft(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
        Bitmap bitmap = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first so that transparent parts of the row are filled in the
        // copy.
        canvas.drawColor(floatingBgColor);
        itemView.draw(canvas);
        floatingItem = new BitmapDrawable(rv.getResources(), bitmap);
        floatingItem.setAlpha((int) (255 * floatingAlpha));
        // Stops ancestors, such as a pager, from taking the gesture in the middle of a drag.
        rv.getParent().requestDisallowInterceptTouchEvent(true);
        // Reruns getItemOffsets so that the original row turns invisible.
        rv.invalidateItemDecorations();
        if (dragStateChangedListener != null) {
            dragStateChangedListener.onDragStart();
        }
    }

    /**
     * Swaps the dragged row with its neighbour for as long as the floating row's middle is past
     * the neighbour's middle. Rows are found by their place on screen, which a swap whose
     * notify is not laid out yet leaves unchanged.
     */
    private void moveDraggedItem(RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        // Example: fingerY 330, offset 20 and row height 80 give a top of 310 and a middle of 350.
        // A next row spanning 300 to 380 has its middle at 340, so the dragged row moves down one
        // slot.
        int middle = fingerY - fingerOffsetInViewY + floatingItemBounds.height() / 2;
        // The loop repeats because one fast move can carry the copy past several rows. It stops
        // when neither neighbour has been passed or a neighbour is not laid out (null).
        while (true) {
            int to;
            View next = layoutManager.findViewByPosition(selectedDragItemPos + 1);
            View previous = layoutManager.findViewByPosition(selectedDragItemPos - 1);
            if (next != null && middle > (next.getTop() + next.getBottom()) / 2) {
                to = selectedDragItemPos + 1;
            } else if (previous != null && middle < (previous.getTop() + previous.getBottom()) / 2) {
                to = selectedDragItemPos - 1;
            } else {
                return;
            }
            int from = selectedDragItemPos;
            selectedDragItemPos = to;
            if (moveListener != null) {
                // This class changes only its own tracked position, and moving the data is left to
                // the listener.
                moveListener.onItemMoved(from, to);
            }
        }
    }

    private void autoScroll(RecyclerView rv) {
        // Example: a height of 1000 and a window of 0.1 give 100px at each edge. A finger at 40
        // scrolls up by (100-40)*0.5=30, and a finger at 950 scrolls down by (950-900)*0.5=25.
        int window = (int) (rv.getHeight() * autoScrollWindow);
        int dy = 0;
        if (fingerY < window) {
            dy = -(int) ((window - fingerY) * autoScrollSpeed);
        } else if (fingerY > rv.getHeight() - window) {
            dy = (int) ((fingerY - rv.getHeight() + window) * autoScrollSpeed);
        }
        if (dy != 0) {
            rv.scrollBy(0, dy);
        }
    }
}
