/*
 * Callback that passes one boolean to its implementer when a dialog closes.
 */
package app.studio.myphotomusicplayer.listener;

public interface OnDialogCloseListener {
    void closeDailog(boolean condition);
}
