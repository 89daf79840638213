/*
 * Turns touch gestures on a TappableSurfaceView into actions. Drags become broadcasts that ask for
 * the gesture control, carrying the drag offset, and single taps are passed to the view's tap
 * listeners. The view feeds this listener every touch event and itself sends the hide broadcast
 * when the finger lifts.
 */
package app.studio.myphotomusicplayer.custom;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.custom.surfaceview.TappableSurfaceView;
import app.studio.myphotomusicplayer.util.AppUtils;

import java.util.ArrayList;

public class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final String TAG = CustomGestureListener.class.getSimpleName();

    private TappableSurfaceView tappableSurfaceView;
    private ArrayList<TappableSurfaceView.TapListener> listeners;

    public CustomGestureListener(TappableSurfaceView view) {
        this.tappableSurfaceView = view;
        listeners = view.getListeners();
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true lets the detector keep receiving the gesture, since its ACTION_DOWN
        // result comes from here and the view returns that result.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX,
                           float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX,
                            float distanceY) {

        float y1 = startEvent.getY();
        float y2 = endEvent.getY();
        // Offsets run from the first down event, not per step like distanceX/Y. Start y 500 and
        // current y 300 give dy 200, positive for an upward drag.
        float dy = y1 - y2;

        float x1 = startEvent.getX();
        float x2 = endEvent.getX();
        float dx = x1 - x2;

        Context context = MusicPlayerApplication.getContext();

        // Right half of the screen controls volume, left half brightness
        if ((AppUtils.getDisplayWidth(context) / 2.0F) < endEvent.getX()) {
            broadcastShowBrightnesVolumeControl(true, false, dx, dy);
        } else {
            broadcastShowBrightnesVolumeControl(true, true, dx, dy);
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // The list is read from the view on each tap, so listeners added after construction are
        // notified.
        for (TappableSurfaceView.TapListener listener : tappableSurfaceView.getListeners())
            listener.onTap(event);
        return true;
    }

    public void broadcastShowBrightnesVolumeControl(boolean showControl, boolean isBrightness, float x, float y) {
        Intent intent = new Intent();
        intent.setAction("in.idroid.player.GESTURE");
        if (showControl) {
            intent.putExtra("show_gesture_control", true);
            intent.putExtra("show_gesture_pos_x", x);
            intent.putExtra("show_gesture_pos_y", y);
            if (isBrightness) {
                intent.putExtra("show_gesture_brightness_control", true);
            } else {
                intent.putExtra("show_gesture_brightness_control", false);
            }
        } else {
            intent.putExtra("show_gesture_control", false);
        }
        MusicPlayerApplication.getContext().sendBroadcast(intent);
    }
}
