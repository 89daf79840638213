/*
 * Builds the screen that drives the shared audio effects held by the music service, so changes are
 * heard on playback. onCreate fetches the Equalizer and BassBoost from Player.musicService and
 * then builds one slider per band, the preset spinner, and a bass-boost slider if strength is
 * supported. Band sliders and the preset spinner work in both directions: picking a preset moves
 * the sliders, and dragging a slider under a named preset saves every band and switches the
 * spinner to its last entry, Custom. Band levels are kept in the "custom" preferences keyed by
 * band index, and bass strength under "bassboost". A broadcast receiver swaps in fresh effect
 * objects when the service sends INIT_EQUALIZER.
 */
package app.studio.myphotomusicplayer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.studio.myphotomusicplayer.datamodel.Song;
import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.service.MusicService;
import app.studio.myphotomusicplayer.slidinguppanel.SlidingUpPanelLayout;
import app.studio.myphotomusicplayer.util.AppConstants;
import app.studio.myphotomusicplayer.util.AppUtils;

import java.util.ArrayList;

public class EqualizerActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Replaced by InitEqualizerReceiver; the slider listeners read this field on each event, so
     * they act on whichever object is current.
     */
    private Equalizer mEqualizer;
    private BassBoost bassBoost;
    private LinearLayout mLayoutBass;
    BroadcastReceiver initEqualizerReceiver = new InitEqualizerReceiver();
    Spinner equalizerPresetSpinner;
    /**
     * Private "custom" preferences: key "0", "1", … holds a band's level in millibels, and
     * "bassboost" holds the bass strength.
     */
    SharedPreferences prefs;
    private LinearLayout visualLinearLayout;
    private LinearLayout adView;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass inflates the layout, so every findViewById below depends on this call
        // running first.
        super.onCreate(savedInstanceState, R.layout.activity_equalizer, "");

        initActionBar();
        visualLinearLayout = (LinearLayout) this.findViewById(R.id.visualLinearLayout);


        prefs = getSharedPreferences("custom", Context.MODE_PRIVATE);
        // The service owns both effects; this screen only adjusts them, so it must be running
        // before this activity starts.
        mEqualizer = Player.musicService.getEqualizer();
        bassBoost = Player.musicService.getBassBoost();

        // The bars must exist before equalizeSound, because the preset listener finds each bar
        // with findViewById(bandIndex) and sets it.
        setupEqualizerFxAndUI();
        equalizeSound();
        setupBassBoost();
        // Registered on the application context, so it stays registered until onPause unregisters
        // it once the activity is finishing, or onDestroy does when it is destroyed otherwise.
        getApplicationContext().registerReceiver(initEqualizerReceiver, new IntentFilter("in.idroid.player.INIT_EQUALIZER"));

    }

    /**
     * Fills the preset spinner and restores the saved preset selection.
     */

    private void equalizeSound() {

        // Entries 0..n-1 are the platform presets in index order, so a spinner position equals a
        // preset number; the extra last entry is Custom.
        ArrayList<String> equalizerPresetNames = new ArrayList<String>();
        equalizerPresetSpinner = (Spinner) findViewById(R.id.spinner);


        for (short i = 0; i < mEqualizer.getNumberOfPresets(); i++) {
            equalizerPresetNames.add(mEqualizer.getPresetName(i));
        }
        equalizerPresetNames.add(getString(R.string.custom));

        equalizerPresetSpinner.setAdapter(new EqualizerAdapter(this, R.layout.spinnner_equalizer_row, equalizerPresetNames));

        // A current preset outside 0..n-1 selects the last entry, Custom, the only one with no
        // platform preset.
        if (mEqualizer.getCurrentPreset() < mEqualizer.getNumberOfPresets() && mEqualizer.getCurrentPreset() >= 0) {
            equalizerPresetSpinner.setSelection(mEqualizer.getCurrentPreset());
        } else {
            equalizerPresetSpinner.setSelection(equalizerPresetSpinner.getCount() - 1);
        }

        // Attached after the first setSelection; the selection below, from the application
        // preference, is the one that decides the shown preset.
        equalizerPresetSpinner.setOnItemSelectedListener(new PresetItemSelectedListener());

        // -1 means nothing was saved, and the first preset is used.
        if (MusicPlayerApplication.getEqualizerPresetPref() != -1) {
            equalizerPresetSpinner.setSelection(MusicPlayerApplication.getEqualizerPresetPref());
        } else {
            equalizerPresetSpinner.setSelection(0);
        }
    }

    private void setupEqualizerFxAndUI() {

        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.linearLayoutEqual);

        // Band count and level range come from the effect and can differ between devices, so the
        // UI is built from them rather than fixed.
        final short numberFrequencyBands = mEqualizer.getNumberOfBands();

        // Levels are in millibels. The range is captured once here; the listeners keep using these
        // values even if the effect is later replaced.
        final short lowerEqualizerBandLevel = mEqualizer.getBandLevelRange()[0];
        final short upperEqualizerBandLevel = mEqualizer.getBandLevelRange()[1];


        for (short i = 0; i < numberFrequencyBands; i++) {

            final short equalizerBandIndex = i;
            final TextView frequencyHeaderTextview = new TextView(this);

            frequencyHeaderTextview.setTextColor(getResources().getColor(R.color.white));
            LinearLayout.LayoutParams lpFrequency = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpFrequency.setMargins(0, 10, 0, 10);
            frequencyHeaderTextview.setLayoutParams(lpFrequency);
            frequencyHeaderTextview.setGravity(Gravity.CENTER_HORIZONTAL);
            // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; for example 60000
            // shows "60 Hz".
            frequencyHeaderTextview.setText((mEqualizer.getCenterFreq(equalizerBandIndex) / 1000) + " Hz");
            linearLayout.addView(frequencyHeaderTextview);


            LinearLayout seekBarRowLayout = new LinearLayout(this);
            seekBarRowLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView lowerEqualizerBandLevelTextview = new TextView(this);
            lowerEqualizerBandLevelTextview.setTextColor(getResources().getColor(R.color.white));
            lowerEqualizerBandLevelTextview.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Millibels divided by 100 give decibels; with integer division a lower bound of -1500
            // shows "-15 dB".
            lowerEqualizerBandLevelTextview.setText((lowerEqualizerBandLevel / 100) + " dB");


            TextView upperEqualizerBandLevelTextview = new TextView(this);
            upperEqualizerBandLevelTextview.setTextColor(getResources().getColor(R.color.white));
            upperEqualizerBandLevelTextview.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            upperEqualizerBandLevelTextview.setText((upperEqualizerBandLevel / 100) + " dB");

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;

            SeekBar seekBar = new SeekBar(this);

            // Thumb and tint styling is applied only above KitKat, where the tint-list setters
            // exist; older versions keep the default look.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                layoutParams.setMargins(0, 10, 0, 0);
                ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
                thumb.setColorFilter(getResources().getColor(R.color.grey_ee), PorterDuff.Mode.SRC_IN);
                thumb.setIntrinsicHeight(40);
                thumb.setIntrinsicWidth(40);
                seekBar.setThumb(thumb);
                seekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_ee)));
                seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_ee)));
            }

            // The band index doubles as the view id, so the preset listener can find this bar.
            seekBar.setId(i);
            seekBar.setLayoutParams(layoutParams);
            // A SeekBar starts at 0, so progress is the offset from the lower bound. With a range
            // of -1500..1500 the max is 3000 and progress 1500 means 0 mB.
            seekBar.setMax(upperEqualizerBandLevel - lowerEqualizerBandLevel);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                    // Applies the level for user drags, and for programmatic moves only while
                    // Custom is selected, which is how reloaded Custom values reach the effect.
                    // Under a named preset, programmatic moves only mirror levels that usePreset
                    // already set.
                    if (fromUser || equalizerPresetSpinner.getSelectedItemPosition() == equalizerPresetSpinner.getCount() - 1) {

                        // Example: lower bound -1500 and progress 2100 set the band to 600 mB.
                        mEqualizer.setBandLevel(equalizerBandIndex, (short) (lowerEqualizerBandLevel + progress));

                        if (fromUser) {
                            SharedPreferences.Editor editor = prefs.edit();
                            // The level is read back from the effect, so the saved value is the
                            // level the effect holds.
                            editor.putInt(String.valueOf(equalizerBandIndex), mEqualizer.getBandLevel(equalizerBandIndex));
                            editor.commit();
                        }

                        // The first drag under a named preset saves all bands, then selects
                        // Custom. Its listener reloads every bar from prefs, which now match the
                        // effect, so the switch doesn't change the sound.
                        if (equalizerPresetSpinner.getSelectedItemPosition() != equalizerPresetSpinner.getCount() - 1) {
                            SharedPreferences.Editor editor = prefs.edit();
                            short numberFrequencyBands = mEqualizer.getNumberOfBands();
                            for (short i = 0; i < numberFrequencyBands; i++) {
                                editor.putInt(String.valueOf(i), mEqualizer.getBandLevel(i));
                            }
                            editor.commit();
                            // Passing false only turns off the selection animation; onItemSelected
                            // still runs for Custom.
                            equalizerPresetSpinner.setSelection(equalizerPresetSpinner.getCount() - 1, false);
                        }
                    }
                }
            });

            seekBarRowLayout.addView(lowerEqualizerBandLevelTextview);
            seekBarRowLayout.addView(seekBar);
            seekBarRowLayout.addView(upperEqualizerBandLevelTextview);

            linearLayout.addView(seekBarRowLayout);
        }
    }

    private void setupBassBoost() {

        // With no strength support the bass section stays empty and no bass slider is created.
        if (bassBoost.getStrengthSupported()) {
            mLayoutBass = (LinearLayout) this.findViewById(R.id.linearLayoutBass);

            final TextView headerBassBoost = new TextView(this);
            headerBassBoost.setTextColor(getResources().getColor(R.color.white));

            headerBassBoost.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            headerBassBoost.setText(R.string.bass_boost_strength);


            mLayoutBass.addView(headerBassBoost);


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            SeekBar seekBar = new SeekBar(this);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

                layoutParams.setMargins(0, 10, 0, 0);
                ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
                thumb.setColorFilter(getResources().getColor(R.color.grey_ee), PorterDuff.Mode.SRC_IN);
                thumb.setIntrinsicHeight(40);
                thumb.setIntrinsicWidth(40);
                seekBar.setThumb(thumb);
                seekBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_ee)));
                seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_ee)));
            }
            seekBar.setLayoutParams(layoutParams);
            mLayoutBass.addView(seekBar);
            // BassBoost strength runs 0 to 1000, so progress is used directly as the strength.
            seekBar.setMax(1000);
            // Set before the listener is attached, so restoring the slider here doesn't write to
            // prefs.
            seekBar.setProgress(bassBoost.getRoundedStrength());
            seekBar.setOnSeekBarChangeListener(new BassBoostSeekBarListener());
        }
    }



   /**
    * Every progress change, user or not, sets the strength and commits it under "bassboost" right
    * away.
    */
   class BassBoostSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            bassBoost.setStrength((short) progress);
            SharedPreferences.Editor editor = prefs.edit();
            // Saves the rounded strength reported by the effect, not the raw progress.
            editor.putInt("bassboost", bassBoost.getRoundedStrength());
            editor.commit();
        }
    }

     /**
      * A named preset is applied through usePreset and remembered in the application preference.
      * The bars are then moved to the levels it produced. Custom is remembered there too, and
      * reloads the bars from prefs.
      */
     class PresetItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The last position is Custom; every other position is a platform preset number.
            if (position != equalizerPresetSpinner.getCount() - 1) {
                mEqualizer.usePreset((short) position);
                MusicPlayerApplication.setEqualizerPresetPref(position);
                short numberFrequencyBands = mEqualizer.getNumberOfBands();
                final short lowerEqualizerBandLevel = mEqualizer.getBandLevelRange()[0];

                for (short i = 0; i < numberFrequencyBands; i++) {
                    SeekBar seekBar = (SeekBar) findViewById(i);
                    // Progress is the band level minus the lower bound, the inverse of the slider
                    // mapping. Under a named preset the slider listener does not write these moves
                    // back.
                    seekBar.setProgress((mEqualizer.getBandLevel(i)) - lowerEqualizerBandLevel);
                }
            } else {
                MusicPlayerApplication.setEqualizerPresetPref(position);
                short numberFrequencyBands = mEqualizer.getNumberOfBands();
                final short lowerEqualizerBandLevel = mEqualizer.getBandLevelRange()[0];

                for (short i = 0; i < numberFrequencyBands; i++) {
                    SeekBar seekBar = (SeekBar) findViewById(i);
                    // A band with no saved level reads 0 mB, which with a -1500 lower bound puts
                    // the bar at 1500, its middle.
                    seekBar.setProgress(prefs.getInt(String.valueOf(i), 0) - lowerEqualizerBandLevel);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Only the effect references are swapped; the bars, spinner and captured level range are not
     * rebuilt.
     */
    class InitEqualizerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A null or empty action is ignored, and so is any action other than INIT_EQUALIZER.
            if (action != null && !action.isEmpty()) {

                if (action.equals("in.idroid.player.INIT_EQUALIZER")) {
                    mEqualizer = Player.musicService.getEqualizer();
                    bassBoost = Player.musicService.getBassBoost();
                }
            }
        }
    }

    private void initActionBar() {
        TextView txtToolBarTitle = (TextView) getToolbar().findViewById(R.id.toolbar_title);
        txtToolBarTitle.setVisibility(View.VISIBLE);
        txtToolBarTitle.setText(R.string.equalizer);
        // The toolbar's back button is routed to onClick, where its id finishes the activity.
        Button backButton = (Button) getRlLayoutToolBar().findViewById(R.id.headerLeftBtn);
        backButton.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawableResource(R.drawable.ic_action_back),
                null, null, null);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(EqualizerActivity.this);
        backButton.bringToFront();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The false flag passed to the superclass is its own option; this screen reports the menu
        // as created whatever it is.
        super.onCreateOptionsMenu(menu, false);
        return true;
    }


    @Override
    public void onClick(View v) {



        switch (v.getId()) {

            // The back button only finishes the activity; the effects keep their settings because
            // the service owns them.
            case R.id.headerLeftBtn:
                EqualizerActivity.this.finish();
                break;
            default:
                // Every other id is handled by the superclass.
                super.onClick(v);
                break;

        }

    }

    @Override
    public void onPlayerStateChange(MusicService.PlayerState state, Song songObject) {
        // Only Playing or Paused shows the mini player, and never while finishing, since the
        // layout is being torn down then.
        if (!this.isFinishing() && (state == MusicService.PlayerState.Playing || state == MusicService.PlayerState.Paused)) {
            setSlidingPlayerLayout();
        }
        // The superclass is notified in every case, including other states.
        super.onPlayerStateChange(state, songObject);
    }

    public void setSlidingPlayerLayout() {
        getDragView().setVisibility(View.VISIBLE);

        // The content container must sit inside a LinearLayout, or this cast fails.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) visualLinearLayout.getLayoutParams();

        float paddingBottom = AppConstants.BOTTOM_PLAYER_HEIGHT;
        float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: 60 dp at density 2.0 gives 120.5, which truncates
        // to 120.
        int dpPaddingBottom = (int) (paddingBottom * scale + 0.5f);

        // Reserves bottom space equal to the collapsed player's height.
        layoutParams.setMargins(0, 0, 0, dpPaddingBottom);
        visualLinearLayout.setLayoutParams(layoutParams);


        // Only a hidden panel is raised to collapsed; an expanded one is left as the user put it.
        if (getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }


    @Override
    protected void onPause() {
        // Unregistering happens here only when finishing. Setting the field to null makes a later
        // pause, and onDestroy, skip it.
        if (this.isFinishing()) {
            if (initEqualizerReceiver != null) {
                getApplicationContext().unregisterReceiver(initEqualizerReceiver);
                initEqualizerReceiver = null;
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Skipped when onPause already unregistered and cleared the field, so the receiver is
        // never unregistered twice.
        if (initEqualizerReceiver != null) {
            getApplicationContext().unregisterReceiver(initEqualizerReceiver);
            initEqualizerReceiver = null;
        }
        super.onDestroy();
    }


    /**
     * Spinner adapter that shows each preset name in the custom row layout.
     */
    public class EqualizerAdapter extends ArrayAdapter<String> {

        /**
         * The same list passed to ArrayAdapter, used here to set each row's text.
         */
        private ArrayList<String> equalizerPresetNames;

        public EqualizerAdapter(Context ctx, int txtViewResourceId, ArrayList<String> equalizerPresetNames) {
            super(ctx, txtViewResourceId, equalizerPresetNames);
            this.equalizerPresetNames = equalizerPresetNames;
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView,
                                  ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // Inflates a new row on each call, without reusing convertView.
            View rowView = inflater.inflate(R.layout.spinnner_equalizer_row, parent, false);


            TextView txtPresetName = (TextView) rowView.findViewById(R.id.txtEqualizer);
            txtPresetName.setText(equalizerPresetNames.get(position));


            return rowView;
        }
    }

}
