/*
 * Shows a preference that, on each click, builds a new dialog of colour swatches from
 * R.array.action_colors in a four-column grid. Tapping a swatch dismisses the dialog and passes
 * that colour to the registered listener. Cancel closes the dialog with no callback.
 */
package app.studio.myphotomusicplayer.custom.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import app.studio.myphotomusicplayer.R;

/**
 * A preference whose click opens a dialog of colour swatches, one per colour of
 * R.array.action_colors. Choosing a swatch closes the dialog and hands its colour to the
 * OnColorPickerDialogCloseListener.
 */
public class ColorPreference extends Preference {

    private OnColorPickerDialogCloseListener mListener;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickerDialogCloseListener(OnColorPickerDialogCloseListener listener) {
        mListener = listener;
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        int[] colors = context.getResources().getIntArray(R.array.action_colors);
        // 48dp in pixels. At density 2 this gives 96px swatches, 24px grid padding and 12px
        // margins.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setPadding(size / 4, size / 4, size / 4, size / 4);
        // The dialog is created before the swatches so that each click listener can capture it and
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        for (final int color : colors) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // With no listener set, a tap only closes the dialog.
                    if (mListener != null) {
                        mListener.onColorSelected(color);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatch, params);
        }
        dialog.show();
    }
}
