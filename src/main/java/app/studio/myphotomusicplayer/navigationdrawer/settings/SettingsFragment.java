/*
 * Preference screen loaded from R.xml.setting, with a click listener for each preference: theme
 * color, media rescan, sleep timer, equalizer, FAQ and licences. Theme, rescan and auto-off
 * changes are sent as broadcasts through the owning SettingsActivity rather than applied here. In
 * onCreate the fragment registers with MusicPlayerApplication as a settings listener and in
 * onDestroy it unregisters. When an auto-off change is reported back, the sleep timer summary is
 * rebuilt from the application's stored timer. An image flow also lives here: a picked image goes
 * through a storage permission request if needed, then to the crop screen.
 */
package app.studio.myphotomusicplayer.navigationdrawer.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.studio.myphotomusicplayer.EqualizerActivity;
import app.studio.myphotomusicplayer.MusicPlayerApplication;
import app.studio.myphotomusicplayer.R;
import app.studio.myphotomusicplayer.custom.colorpicker.ColorPreference;
import app.studio.myphotomusicplayer.custom.colorpicker.OnColorPickerDialogCloseListener;
import app.studio.myphotomusicplayer.listener.AlreadyRegisteredForSettingsException;
import app.studio.myphotomusicplayer.listener.InvalidSettingsRegistrationException;
import app.studio.myphotomusicplayer.listener.OnSettingsChangedListener;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressLint({"NewApi", "InflateParams"})
public class SettingsFragment extends PreferenceFragment implements OnSettingsChangedListener {
    private ColorPreference listThemeColorPref;
    private OnColorPickerDialogCloseListener colorPickerDialogCloseListenerPrimary;
    private Context context;
    int googlead_id;
    int fbad_id;
    private Preference prebacktheme;

    private Preference prefRescan;
    private Preference prefSleepTimer;
    private Preference prefEqualizer;
    private Preference prefLicence;
    private Preference prefFAQ;
    private LinearLayout linearLayout;
    private Uri uri;
    private static String capturePath;
    // Holds the picked image while the storage permission is requested, so
    // onRequestPermissionsResult can crop it afterwards.
    private Uri mCropImageUri;
    private CropImageView mCropImageView;
    // Radio id last checked in the sleep timer dialog; -1 until any option is chosen.
    int checkedIdGlobal = -1;
    public static String imagePath;
    private static Bitmap backgroundBitmap;

    private SettingsFragment mFragments;

    int mSelectedColor = Color.BLACK;


    // Minutes chosen in the sleep timer dialog; 0 means switch auto-off off.
    long minsInt = 0;
    private MusicPlayerApplication playerApplication;
    private SettingsActivity settingsActivity;

    // Stores the activity used for context, resources and broadcasts. onCreate falls back to
    // getActivity when it is null.
    public SettingsFragment(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    // Reads a raw resource line by line and appends '\n' after each line, so "a\nb" comes back as
    // "a\nb\n". On an IOException it returns null.
    private static String readTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();

        String line = null;
        try {
            while ((line = bufferedreader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return stringBuilder.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (settingsActivity == null) {
            settingsActivity = (SettingsActivity) getActivity();
        }
        // Preferences must be inflated before the findPreference lookups below, which otherwise
        // find nothing.
        addPreferencesFromResource(R.xml.setting);


        // The application object stores the sleep timer and takes the settings listener
        // registration.
        playerApplication = (MusicPlayerApplication) settingsActivity.getApplicationContext();

        listThemeColorPref = (ColorPreference) getPreferenceManager().findPreference("listThemeColorPref");
        colorPickerDialogCloseListenerPrimary = new ThemeColorPickerCloseListener();
        listThemeColorPref.setOnColorPickerDialogCloseListener(colorPickerDialogCloseListenerPrimary);

        prefRescan = getPreferenceManager().findPreference("prefRescan");
        prefRescan.setOnPreferenceClickListener(new RescanClickListener());

        prefSleepTimer = getPreferenceManager().findPreference("prefSleepTimer");
        long sleepTimer = playerApplication.getSleepTimer();
        // -1 marks no timer. Any other value is milliseconds, shown as whole minutes with
        // truncation: 90000 ms shows as 1 minute.
        if (sleepTimer == -1) {
            prefSleepTimer.setSummary(settingsActivity.getResources().getString(R.string.lbl_zero_sleep_time));
        } else {
            prefSleepTimer.setSummary(
                    String.valueOf(TimeUnit.MILLISECONDS.toMinutes(sleepTimer)) + " " + settingsActivity.getResources().getString(R.string.lbl_minutes));
        }
        prefSleepTimer.setOnPreferenceClickListener(new SleepTimerClickListener());

        prefEqualizer = getPreferenceManager().findPreference("prefEqualizer");
        prefEqualizer.setOnPreferenceClickListener(new EqualizerClickListener());

        prefFAQ = getPreferenceManager().findPreference("prefFAQ");
        prefFAQ.setOnPreferenceClickListener(new FaqClickListener());

        prefLicence = getPreferenceManager().findPreference("prefLicence");
        prefLicence.setOnPreferenceClickListener(new LicenceClickListener());

        try {
            // A second registration only logs the exception, and the screen still works.
            playerApplication.setSettingsChangedListener(this);
        } catch (AlreadyRegisteredForSettingsException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Removing the listener keeps the application from holding this destroyed fragment.
        try {
            playerApplication.removeSettingsChangedListener(this);
        } catch (InvalidSettingsRegistrationException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Start crop image activity for the given image.
     */
    private void startCropImageActivity(Uri imageUri) {

        CropImage.activity(imageUri)
                        .start(getActivity());

    }

    /**
     * On select image click to pick image from gallery
     */
    @SuppressLint("SdCardPath")
    public void onSelectImageClick(View view) {
        // The picker's result returns with PICK_IMAGE_CHOOSER_REQUEST_CODE, which onActivityResult
        // checks.
        CropImage.startPickImageActivity(getActivity());
    }


    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result is handled; cancelled picks and other request codes are
        // ignored.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(getActivity(), data);

            // Reading the picked URI may need the external storage permission first.
            boolean requirePermissions = false;
            if (CropImage.isReadExternalStoragePermissionsRequired(getActivity(), imageUri)) {

                // request permissions and handle the result in onRequestPermissionsResult()
                requirePermissions = true;
                mCropImageUri = imageUri;
                // This request code is the one onRequestPermissionsResult checks before cropping
                // the stored URI.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
            }

            if (!requirePermissions) {
                startCropImageActivity(imageUri);
            }


        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // Crops only when a URI was stored and the first result is a grant. An empty result
            // array, as from an interrupted request, does nothing.
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            }
        }
    }

    class ThemeColorPickerCloseListener implements OnColorPickerDialogCloseListener {

        @Override
        public void onColorSelected(int color) {
            fbad_id = 1;
            // The picked color travels as the "themeColor" extra of the theme broadcast.
            broadcastThemeChangedIntent(color);
        }
    }


    class EqualizerClickListener implements OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            fbad_id = 0;
            startActivity(new Intent(settingsActivity, EqualizerActivity.class));
            // Returning false lets the default preference click handling still run.
            return false;
        }

    }

    class RescanClickListener implements OnPreferenceClickListener {

        @SuppressLint("WrongConstant")
        @Override
        public boolean onPreferenceClick(Preference preference) {
            googlead_id = 0;

            Toast.makeText(settingsActivity, getResources().getString(R.string.lbl_scanning), Toast.LENGTH_SHORT).show();
            broadcastRescanSongsIntent();

            // The screen closes as soon as the rescan broadcast is sent and the toast is shown.
            settingsActivity.finish();
            return false;
        }

    }

    class SleepTimerClickListener implements OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            openSetSleepTimerDialog();
            return false;
        }
    }

    class LicenceClickListener implements OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // true selects the licence branch of showWebViewDialog.
            showWebViewDialog(true);
            return false;
        }

    }

    class FaqClickListener implements OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Not cancellable, so only the OK button closes it.
            final AlertDialog alertDialog = new AlertDialog.Builder(settingsActivity).create();

            alertDialog.setCancelable(false);
            alertDialog.setTitle(settingsActivity.getResources().getString(R.string.settings_support_preference_faq_title));

            try {
                // Any exception from reading the resource, such as a missing raw file, is only
                // logged, and the dialog still shows without a message.
                alertDialog.setMessage(readTextFile(settingsActivity, R.raw.faq));
            } catch (Exception e) {
                e.printStackTrace();
            }

            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new OkButtonListener());
            alertDialog.show();
            return false;
        }

        class OkButtonListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }

    // The action strings and extra keys in these three broadcasts must match the receivers
    // exactly; renaming either side stops delivery.
    public void broadcastThemeChangedIntent(int color) {
        Intent intent = new Intent();
        intent.setAction("in.idroid.player.THEME_CHANGED");
        intent.putExtra("themeColor", color);
        settingsActivity.sendBroadcast(intent);
    }

    public void broadcastRescanSongsIntent() {
        Intent intent = new Intent();
        intent.setAction("in.idroid.player.RESCAN_SONGS");
        settingsActivity.sendBroadcast(intent);
    }

    public void broadcastMusicAutoOffIntent(long milliSeconds) {
        Intent intent = new Intent();
        intent.setAction("in.idroid.player.MUSIC_AUTO_OFF");
        // The sleep dialog sends 0 here to turn auto-off off, and otherwise sends the minutes
        // converted to milliseconds.
        intent.putExtra("milliseconds", milliSeconds);
        settingsActivity.sendBroadcast(intent);
    }

    class CancelClickListener implements DialogInterface.OnClickListener {
        /**
         * Does nothing itself; the AlertDialog dismisses itself on a button click.
         */
        public void onClick(DialogInterface dialog, int whichButton) {

        }
    }

    @SuppressLint("WrongConstant")
    private void openSetSleepTimerDialog() {

        LayoutInflater li = LayoutInflater.from(settingsActivity);
        // Inflated with no parent because the dialog supplies the container through setView.
        final View promptView = li.inflate(R.layout.sleep_time, null);

        AlertDialog.Builder alert = null;

        // The app's dialog style is applied only from KitKat on; older versions use the default
        // theme.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alert = new AlertDialog.Builder(settingsActivity);
        } else {
            alert = new AlertDialog.Builder(settingsActivity, R.style.AppCompatAlertDialogStyle);

        }

        // Not cancellable, so the dialog closes only through Set or Cancel.
        alert.setCancelable(false);
        alert.setTitle(settingsActivity.getString(R.string.settings_music_auto_off));
        alert.setView(promptView);
        RadioGroup radioGrpSleepTime = (RadioGroup) promptView.findViewById(R.id.radioGrpSleepTime);

        final EditText custom_value_edit_text = (EditText) promptView.findViewById(R.id.custom_value_edit_text);
        final TextView custom_value_text = (TextView) promptView.findViewById(R.id.custom_value_text);
        // The custom minutes fields stay disabled until the Custom option is checked.
        custom_value_edit_text.setEnabled(false);
        custom_value_text.setEnabled(false);

        radioGrpSleepTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedIdGlobal and minsInt are fragment fields, so they keep their values from
                // earlier openings of this dialog. Custom clears minsInt, so Set reads only the
                // minutes typed in.
                checkedIdGlobal = checkedId;
                RadioButton radioButton = (RadioButton) promptView.findViewById(checkedId);
                if (checkedId == R.id.radioCustomMin) {
                    minsInt = 0;
                    custom_value_edit_text.setEnabled(true);
                    custom_value_text.setEnabled(true);
                } else if (checkedId == R.id.radioTenMin) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    minsInt = 10;
                } else if (checkedId == R.id.radioTwentyMin) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    minsInt = 20;
                } else if (checkedId == R.id.radioThirtyMin) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    minsInt = 30;
                } else if (checkedId == R.id.radioSixtyMin) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    minsInt = 60;
                } else if (checkedId == R.id.radioNintyMin) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    minsInt = 90;
                } else if (checkedId == R.id.radioCloseSleepMode) {
                    disableCustomValues(custom_value_edit_text, custom_value_text);
                    minsInt = 0;

                }
            }

            private void disableCustomValues(EditText custom_value_edit_text,
                                             TextView custom_value_text) {
                // Clearing the text matters because Set parses any text present, which would
                // override the preset minutes.
                custom_value_edit_text.setText("");
                custom_value_edit_text.setEnabled(false);
                custom_value_text.setEnabled(false);


            }
        });

        alert.setPositiveButton(settingsActivity.getString(R.string.lbl_set).toUpperCase(Locale.getDefault()),
                new DialogInterface.OnClickListener() {

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String str_custom_value_edit_text = custom_value_edit_text.getText().toString();

                        // Typed text always overrides minsInt. Text that is not a valid int makes
                        // Integer.valueOf throw NumberFormatException.
                        if (!str_custom_value_edit_text.isEmpty()) {
                            minsInt = Integer.valueOf(str_custom_value_edit_text);

                        }


                        // If no option is checked in this opening, the minsInt kept from an
                        // earlier opening is what gets sent. For example, 25 typed under Custom is
                        // sent as 1,500,000 ms.
                        if (checkedIdGlobal == R.id.radioCustomMin && minsInt == 0) {
                            // Custom with an empty field or 0 only shows this toast and broadcasts
                            // nothing.
                            Toast.makeText(settingsActivity, "" + settingsActivity.getResources()
                                    .getString(R.string.lbl_plz_enter_valid_value), Toast.LENGTH_SHORT).show();
                        } else if (minsInt == 0) {
                            broadcastMusicAutoOffIntent(0);
                        } else {
                            broadcastMusicAutoOffIntent(TimeUnit.MINUTES.toMillis
                                    (minsInt));
                        }

                    }
                });

        alert.setNegativeButton(settingsActivity.getString(R.string.lbl_cancel).toUpperCase(Locale.getDefault()),
                new CancelClickListener());

        alert.show();
    }

    // true loads the local licences page from the app's assets under the licence title; false
    // loads a remote page under the about-us title.
    private void showWebViewDialog(boolean isLicenses) {
        AlertDialog.Builder alert = null;
        alert = new AlertDialog.Builder(
                settingsActivity);
        final String url;
        if (isLicenses) {
            String currentLang = Locale.getDefault().getLanguage();
            if (currentLang != null && currentLang.equalsIgnoreCase("ja")) {
                url = "file:///android_asset/Licenses.html";
            } else {
                url = "file:///android_asset/Licenses.html";
            }
            alert.setTitle(settingsActivity.getString(R.string.settings_licence));
        } else {
            url = "http://company.example/contacts/";
            alert.setTitle(settingsActivity.getString(R.string.about_us));
        }
        WebView wv = new WebView(settingsActivity);
        wv.loadUrl(url);
        // Links followed inside the page load in this same WebView; returning true after loadUrl
        // stops the default handling.
        wv.setWebViewClient(new WebViewUrlClient());
        alert.setView(wv);
        alert.setNegativeButton(settingsActivity.getString(R.string.lbl_close),
                new CloseDialogListener());
        alert.show();
    }

    class CloseDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }

    class WebViewUrlClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * Refreshes the sleep timer summary when the music auto off setting changes.
     */
    @Override
    public void settingsChanged(String action) {
        // Other setting actions are ignored here; only the auto-off action refreshes the summary.
        if (action.equals("in.idroid.player.MUSIC_AUTO_OFF")) {
            applySleepTimerChange();
        }
    }

    /**
     * This method would simply update the sleep timer preference summary to display appropriate value on the user interface.
     */
    private void applySleepTimerChange() {
        // Runs the same -1 or milliseconds-to-minutes rule as onCreate, so the summary matches the
        // timer the application now stores.
        long sleepTimer = playerApplication.getSleepTimer();
        if (sleepTimer == -1) {
            prefSleepTimer.setSummary(settingsActivity.getResources().getString(R.string.lbl_zero_sleep_time));
        } else {
            prefSleepTimer.setSummary(
                    String.valueOf(TimeUnit.MILLISECONDS.toMinutes(sleepTimer)) + " " + settingsActivity.getResources().getString(R.string.lbl_minutes));
        }
    }
}
