/*
 * Robolectric tests of the equalizer screen, run with shadows that answer the Equalizer's and
 * BassBoost's default-parameter reads with fixed values, so the screen finds two presets, a range
 * and flat bands. Each test seeds the library, starts the main screen and opens the equalizer from
 * the player's button. It moves seek bars with key presses and checks the service's effects, the
 * saved preset and the number of registered receivers.
 */
package app.studio.myphotomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import app.studio.myphotomusicplayer.notification.Player;
import app.studio.myphotomusicplayer.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerTest.PresetEqualizer.class, EqualizerTest.StrengthBassBoost.class})
public class EqualizerTest {

    /** A device's equalizer: Robolectric's, with two presets, a -15..15 dB range and flat bands. */
    @Implements(Equalizer.class)
    public static class PresetEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The first int of the request, in native order, picks the answer; ids not listed get
            // Robolectric's default. The int after it is the index asked about.
            switch (parameter.order(ByteOrder.nativeOrder()).getInt(0)) {
                case 1: return value(2, -1500, 1500);
                case 2: return value(2, 0);
                // One value per index: index 0 gives 60000, index 1 gives 260000.
                case 3: return value(4, 60000 + 200000 * parameter.getInt(4));
                case 6: return value(2, 0);
                case 7: return value(2, 2);
                // The name is zero-padded to 32 bytes: index 0 gives Flat and any other index
                // gives Rock.
                case 8: return Optional.of(ByteBuffer.wrap(Arrays.copyOf((parameter.getInt(4) == 0 ? "Flat" : "Rock").getBytes(), 32)));
                default: return super.getDefaultParameter(parameter);
            }
        }
    }

    /** A device's bass boost, which supports a strength. */
    @Implements(BassBoost.class)
    public static class StrengthBassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Id 0 is answered with the int 1 and every other id with the short 0.
            return parameter.order(ByteOrder.nativeOrder()).getInt(0) == 0 ? value(4, 1) : value(2, 0);
        }
    }

    /** Numbers of the given size in bytes, as the effect hands them out. */
    static Optional<ByteBuffer> value(int size, int... numbers) {
        // Each number takes size bytes, so value(2, -1500, 1500) fills four bytes with two shorts.
        ByteBuffer buffer = ByteBuffer.allocate(size * numbers.length).order(ByteOrder.nativeOrder());
        for (int number : numbers) {
            if (size == 2) buffer.putShort((short) number);
            else buffer.putInt(number);
        }
        // Rewound so the reader starts at byte 0; the cast is needed where rewind returns a
        // Buffer.
        return Optional.of((ByteBuffer) buffer.rewind());
    }

    private MainActivity main;

    @Before
    public void start() throws Exception {
        AndroidHost.seedDefault();
        main = AndroidHost.startMain(null);
    }

    /** Opens the equalizer with the player's equalizer button. */
    private ActivityController<EqualizerActivity> open() {
        // Robolectric only records the intent the button starts, so the screen is built from that
        // intent.
        main.findViewById(R.id.imgPnlEqualizer).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<EqualizerActivity> screen = Robolectric.buildActivity(EqualizerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Moves a seek bar one step up, as the user does with the keys. */
    private static void step(SeekBar bar) {
        // One key press moves the bar by its key step, as the user's arrow key does.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String preset(EqualizerActivity screen) {
        Spinner presets = (Spinner) screen.findViewById(R.id.spinner);
        return (String) presets.getSelectedItem();
    }

    @Test
    public void movedBandIsSetAndCustomStaysWhenTheScreenReopens() {
        ActivityController<EqualizerActivity> screen = open();
        assertEquals("Flat", preset(screen.get()));
        Equalizer equalizer = Player.musicService.getEqualizer();
        SeekBar band = (SeekBar) screen.get().findViewById(1);
        step(band);
        // From a flat 0, one step sets band 1 to 150.
        assertEquals(150, equalizer.getBandLevel((short) 1));
        assertEquals("Custom", preset(screen.get()));
        // Full teardown, so the screen opened next must take its preset and levels from what was
        // stored.
        screen.pause().stop().destroy();

        EqualizerActivity again = open().get();
        assertEquals("Custom", preset(again));
        // The progress 1650 and the level 150 differ by 1500, the size of the range's lower bound.
        assertEquals(1650, ((SeekBar) again.findViewById(1)).getProgress());
        assertEquals(150, equalizer.getBandLevel((short) 1));
    }

    @Test
    public void aScreenRecreatedWithoutFinishingLeavesOneReceiver() {
        // Recreate destroys the screen and creates a new one; exactly one receiver left means the
        // old screen's receiver was unregistered.
        open().recreate();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("in.idroid.player.INIT_EQUALIZER")).size());
    }

    @Test
    public void storedLevelsAndBassAreAppliedWhenTheServiceStarts() {
        EqualizerActivity screen = open().get();
        step((SeekBar) screen.findViewById(1));
        // The bass bar is the second child of the bass layout.
        step((SeekBar) ((ViewGroup) screen.findViewById(R.id.linearLayoutBass)).getChildAt(1));
        assertEquals(50, Player.musicService.getBassBoost().getRoundedStrength());

        // A service created anew must apply the stored band level and bass strength, as the two
        // assertions after it read back through Player.musicService.
        Robolectric.buildService(MusicService.class).create();
        assertEquals(150, Player.musicService.getEqualizer().getBandLevel((short) 1));
        assertEquals(50, Player.musicService.getBassBoost().getRoundedStrength());
    }
}
