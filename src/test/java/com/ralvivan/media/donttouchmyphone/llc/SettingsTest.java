/*
 * Robolectric tests for the settings screen, DontActivityAudioList and DontCustomSpinner.
 * openSettings reaches settings through the home's settings button, the way a user does. The tests
 * check that saved values come back on reopening, that an empty trigger removes the key and that
 * the last sound entry opens the audio list. They also check that the list shows only .mp3 files
 * from /sdcard/ and saves the tapped one even when no player app exists, and that the spinner
 * reports opening and closing and keeps its hint entry disabled.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit creates a new instance for each test, so this field always reads the current test's
     * application.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private DontActivitySettings openSettings() {
        DontActivityHome home = Robolectric.buildActivity(DontActivityHome.class).setup().get();
        home.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(DontActivitySettings.class, settings).setup().get();
    }

    @Test
    public void settingsSaveWhatTheAlarmReadsAndShowItAgain() {
        DontActivitySettings settings = openSettings();
        // These positions are saved as the TIMER and SOUND ints and must come back as selections
        // in a second settings screen.
        settings.sp_timer.setSelection(3);
        settings.sp_sound.setSelection(4);
        ((CheckBox) settings.findViewById(R.id.cb_vibrator)).setChecked(true);
        ((EditText) settings.findViewById(R.id.et_trigger)).setText("Put it down");
        settings.findViewById(R.id.btn_save).performClick();

        assertEquals(3, prefs.getInt("TIMER", -1));
        assertEquals(4, prefs.getInt("SOUND", -1));
        assertTrue(prefs.getBoolean("VIBRATOR", false));
        assertEquals("Put it down", prefs.getString("TRIGGER", null));
        assertTrue(settings.isFinishing());

        DontActivitySettings again = openSettings();
        assertEquals(3, again.sp_timer.getSelectedItemPosition());
        assertEquals(4, again.sp_sound.getSelectedItemPosition());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_vibrator)).isChecked());
        assertEquals("Put it down", ((EditText) again.findViewById(R.id.et_trigger)).getText().toString());
    }

    @Test
    public void ownSoundOpensTheListAndAnEmptyTriggerFallsBackToTheDefault() {
        // A stored trigger checks that an empty field removes the key, not just that it was never
        // set.
        prefs.edit().putString("TRIGGER", "Old").commit();
        DontActivitySettings settings = openSettings();
        ((EditText) settings.findViewById(R.id.et_trigger)).setText("");
        // Position 10 is the last sound entry, the one that opens the audio list.
        settings.sp_sound.setSelection(10);
        settings.findViewById(R.id.btn_save).performClick();

        assertEquals(10, prefs.getInt("SOUND", -1));
        assertNull(prefs.getString("TRIGGER", null));
        assertEquals(DontActivityAudioList.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audioListShowsMp3FilesAndSavesTheTappedOne() throws Exception {
        File sdcard = new File("/sdcard/");
        // made records whether this test created the folder, so the finally block removes it only
        // in that case.
        boolean made = sdcard.mkdirs();
        File mine = new File(sdcard, "dtmp_test_alarm.mp3");
        // A file ending in upper-case .MP3 must be left out of the list.
        File upper = new File(sdcard, "dtmp_test_upper.MP3");
        try {
            assertTrue(mine.createNewFile() && upper.createNewFile());
            DontActivityAudioList list = Robolectric.buildActivity(DontActivityAudioList.class).setup().get();
            ListView view = list.findViewById(R.id.audio_list);
            List<Object> shown = new ArrayList<>();
            for (int n = 0; n < view.getCount(); n++) {
                shown.add(view.getItemAtPosition(n));
            }
            assertTrue(shown.contains(mine.getName()));
            assertFalse(shown.contains(upper.getName()));

            int position = shown.indexOf(mine.getName());
            // Tapping an entry saves its name, starts ACTION_VIEW on the file's URI and finishes
            // the list.
            view.performItemClick(null, position, position);
            assertEquals(mine.getName(), prefs.getString("SELECTED_SOUND", null));
            Intent player = shadowOf(list).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, player.getAction());
            assertEquals(Uri.fromFile(mine), player.getData());
            assertTrue(list.isFinishing());

            // With activity checking on, starting an intent no app can handle throws. The tap must
            // still save the name.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app can play it
            prefs.edit().remove("SELECTED_SOUND").commit();
            list = Robolectric.buildActivity(DontActivityAudioList.class).setup().get();
            ((ListView) list.findViewById(R.id.audio_list)).performItemClick(null, position, position);
            assertEquals(mine.getName(), prefs.getString("SELECTED_SOUND", null));
        } finally {
            mine.delete();
            upper.delete();
            if (made) {
                sdcard.delete();
            }
        }
    }

    @Test
    public void audioListOpensWithoutTheFolder() {
        // The build machine has no /sdcard/ (the list test makes it and removes it again).
        DontActivityAudioList list = Robolectric.buildActivity(DontActivityAudioList.class).setup().get();
        assertEquals(0, ((ListView) list.findViewById(R.id.audio_list)).getCount());
    }

    @Test
    public void spinnerReportsOpenAndCloseAndKeepsItsHintDisabled() {
        DontCustomSpinner spinner = openSettings().sp_sound;
        final List<String> events = new ArrayList<>();
        spinner.setSpinnerEventsListener(new DontCustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened() {
                events.add("opened");
            }

            @Override
            public void onSpinnerClosed() {
                events.add("closed");
            }
        });
        // Focus must be gained first. Opening then reports opened, and losing and regaining focus
        // while open reports closed, giving exactly one of each.
        spinner.onWindowFocusChanged(true);
        spinner.performClick();
        assertTrue(spinner.hasBeenOpened());
        spinner.onWindowFocusChanged(false);
        spinner.onWindowFocusChanged(true);
        assertFalse(spinner.hasBeenOpened());
        assertEquals("[opened, closed]", events.toString());

        // Without a hint, entry 0 is the first value. With a hint, the hint takes position 0 and
        // the values shift by one, so "High" is at 2 and position 3 gives null.
        assertEquals("Sound 1", spinner.getItem(0));
        spinner.initializeStringValues(new String[] {"Low", "High"}, "Pick one");
        assertEquals("Pick one", spinner.getItem(0));
        assertEquals("High", spinner.getItem(2));
        assertNull(spinner.getItem(3));
        // The hint entry is disabled and drawn gray, while the values are enabled and drawn black.
        assertFalse(spinner.spinnerArrayAdapter.isEnabled(0));
        assertTrue(spinner.spinnerArrayAdapter.isEnabled(1));
        assertEquals(Color.GRAY, ((TextView) spinner.getAdapter().getDropDownView(0, null, spinner)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) spinner.getAdapter().getDropDownView(1, null, spinner)).getCurrentTextColor());
    }
}
