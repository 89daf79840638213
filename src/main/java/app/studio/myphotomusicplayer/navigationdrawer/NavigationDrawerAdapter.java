/*
 * RecyclerView adapter for a navigation drawer: position 0 is a header image and each later
 * position shows the NavigationItem at index position - 1. Clicking a row stores its adapter
 * position in a preference on MusicPlayerApplication and then notifies the registered callbacks;
 * binding highlights whichever row matches that stored position. The header shows artwork loaded
 * with Glide from a Uri, or a fixed drawable resource when no Uri is set. onDestroy drops the
 * activity, callbacks and data, after which the adapter cannot bind or count rows.
 */
package app.studio.myphotomusicplayer.navigationdrawer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class NavigationDrawerAdapter extends
        RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    /**
     * View types returned by getItemViewType and stored in ViewHolder.holderId to choose which
     * views are looked up and bound.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Used for resources and logging and cast to AbstractActivity to read the theme color, so it
     * must be an AbstractActivity.
     */
    Activity activity;
    /**
     * Replaced by updateDrawerArtwork; the new value appears only when the header is next bound.
     */
    Uri artWorkUri;
    private List<NavigationItem> mData;
    private NavigationDrawerCallbacks mNavigationDrawerCallbacks;
    /**
     * -1 means no row is touched; touchPosition treats any negative value this way.
     */
    private int mTouchedPosition = -1;
    private int mSelectedPosition;
    /**
     * Drawable resource id used for the header when artWorkUri is null.
     */
    private int drawerHeaderImage;

    /**
     * The list is kept by reference, not copied, so onDestroy empties the caller's list too.
     */
    public NavigationDrawerAdapter(int drawerHeaderImage, List<NavigationItem> data, Activity activity, Uri uri) {
        this.drawerHeaderImage = drawerHeaderImage;
        mData = data;
        this.activity = activity;
        this.artWorkUri = uri;
    }

    public NavigationDrawerCallbacks getNavigationDrawerCallbacks() {
        return mNavigationDrawerCallbacks;
    }

    public void setNavigationDrawerCallbacks(
            NavigationDrawerCallbacks navigationDrawerCallbacks) {
        mNavigationDrawerCallbacks = navigationDrawerCallbacks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // getItemViewType yields only TYPE_HEADER or TYPE_ITEM, so the trailing null is returned
        // only for some other viewType.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.drawer_row, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view, viewType);
            return viewHolder;
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.header, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view, viewType);
            return viewHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,
                                 final int position) {
        // The header takes position 0, so data is shifted by one: position 1 shows mData.get(0),
        // and position mData.size() shows the last item.
        if (viewHolder.holderId == TYPE_ITEM) {
            viewHolder.textView.setText(mData.get(position - 1)
                    .getText());
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(
                    mData.get(position - 1).getDrawable(), null, null, null);
            // The listener captures this bind's position and is replaced on each rebind, so a
            // recycled holder never reports an old position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preference holds the adapter position, so the first item is stored as 1,
                    // not 0. It is written before the callback, so the callback already sees the
                    // new selection.
                    MusicPlayerApplication.setNavigationDrawerSelectedItemPref(position);
                    if (mNavigationDrawerCallbacks != null) {
                        mNavigationDrawerCallbacks
                                .onNavigationDrawerItemSelected(position);
                        // Only the clicked row is repainted here; other rows change their
                        // highlight when they are rebound.
                        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                        if (MusicPlayerApplication.getNavigationDrawerSelectedItemPref() == position) {
                            viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.selected_gray));
                        }
                    }
                }
            });
            Log.i(activity.getClass().getSimpleName(), "(i)= " + position);
            Log.i(activity.getClass().getSimpleName(), "getNavigationDrawerSelectedItemPref()= " + MusicPlayerApplication.getNavigationDrawerSelectedItemPref());
            Log.i(activity.getClass().getSimpleName(), "(i-1)= " + (position - 1));
            // Reset first because holders are recycled: a holder last bound to the selected row
            // would otherwise stay gray when shown for another position.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            if (MusicPlayerApplication.getNavigationDrawerSelectedItemPref() == position) {
                viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.selected_gray));
            }
        } else {
            // Glide shows the placeholder while loading and a thumbnail at 0.1 of full size before
            // the full image.
            if (artWorkUri != null) {
                Glide.with(MusicPlayerApplication.getContext())
                        .load(artWorkUri).placeholder(R.drawable.ic_music_note_grey).thumbnail(0.1f).into(viewHolder.drawerHeaderImage);
            } else {
                viewHolder.drawerHeaderImage.setImageDrawable(activity.getResources().getDrawable(drawerHeaderImage));
            }
        }
    }

    /**
     * Records the new touched position and rebinds both the old and new rows; negative values are
     * skipped, so passing -1 only refreshes the previous row.
     */
    private void touchPosition(int position) {
        int lastPosition = mTouchedPosition;
        mTouchedPosition = position;
        if (lastPosition >= 0)
            notifyItemChanged(lastPosition);
        if (position >= 0)
            notifyItemChanged(position);
    }

    /**
     * Rebinds the previous and new positions with no range check. The highlight itself is decided
     * in onBindViewHolder from the stored preference, not from mSelectedPosition.
     */
    public void selectPosition(int position) {
        int lastPosition = mSelectedPosition;
        mSelectedPosition = position;
        notifyItemChanged(lastPosition);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 5 items give a count of 6.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public void updateDrawerArtwork(Uri uri) {
        this.artWorkUri = uri;
    }

    /**
     * After this, mData is null, so getItemCount and binding would throw; the adapter must be
     * detached before or with this call.
     */
    public void onDestroy() {
        activity = null;
        mNavigationDrawerCallbacks = null;
        if (mData != null)
            mData.clear();
        mData = null;
    }

    /**
     * holderId records which layout this holder wraps: textView is set only for items and
     * drawerHeaderImage only for the header, so binding checks holderId before touching either.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        int holderId;
        ImageView drawerHeaderImage;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == TYPE_ITEM) {
                textView = (TextView) itemView.findViewById(R.id.item_name);
                applyThemeChangedToListSelector();
                holderId = TYPE_ITEM;
            } else {
                drawerHeaderImage = (ImageView) itemView.findViewById(R.id.drawerHeaderImage);
                holderId = TYPE_HEADER;
            }
        }

        /**
         * When holderId is TYPE_ITEM, builds a background for the pressed and selected states in
         * the theme color, or in default_theme_color when the theme color is -1, meaning none is
         * set.
         */
        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            // Init selectable background
            if (holderId == TYPE_ITEM) {
                // From Lollipop on, the row's existing background is cast to RippleDrawable and
                // recolored, so the layout must give textView a ripple background or the cast
                // throws ClassCastException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    RippleDrawable ripple = (RippleDrawable) textView
                            .getBackground();
                    if (((AbstractActivity) activity)
                            .getPlayerApplication().getThemeColor() != -1) {

                        // Pressed and selected both map to the same color, so the ripple looks the
                        // same in either state.
                        int[][] states = new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_selected},
                        };

                        int[] colors = new int[]{
                                ((AbstractActivity) activity)
                                        .getPlayerApplication().getThemeColor(),
                                ((AbstractActivity) activity)
                                        .getPlayerApplication().getThemeColor(),
                        };

                        ripple.setColor(new ColorStateList(states, colors));
                    } else {

                        int[][] states = new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_selected},
                        };

                        int[] colors = new int[]{
                                activity.getResources().getColor(
                                        R.color.default_theme_color),
                                activity.getResources().getColor(
                                        R.color.default_theme_color),
                        };

                        ripple.setColor(new ColorStateList(states, colors));
                    }
                } else {
                    // Before Lollipop a new StateListDrawable replaces the background; it has no
                    // default state, so a row that is neither pressed nor selected shows no
                    // background drawable.
                    if (((AbstractActivity) activity)
                            .getPlayerApplication().getThemeColor() != -1) {
                        StateListDrawable stateListDrawable = new StateListDrawable();

                        stateListDrawable
                                .addState(
                                        new int[]{android.R.attr.state_pressed},
                                        new ColorDrawable(
                                                ((AbstractActivity) activity)
                                                        .getPlayerApplication()
                                                        .getThemeColor()));
                        stateListDrawable
                                .addState(
                                        new int[]{android.R.attr.state_selected},
                                        new ColorDrawable(
                                                ((AbstractActivity) activity)
                                                        .getPlayerApplication()
                                                        .getThemeColor()));

                        setDrawableToFrameLayout(stateListDrawable);
                    } else {
                        StateListDrawable stateListDrawable = new StateListDrawable();

                        stateListDrawable
                                .addState(
                                        new int[]{android.R.attr.state_pressed},
                                        new ColorDrawable(activity.getResources()
                                                .getColor(
                                                        R.color.default_theme_color)));
                        stateListDrawable
                                .addState(
                                        new int[]{android.R.attr.state_selected},
                                        new ColorDrawable(
                                                activity.getResources().getColor(
                                                        R.color.default_theme_color)));

                        setDrawableToFrameLayout(stateListDrawable);
                    }
                }
            }
        }

        /**
         * setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable, which
         * does the same.
         */
        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView
                        .setBackground(stateListDrawable);
            } else {
                textView
                        .setBackgroundDrawable(stateListDrawable);
            }
        }
    }
}
