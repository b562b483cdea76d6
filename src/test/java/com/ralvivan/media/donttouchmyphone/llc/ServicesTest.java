/*
 * Robolectric tests for the two services. DontMyService counts SECONDS down and schedules
 * DontAlarmService at zero, and DontAlarmService sounds and vibrates when the accelerometer shows
 * movement. setUp supplies the device side: an accelerometer and a media player that can prepare
 * any source. Sensor readings go in through move(), and startAlarm() starts the service and sends
 * a first reading. Tests then check preference flags, the scheduled alarm, the static ringer
 * player and the vibrator.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Application app;
    private SharedPreferences prefs;
    private SensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The device's part: an accelerometer, and a decoder that can play any source.
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Every source gets a default media description, so preparing any file or asset succeeds.
        // The descriptor transform names an asset source "asset@" plus its start offset, so
        // bundled sounds can be told apart.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    }

    private void move(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, y, z}).setTimestamp(1).build());
    }

    private ServiceController<DontAlarmService> startAlarm() {
        ServiceController<DontAlarmService> alarm = Robolectric.buildService(DontAlarmService.class,
                new Intent(app, DontAlarmService.class)).create().startCommand(0, 1);
        // The first reading after start does not sound the alarm, as the next test checks with
        // STARTED set.
        move(0.5f, 0, 9.8f);
        return alarm;
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void countdownServiceSchedulesTheAlarmAtZero() {
        // With 3 seconds left, 1 or 2 remain after 2 seconds and nothing is armed yet. By 5
        // seconds the alarm service is scheduled, STARTED and ON are set and APP_CHECKER is
        // cleared.
        prefs.edit().putInt("SECONDS", 3).putBoolean("APP_CHECKER", true).commit();
        Robolectric.buildService(DontMyService.class, new Intent(app, DontMyService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int left = prefs.getInt("SECONDS", -1);
        assertTrue(left + " left", left >= 1 && left <= 2);
        assertFalse(prefs.getBoolean("STARTED", false));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(DontAlarmService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(prefs.getBoolean("STARTED", false));
        assertTrue(prefs.getBoolean("ON", false));
        assertFalse(prefs.getBoolean("APP_CHECKER", true));
    }

    @Test
    public void stoppedCountdownServiceSchedulesNothing() {
        prefs.edit().putInt("SECONDS", 3).putBoolean("APP_CHECKER", true).commit();
        Robolectric.buildService(DontMyService.class, new Intent(app, DontMyService.class))
                .create().startCommand(0, 1).destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertFalse(prefs.getBoolean("STARTED", false));
    }

    @Test
    public void movementSoundsTheChosenAlarmUntilTheServiceStops() throws Exception {
        // SOUND 2 selects the bundled s3.MP3 asset, as the data-source check below shows.
        prefs.edit().putInt("SOUND", 2).putBoolean("VIBRATOR", true).putBoolean("STARTED", true).commit();
        ServiceController<DontAlarmService> alarm = startAlarm();
        assertFalse(DontAlarmService.ringer.isPlaying());

        // x changes by 2.5 from the first reading, which is enough to trigger.
        move(3.0f, 0, 9.8f);
        assertTrue(vibrating());
        assertTrue(DontAlarmService.ringer.isPlaying());
        assertTrue(DontAlarmService.ringer.isLooping());
        // The expected source is built the same way as the transform from setUp, from the asset's
        // own start offset.
        long s3 = app.getAssets().openFd("s3.MP3").getStartOffset();
        assertEquals(DataSource.toDataSource("asset@" + s3), shadowOf(DontAlarmService.ringer).getDataSource());

        // Destroying the service stops the vibration and releases the player, which leaves it in
        // the END state.
        alarm.destroy();
        assertFalse(vibrating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(DontAlarmService.ringer).getState());
    }

    @Test
    public void stoppingBeforeAnyMovementReleasesTheSensorAndThePlayer() {
        ServiceController<DontAlarmService> alarm = startAlarm();
        // The listener is registered while the service runs and removed on destroy, even when no
        // movement came.
        assertTrue(shadowOf(sensors).hasListener(alarm.get().listener));
        alarm.destroy();
        assertFalse(shadowOf(sensors).hasListener(alarm.get().listener));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(DontAlarmService.ringer).getState());
    }

    @Test
    public void onlyMovementOfTwoOrMoreOnXOrYTriggers() {
        prefs.edit().putBoolean("VIBRATOR", true).putBoolean("STARTED", true).commit();
        startAlarm();
        // x and y each change by 1.5 and z by about 10, and that does not trigger. The next
        // reading raises y by 2.0 over this one, and 3.5 over the first, and it does trigger.
        move(2.0f, 1.5f, 20f);
        assertFalse(DontAlarmService.ringer.isPlaying());
        move(2.0f, 3.5f, 20f);
        assertTrue(DontAlarmService.ringer.isPlaying());
        assertTrue(vibrating());
    }

    @Test
    public void movementWithoutStartedStopsTheService() {
        // Without STARTED, a movement makes the service stop itself with no sound or vibration.
        prefs.edit().putBoolean("VIBRATOR", true).commit();
        ServiceController<DontAlarmService> alarm = startAlarm();
        move(5f, 0, 9.8f);
        assertTrue(shadowOf(alarm.get()).isStoppedBySelf());
        assertFalse(DontAlarmService.ringer.isPlaying());
        assertFalse(vibrating());
    }

    @Test
    public void soundOutsideTheBundledOnesPlaysTheChosenFile() {
        // SOUND 10 lies beyond the bundled sounds, so the player loads "/sdcard/" plus
        // SELECTED_SOUND, here "/sdcard/mine.mp3".
        prefs.edit().putInt("SOUND", 10).putString("SELECTED_SOUND", "mine.mp3").putBoolean("STARTED", true).commit();
        startAlarm();
        move(0.5f, 4f, 9.8f);
        assertTrue(DontAlarmService.ringer.isPlaying());
        assertTrue(DontAlarmService.ringer.isLooping());
        assertEquals(DataSource.toDataSource("/sdcard/mine.mp3"), shadowOf(DontAlarmService.ringer).getDataSource());
    }

    @Test
    public void unreadableOwnSoundStillVibrates() {
        // Setting this source throws an IOException, yet vibration still starts and stops with the
        // service.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp3"), new IOException("gone"));
        prefs.edit().putInt("SOUND", 10).putString("SELECTED_SOUND", "gone.mp3")
                .putBoolean("VIBRATOR", true).putBoolean("STARTED", true).commit();
        ServiceController<DontAlarmService> alarm = startAlarm();
        move(4f, 0, 9.8f);
        assertTrue(vibrating());
        alarm.destroy();
        assertFalse(vibrating());
    }
}
