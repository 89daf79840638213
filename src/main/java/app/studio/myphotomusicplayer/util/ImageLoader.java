package app.studio.myphotomusicplayer.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import app.studio.myphotomusicplayer.MusicPlayerApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is a singleton class to manage the bitmaps caching.
 */
public enum ImageLoader {
    /**
     * Instance
     */
    INSTANCE;

    /**
     * Initializing the {@link Executors} fixed thread pool.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(10);

    /**
     * The maximum thumbnails to hold in the temporary storage.
     */
    private static final int MAX_SIZE = 500;

    /**
     * The thumbnail cache. The pool's threads fill it while the main thread reads it.
     */
    private Map<Long, Bitmap> thumbCache = Collections.synchronizedMap(new ThumbCache());

    /**
     * The download task cache.
     */
    private Map<Long, ImageLoader.ImageDownloader> taskCache = new TaskCache();

    /**
     * Returns the bitmap for the video.
     */
    private Bitmap getBitmap(Long videoKey) {
        // A stored null value and a missing key both return null, so either one counts as a cache
        // miss.
        return thumbCache.get(videoKey);
    }

    /**
     * Add the new bitmap to the cache.
     *
     * @param image The bitmap.
     */
    private void addImage(Long id, Bitmap image) {
        // The map keeps insertion order, so past 500 entries the first one ever added is dropped,
        // not the least recently read one.
        thumbCache.put(id, image);
    }

    /**
     * Gets the bitmap either from cache or by downloading it if it's not in cache.
     *
     */
    public void displayBitmap(Long videoId, ImageView thumbnail, ImageCallBack imageCallBack) {
        // Zero is ignored and no callback fires. A null id throws while unboxing here, outside the
        // try block.
        if (videoId != 0) {
            Bitmap bitmap = getBitmap(videoId);
            if (bitmap == null) {
                try {
                    // A still-running task for the same id takes the new callback instead of
                    // starting a second load; a cancelled, finished or missing task is replaced.
                    ImageLoader.ImageDownloader downloader = taskCache.get(videoId);
                    if (downloader != null && !downloader.isCancelled() && downloader.getStatus() != AsyncTask.Status.FINISHED) {
                        // Only the callback is added, so every callback of a shared task receives
                        // the ImageView passed when the task was created.
                        downloader.addCallBack(imageCallBack);
                    } else {
                        downloader = new ImageLoader.ImageDownloader(imageCallBack, videoId, "bitmap", thumbnail);
                        taskCache.put(videoId, downloader);
                        // This runs on the shared 10-thread pool, so up to ten loads proceed at
                        // once and the rest wait in the queue.
                        downloader.executeOnExecutor(executor);
                    }
                } catch (Exception e) {
                    // If starting the task fails, the error is logged and the callback never
                    // fires.
                    Log.e(ImageLoader.class.getSimpleName(), "Exception during displayBitmap : " + e.getMessage());
                }
            } else {
                // A cache hit is delivered synchronously on the caller's thread, before this
                // method returns.
                imageCallBack.imageDownloadingFinished(videoId, bitmap, thumbnail);
            }
        }
    }

    /**
     * Gets the bitmap either from cache or by downloading it if it's not in cache.
     *
     */
    public void displayBitmap(Long videoId, Uri uri, ImageView thumbnail, ImageCallBack imageCallBack) {
        // This follows the same flow as the other overload, but the task loads from the given uri
        // instead of the video thumbnail.
        if (videoId != 0) {
            Bitmap bitmap = getBitmap(videoId);
            if (bitmap == null) {
                try {
                    ImageLoader.ImageDownloader downloader = taskCache.get(videoId);
                    if (downloader != null && !downloader.isCancelled() && downloader.getStatus() != AsyncTask.Status.FINISHED) {
                        downloader.addCallBack(imageCallBack);
                    } else {
                        downloader = new ImageLoader.ImageDownloader(imageCallBack, videoId, uri, "bitmap", thumbnail);
                        taskCache.put(videoId, downloader);
                        downloader.executeOnExecutor(executor);
                    }
                } catch (Exception e) {
                    Log.e(ImageLoader.class.getSimpleName(), "Exception during displayBitmap : " + e.getMessage());
                }
            } else {
                imageCallBack.imageDownloadingFinished(videoId, bitmap, thumbnail);
            }
        }
    }

    /**
     * ImageDownloader will load the bitmap from the media database in a background thread,
     * once the load has completed it'll hand the image to the registered callbacks.
     *
     */
    private class ImageDownloader extends AsyncTask<Void, Void, Object> {

        private List<ImageCallBack> imageCallBackList = new ArrayList<>();
        private Long id;
        private ImageView thumbnail;
        private String key,
                imageType;
        private URL url;
        private Uri uri;

        /**
         * Constructor
         */
        ImageDownloader(ImageCallBack imageCallBack, Long id, String imageType, ImageView thumbnail) {
            this.id = id;
            this.imageType = imageType;
            this.thumbnail = thumbnail;
            this.uri = null;
            this.imageCallBackList.add(imageCallBack);
        }

        /**
         * Constructor
         */
        ImageDownloader(ImageCallBack imageCallBack, Long id, Uri uri, String imageType, ImageView thumbnail) {
            this.id = id;
            this.imageType = imageType;
            this.thumbnail = thumbnail;
            this.uri = uri;
            this.imageCallBackList.add(imageCallBack);
        }

        /**
         * Download the video thumbnail.
         */
        @Override
        protected Object doInBackground(Void... none) {
            // This stays null if every load step fails, which makes onPostExecute skip all
            // callbacks.
            Bitmap bitmap = null;
            synchronized (this) {

                ContentResolver crThumb = MusicPlayerApplication.getContext().getContentResolver();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and half height, a quarter of the pixels; a 1024x768 image
                // comes out 512x384.
                options.inSampleSize = 2;
                if (uri != null) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(crThumb, uri);
                        // Looks up the file path behind the uri so the image can be decoded again
                        // with the sampling options.
                        Cursor cursor = crThumb.query(uri, new String[]
                                        {MediaStore.Images.ImageColumns.DATA},
                                null,
                                null,
                                null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                        cursor.moveToFirst();
                        String filePath = cursor.getString(column_index);
                        cursor.close();
                        // Replaces the bitmap read above with the downsampled one.
                        bitmap = BitmapFactory.decodeFile(filePath, options);
                    } catch (Exception e) {
                        // A failure is only printed, and bitmap keeps whatever was last assigned:
                        // the full-size result of getBitmap, or null.
                        e.printStackTrace();
                    }
                } else {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, id, MediaStore.Images.Thumbnails.MICRO_KIND, options);
                    // Only this path fills thumbCache, so uri bitmaps are loaded again on every
                    // request unless a task is still pending. A null thumbnail is stored too, but
                    // it reads back as a miss.
                    addImage(id, bitmap);
                }


            }
            return bitmap;
        }

        /**
         * Post the bitmap to the appropriate callback method of the view holder.
         */
        @Override
        protected void onPostExecute(Object result) {
            // This runs on the main thread. On a null result the task stays in taskCache and none
            // of its callbacks run.
            if (result != null) {
                // Removes the finished task so later requests no longer attach to it.
                taskCache.remove(id);
                synchronized (imageCallBackList) {
                    for (ImageCallBack cb : imageCallBackList) {
                        cb.imageDownloadingFinished(id, (Bitmap) result, thumbnail);
                    }
                }
            }
        }

        /**
         * adds the another view holder to the same image download task.
         *
         * @param imageCallBack
         */
        public synchronized void addCallBack(ImageCallBack imageCallBack) {
            // A callback added after onPostExecute has run is never called.
            this.imageCallBackList.add(imageCallBack);
        }

        /**
         * This method will make an internet call to download the image from url
         *
         * @param url
         * @return InputStream
         */
        protected InputStream makeInternetCall(URL url) {
            InputStream inputStream = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("GET");
                connection.connect();

                int responseCode = connection.getResponseCode();
                // Only status 200 yields a stream; any other code, including other 2xx codes,
                // returns null, and so does an IOException.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // The caller owns the returned stream and must close it.
                    inputStream = connection.getInputStream();
                }
            } catch (IOException e) {
                Log.e(ImageLoader.class.getSimpleName(), "IOException during makeInternetCall : " + e.getMessage());
            }
            return inputStream;
        }
    }

    /**
     * TaskCache is cache mechanism when new Key value pair is added to the existing map it'll check the map current size is not greater than {@link ImageLoader#MAX_SIZE}
     * if it is greater than the {@link ImageLoader#MAX_SIZE}, it will remove the eldest key value pair from the map.
     *
     */
    class TaskCache extends LinkedHashMap<Long, ImageLoader.ImageDownloader> {

        private static final long serialVersionUID = 996621728722240727L;

        /**
         * Default Method override. Returns true if this map should remove its eldest entry.
         * This method is invoked by put and putAll after inserting a new
         * entry into the map. It provides the implementor with the
         * opportunity to remove the eldest entry each time a new one is added.
         * This is useful if the map represents a cache: it allows the map to
         * reduce memory consumption by deleting stale entries.
         *
         * @param eldest The least recently inserted entry in the map, or if
         *               this is an access-ordered map, the least recently accessed
         *               entry. This is the entry that will be removed it this
         *               method returns true. If the map was empty prior
         *               to the put or putAll invocation resulting in this invocation,
         *               this will be the entry that was just inserted; in other words,
         *               if the map contains a single entry, the eldest entry is also
         *               the newest.
         * @return true if the eldest entry should be removed from the map; false if it should be retained.
         */
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, ImageLoader.ImageDownloader> eldest) {
            // Evicting a task only drops the reference; the task keeps running and still delivers
            // to its callbacks.
            return (size() > ImageLoader.MAX_SIZE);
        }
    }

    /**
     * ThumbCache is cache mechanism when new Key value pair is added to the existing map it'll check the map current size is not greater than {@link ImageLoader#MAX_SIZE}
     * if it is greater than the {@link ImageLoader#MAX_SIZE}, it will remove the eldest key value pair from the map.
     *
     */
    class ThumbCache extends LinkedHashMap<Long, Bitmap> {

        private static final long serialVersionUID = 3306699752569645797L;

        /**
         * Default Method override. Returns true if this map should remove its eldest entry.
         * This method is invoked by put and putAll after inserting a new
         * entry into the map. It provides the implementor with the
         * opportunity to remove the eldest entry each time a new one is added.
         * This is useful if the map represents a cache: it allows the map to
         * reduce memory consumption by deleting stale entries.
         *
         * @param eldest The least recently inserted entry in the map, or if
         *               this is an access-ordered map, the least recently accessed
         *               entry. This is the entry that will be removed it this
         *               method returns true. If the map was empty prior
         *               to the put or putAll invocation resulting in this invocation,
         *               this will be the entry that was just inserted; in other words,
         *               if the map contains a single entry, the eldest entry is also
         *               the newest.
         * @return true if the eldest entry should be removed from the map; false if it should be retained.
         */
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, Bitmap> eldest) {
            // This is checked after each put, so the 501st entry evicts the oldest inserted one
            // and the size stays at 500.
            return (size() > ImageLoader.MAX_SIZE);
        }
    }
}
