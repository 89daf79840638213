/*
 * Callback that receives the action string of each settings broadcast forwarded to it.
 */
package app.studio.myphotomusicplayer.listener;

public interface OnSettingsChangedListener {
    public void settingsChanged(String action);
}
