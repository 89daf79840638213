package app.studio.myphotomusicplayer.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A call back interface to send the bitmap from image downloader thread to the view holder.
 */
public interface ImageCallBack {

    /**
     * image download call back method
     */
    void imageDownloadingFinished(Long videoId, Bitmap bitmap, ImageView thumbnail);
}
