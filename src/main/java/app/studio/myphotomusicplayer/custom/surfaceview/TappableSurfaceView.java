/*
 * SurfaceView that routes every touch event through a GestureDetector built around
 * CustomGestureListener, which sends drag broadcasts and calls registered tap listeners on single
 * taps. When a finger lifts, the view itself broadcasts that the control should hide.
 */
package app.studio.myphotomusicplayer.custom.surfaceview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.custom.CustomGestureListener;

import java.util.ArrayList;

public class TappableSurfaceView extends SurfaceView {


    public interface TapListener {
        void onTap(MotionEvent event);
    }

    /**
     * Created once per view with the application context; the listener keeps a reference back to
     * this view.
     */
    private GestureDetector gesture = new GestureDetector(
            MusicPlayerApplication.getContext(), new CustomGestureListener(
            this));

    private ArrayList<TapListener> listeners = new ArrayList<TappableSurfaceView.TapListener>();

    public TappableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // getAction() is compared unmasked, so secondary-pointer lifts carry extra bits and do not
        // match. The hide broadcast goes out before the detector sees the event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // Disable broadcast of the controls
                broadcastShowBrightnesVolumeControl(false, false);
                break;
            }
        }
        if (gesture.onTouchEvent(event))
            handled = true;

        // Mirrors the detector's result, which is true for the down event because
        // CustomGestureListener.onDown returns true.
        return handled;
    }

    public void addTapListener(TapListener newListener) {
        listeners.add(newListener);
    }

    public void removeTapListener(TapListener newListener) {
        listeners.remove(newListener);
    }

    public ArrayList<TapListener> getListeners() {
        return listeners;
    }

    /**
     * Uses the same action and keys as the listener's broadcast but has no position extras. When
     * showControl is false only show_gesture_control=false is sent.
     */
    public void broadcastShowBrightnesVolumeControl(boolean showControl, boolean isBrightness) {
        Intent intent = new Intent();
        intent.setAction("in.idroid.player.GESTURE");
        if (showControl) {
            intent.putExtra("show_gesture_control", true);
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
