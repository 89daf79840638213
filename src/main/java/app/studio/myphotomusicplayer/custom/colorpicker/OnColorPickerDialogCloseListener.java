/*
 * Receives the picked colour as an int when a colour dialog closes.
 */
package app.studio.myphotomusicplayer.custom.colorpicker;

public interface OnColorPickerDialogCloseListener {
    void onColorSelected(int selectedColorInt);
}
