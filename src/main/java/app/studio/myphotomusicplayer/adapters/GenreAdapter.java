/*
 * Lists the library's genre names and opens ArtistDetailActivity for the tapped genre, passing its
 * name in the "genres" extra. The names come from Player.songs.getGenres once, in the constructor,
 * and each row's text is both what is shown and what the click sends. Through BubbleTextGetter it
 * also gives each name's first letter to an indexed scrollbar. destroyAdapter empties and nulls
 * the list and drops the fragment, so it must be the adapter's last call.
 */
package app.studio.myphotomusicplayer.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.studio.myphotomusicplayer.AbstractActivity;
import app.studio.myphotomusicplayer.ArtistDetailActivity;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.fragment.GenreFragment;
import app.studio.myphotomusicplayer.indexablerecyclerview.BubbleTextGetter;
import app.studio.myphotomusicplayer.notification.Player;

import java.util.ArrayList;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.ContactViewHolder>implements BubbleTextGetter {
    /**
     * Row i shows genreList.get(i); there is no header, so positions equal list indices.
     */
    ArrayList<String> genreList;
    /**
     * Supplies the activity for theming in each new holder and for starting the detail screen, so
     * the fragment must be attached while rows are created or tapped.
     */
    GenreFragment genreFragment;

    public GenreAdapter(GenreFragment genreFragment) {
        this.genreList = Player.songs.getGenres();
        this.genreFragment = genreFragment;
    }

    @Override
    public int getItemCount() {
        return genreList.size();
    }

    /*
    * This method internally used by RecyclerView.
    * "position" is item position in RecyclerView, so for first item in our Data set it would be equals to 0
    * */
    @Override
    public void onBindViewHolder(final ContactViewHolder contactViewHolder, int i) {
        // Rows are never recycled with leftover text, because each bind overwrites the title and
        // replaces the click listener.
        contactViewHolder.txtSongTile.setText(genreList.get(i));
        contactViewHolder.item_layout_container.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(genreFragment.getActivity(), ArtistDetailActivity.class);
                // The name is read back from the TextView at click time, so the extra is whatever
                // the row shows then.
                intent.putExtra("genres", contactViewHolder.txtSongTile.getText().toString());
                genreFragment.getActivity().startActivity(intent);
            }
        });
    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Inflating recycle view item layout
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.geners_list_row, viewGroup, false);
        // getItemViewType isn't overridden, so every row gets RecyclerView's default view type and
        // the same layout; i doesn't change the result.
        return new ContactViewHolder(itemView,i);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        protected TextView txtSongTile;
        private FrameLayout item_layout_container;


        public ContactViewHolder(View v, int viewType) {
            super(v);
            item_layout_container = (FrameLayout) v.findViewById(R.id.item_layout_container);
            // Must come after item_layout_container is found, since the theming reads and sets
            // that view's background.
            applyThemeChangedToListSelector();
            txtSongTile = (TextView) v.findViewById(R.id.txtSongTile);

        }

        /**
         * Colours the row's pressed and selected states with the theme colour, or with
         * default_theme_color when the theme colour is -1. The fragment's activity is cast to
         * AbstractActivity, so it must be one. From Lollipop on, states are added to the layout's
         * own background, which must be a StateListDrawable; below Lollipop a new
         * StateListDrawable replaces it.
         */
        @SuppressLint("NewApi")
        private void applyThemeChangedToListSelector() {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                StateListDrawable background = (StateListDrawable) item_layout_container.getBackground();
                if (((AbstractActivity)genreFragment.getActivity()).getPlayerApplication().getThemeColor() != -1) {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected}
                    };

                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(((AbstractActivity)genreFragment.getActivity()).getPlayerApplication().getThemeColor()));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(((AbstractActivity)genreFragment.getActivity()).getPlayerApplication().getThemeColor()));
                } else {
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_selected}
                    };

                    background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(genreFragment.getActivity().getResources().getColor(R.color.default_theme_color)));
                    background.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(genreFragment.getActivity().getResources().getColor(R.color.default_theme_color)));
                }

            }else{
                if (((AbstractActivity)genreFragment.getActivity()).getPlayerApplication().getThemeColor() != -1) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(((AbstractActivity)genreFragment.getActivity()).getPlayerApplication().getThemeColor()));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(((AbstractActivity)genreFragment.getActivity()).getPlayerApplication().getThemeColor()));
                    setDrawableToFrameLayout(stateListDrawable);
                } else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(genreFragment.getActivity().getResources().getColor(R.color.default_theme_color)));
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(genreFragment.getActivity().getResources().getColor(R.color.default_theme_color)));
                    setDrawableToFrameLayout(stateListDrawable);
                }

            }
        }

        /**
         * setBackground exists from Jelly Bean; older releases take the same drawable through
         * setBackgroundDrawable.
         */
        private void setDrawableToFrameLayout(StateListDrawable stateListDrawable){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                item_layout_container.setBackground(stateListDrawable);
            }else{
                item_layout_container.setBackgroundDrawable(stateListDrawable);
            }
        }

    }
    @Override
    public String getTextToShowInBubble(int pos) {
        // A name gives its first letter: "Rock" gives "R", while an empty name gives "".
        return genreList.get(pos).length()>0?Character.toString(genreList.get(pos).charAt(0)):"";
    }
    /**
     * genreList is null afterwards, so getItemCount and the bubble text would throw; no adapter
     * method may follow this one.
     */
    public void destroyAdapter(){
        genreFragment=null;
        if(genreList!=null) {
            genreList.clear();
        }
        genreList=null;
    }
}
