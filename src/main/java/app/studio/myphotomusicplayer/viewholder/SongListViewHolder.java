/*
 * Holds the views of one song row in a RecyclerView list, looking each child up once by id when
 * the row is built so that binding code can fill title, description and images through the public
 * fields.
 */
package app.studio.myphotomusicplayer.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.studio.myphotomusicplayer.R;

public class SongListViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

    public FrameLayout container;
    public TextView txtSongTile;
    public ImageView imgProfilePic,imgMoreOverflow;
    public TextView txtSongDescription;

    public SongListViewHolder(View rowView) {
        super(rowView);

        // The casts expect the row layout to define these ids with matching view types, or
        // construction fails.
        container= (FrameLayout) rowView.findViewById(R.id.item_layout_container);
        txtSongTile = (TextView) rowView.findViewById(R.id.txtSongTile);
        txtSongDescription = (TextView) rowView.findViewById(R.id.txtSongDescription);
        imgProfilePic = (ImageView) rowView.findViewById(R.id.imgProfilePic);
        imgMoreOverflow = (ImageView) rowView.findViewById(R.id.imgMoreOverflow);

        // Makes the overflow icon long-clickable and sends its context menu creation to this
        // holder.
        imgMoreOverflow.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }
}
