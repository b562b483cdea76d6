/*
 * Robolectric tests drive DontActivityHome the way a launch does, through SplashScreen. They cover
 * PIN setup on first arming, the arming countdown, cancelling it and resuming it, disarming with
 * and without a PIN, and recovering a forgotten PIN through the security question. They also cover
 * the service-status broadcast and the home's receiver. Each test seeds the default
 * SharedPreferences, acts through views and dialogs, and advances the paused main looper's clock.
 * It then checks preference keys along with Robolectric's records of toasts, dialogs,
 * notifications and started or stopped services.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvivan.media.donttouchmyphone.llc.SplashExit.activities.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;
    private SharedPreferences prefs;

    /**
     * Robolectric gives each test empty preferences but keeps static fields between tests in one
     * sandbox. Without the reset, wrong PINs from one test would count in the next.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        DontActivityHome.i = 0; // a static wrong-PIN count: a new app process starts it at 0
    }

    /**
     * The home is built from the exact intent SplashScreen started, and setup() takes it through
     * create, start and resume.
     */
    private DontActivityHome openHome() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(DontActivityHome.class, home).setup().get();
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task that falls due, so
     * countdown ticks posted with delays run here. With 0 seconds it runs only tasks already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Types the text into the latest dialog's field and taps its button. */
    private static Dialog enter(int field, String text, int button) {
        // This relies on each step opening its dialog before the next call. The dialog is returned
        // so the caller can check whether it stayed open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    private ShadowNotificationManager notificationManager() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Each call takes the next started service off Robolectric's queue, so a second call sees the
     * service started after it.
     */
    private String startedService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void firstArmingSetsUpThePinThenArms() {
        // COUNTER is unset, so tapping the off button opens the security-question dialog first,
        // then the PIN entry, then the PIN confirmation.
        DontActivityHome home = openHome();
        home.findViewById(R.id.service_off).performClick();
        // Runs whatever the click posted before the latest dialog is looked up.
        idle(0);
        enter(R.id.et_txt_sec_ans, "Rex", R.id.btn_next);
        enter(R.id.et_txt_first_pin, "1234", R.id.btn_next);
        enter(R.id.et_txt_sec_pin, "1234", R.id.btn_conform);

        assertEquals("1234", prefs.getString("LOCK_PIN_CODE", null));
        // The question spinner is never changed, so its first entry is the one stored.
        assertEquals(app.getResources().getStringArray(R.array.security_que)[0],
                prefs.getString("SECURITY_QUE", null));
        assertEquals("Rex", prefs.getString("SECURITY_ANS", null));
        // COUNTER 1 marks that a PIN exists, and later tests seed it to skip this setup.
        assertEquals(1, prefs.getInt("COUNTER", 0));
        assertEquals(1, prefs.getInt("PASSWORD_ON", 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_timer).getVisibility());
        assertEquals(DontMyService.class.getName(), startedService());
    }

    @Test
    public void pinSetUpRefusesBadInput() {
        openHome().findViewById(R.id.service_off).performClick();
        // An empty answer is refused with a toast and the dialog stays open.
        Dialog security = enter(R.id.et_txt_sec_ans, "", R.id.btn_next);
        assertEquals("Please enter the answer..", ShadowToast.getTextOfLatestToast());
        assertTrue(security.isShowing());

        security = enter(R.id.et_txt_sec_ans, "Rex", R.id.btn_next);
        assertFalse(security.isShowing());
        // The first PIN dialog rejects non-digits, then empty input, then fewer than 4 characters,
        // each time staying open.
        Dialog pin = enter(R.id.et_txt_first_pin, "12ab", R.id.btn_next);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The pin only can hold numbers"));
        enter(R.id.et_txt_first_pin, "", R.id.btn_next);
        assertEquals("Please Enter the PIN", ShadowToast.getTextOfLatestToast());
        enter(R.id.et_txt_first_pin, "12", R.id.btn_next);
        assertEquals("PIN Must be atleast 4 Characters, try again", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());

        enter(R.id.et_txt_first_pin, "1234", R.id.btn_next);
        // A confirmation that differs stores nothing and leaves COUNTER at 0.
        Dialog confirm = enter(R.id.et_txt_sec_pin, "4321", R.id.btn_conform);
        assertEquals("PIN doen't matched.", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isShowing());
        assertNull(prefs.getString("LOCK_PIN_CODE", null));
        assertEquals(0, prefs.getInt("COUNTER", 0));
    }

    @Test
    public void armingCountsDownThenShowsTheTrigger() {
        // COUNTER 1 skips PIN setup. With TIMER 1 the display reads 00:10 one second after the
        // tap.
        prefs.edit().putInt("COUNTER", 1).putInt("TIMER", 1).putString("TRIGGER", "Hands off").commit();
        DontActivityHome home = openHome();
        home.findViewById(R.id.service_off).performClick();
        idle(1);
        TextView timer = home.findViewById(R.id.txt_timer);
        assertEquals("00:10", timer.getText().toString());
        // One notification is posted while the countdown runs.
        assertEquals(1, notificationManager().size());
        assertEquals(DontMyService.class.getName(), startedService());

        // The 11 further seconds carry the clock past the end of the countdown, which arms the
        // alarm and shows the trigger text.
        idle(11);
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_on).getVisibility());
        assertEquals("Hands off", ((TextView) home.findViewById(R.id.warning_txt)).getText().toString());
        assertTrue(prefs.getBoolean("ON", false));
        assertTrue(prefs.getBoolean("STARTED", false));
    }

    @Test
    public void countdownEndWithoutTriggerShowsEmergencyTrigger() {
        prefs.edit().putInt("COUNTER", 1).commit();
        DontActivityHome home = openHome();
        home.findViewById(R.id.service_off).performClick();
        // Without a TIMER value the countdown is over within these 7 seconds, and with no TRIGGER
        // the fallback text shows.
        idle(7);
        assertEquals("Emergency Trigger", ((TextView) home.findViewById(R.id.warning_txt)).getText().toString());
    }

    @Test
    public void cancelDuringCountdownStopsEverything() {
        // TIMER 2 gives a countdown still running after the 2 seconds idled below.
        prefs.edit().putInt("COUNTER", 1).putInt("TIMER", 2).commit();
        DontActivityHome home = openHome();
        home.findViewById(R.id.service_off).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric records startService without running the service, so it is built and started
        // here so there is a live countdown service for the cancel to stop.
        Robolectric.buildService(DontMyService.class, service).create().startCommand(0, 1);
        idle(2);

        home.findViewById(R.id.service_off).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.txt_timer).getVisibility());
        // Deleting the channel removes its notification on a device; Robolectric only records it.
        assertTrue(notificationManager().isChannelDeleted("channel_id"));
        // The cancel resets SECONDS to 0 and APP_CHECKER to false.
        assertEquals(0, prefs.getInt("SECONDS", -1));
        assertFalse(prefs.getBoolean("APP_CHECKER", true));

        // Sixty seconds outlasts the countdown. With no alarm scheduled and STARTED still false,
        // no leftover tick from either the activity or the service survived the cancel.
        idle(60);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertFalse(prefs.getBoolean("STARTED", false));
        assertEquals(View.GONE, home.findViewById(R.id.service_on).getVisibility());
    }

    @Test
    public void cancelAlsoStopsTheCountdownOfAHomeOpenedAgain() {
        prefs.edit().putInt("COUNTER", 1).putInt("TIMER", 2).commit();
        DontActivityHome home = openHome();
        home.findViewById(R.id.service_off).performClick();
        openHome(); // the notification opens a second home, which resumes the countdown
        // The cancel comes from the first home while the second one is counting down. After 2
        // seconds neither has written SECONDS or APP_CHECKER back.
        home.findViewById(R.id.service_off).performClick();
        idle(2);
        assertFalse(prefs.getBoolean("APP_CHECKER", true));
        assertEquals(0, prefs.getInt("SECONDS", -1));
    }

    @Test
    public void reopenedHomeResumesTheCountdown() {
        // APP_CHECKER true with SECONDS 125 makes a freshly opened home treat the countdown as
        // running and resume it.
        prefs.edit().putInt("COUNTER", 1).putBoolean("APP_CHECKER", true).putInt("SECONDS", 125).commit();
        DontActivityHome home = openHome();
        // Setting up the screen plays its 4 s rotation once, so a few seconds have gone.
        String[] left = ((TextView) home.findViewById(R.id.txt_timer)).getText().toString().split(":");
        // Turns mm:ss into seconds. For example, "02:01" gives 2 * 60 + 1 = 121, which falls
        // inside the accepted 115 to 125.
        int seconds = Integer.parseInt(left[0]) * 60 + Integer.parseInt(left[1]);
        assertTrue(seconds + " left", seconds <= 125 && seconds >= 115);
        // While counting, the arm button is disabled and settings are hidden.
        assertFalse(home.findViewById(R.id.service_off).isEnabled());
        assertEquals(View.GONE, home.findViewById(R.id.settings).getVisibility());

        // 130 seconds is more than the 125 that were left, so the countdown ends and arms the
        // alarm.
        idle(130);
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_on).getVisibility());
        assertTrue(prefs.getBoolean("ON", false));
        assertTrue(prefs.getBoolean("STARTED", false));
    }

    @Test
    public void disarmingWithoutPinStopsBothServices() {
        // ON and STARTED open the home armed. With no COUNTER there is no PIN, so tapping the on
        // button disarms at once.
        prefs.edit().putBoolean("ON", true).putBoolean("STARTED", true).commit();
        DontActivityHome home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_on).getVisibility());
        home.findViewById(R.id.service_on).performClick();

        assertEquals(View.VISIBLE, home.findViewById(R.id.service_off).getVisibility());
        assertFalse(prefs.getBoolean("ON", true));
        assertFalse(prefs.getBoolean("STARTED", true));
        // Stopped services come off the queue in order: the countdown service first, then the
        // alarm service.
        assertEquals(DontMyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(DontAlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Seeds an armed state with PIN 1234 and a question and answer. Tapping the on button then
     * opens the PIN-verify dialog.
     */
    private DontActivityHome openArmedHomeWithPin() {
        prefs.edit().putBoolean("ON", true).putBoolean("STARTED", true).putInt("COUNTER", 1)
                .putInt("PASSWORD_ON", 1).putString("LOCK_PIN_CODE", "1234")
                .putString("SECURITY_QUE", "Pet?").putString("SECURITY_ANS", "Rex").commit();
        DontActivityHome home = openHome();
        home.findViewById(R.id.service_on).performClick();
        return home;
    }

    @Test
    public void rightPinDisarms() {
        DontActivityHome home = openArmedHomeWithPin();
        enter(R.id.et_txt_sec_pin, "1234", R.id.btn_verify);
        assertEquals("Alarm Deativated", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_off).getVisibility());
        assertFalse(prefs.getBoolean("ON", true));
        assertFalse(prefs.getBoolean("STARTED", true));
    }

    @Test
    public void badPinsAreRefusedAndEveryFifthWrongOneAsksTheQuestion() {
        openArmedHomeWithPin();
        Dialog verify = enter(R.id.et_txt_sec_pin, "", R.id.btn_verify);
        assertEquals("Please Enter the PIN", ShadowToast.getTextOfLatestToast());
        enter(R.id.et_txt_sec_pin, "12", R.id.btn_verify);
        assertEquals("PIN Must be atleast 4 Characters, try again", ShadowToast.getTextOfLatestToast());
        for (int n = 1; n <= 4; n++) {
            enter(R.id.et_txt_sec_pin, "9999", R.id.btn_verify);
        }
        assertEquals("You Entered Wrong Pin", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isShowing());
        assertTrue(prefs.getBoolean("ON", false));

        enter(R.id.et_txt_sec_pin, "9999", R.id.btn_verify);
        assertFalse(verify.isShowing());
        assertEquals("Pet?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_que)).getText().toString());
    }

    @Test
    public void forgottenPinIsReplacedAfterTheRightAnswer() {
        openArmedHomeWithPin();
        for (int n = 1; n <= 5; n++) {
            enter(R.id.et_txt_sec_pin, "9999", R.id.btn_verify);
        }
        // A wrong answer keeps the question open. The right one leads to a new PIN entry, and
        // confirming that PIN saves it and disarms.
        Dialog question = enter(R.id.et_user_ans, "Tom", R.id.btn_forget);
        assertEquals("Answer doesn't matched..", ShadowToast.getTextOfLatestToast());
        assertTrue(question.isShowing());

        enter(R.id.et_user_ans, "Rex", R.id.btn_forget);
        enter(R.id.et_txt_first_pin, "5678", R.id.btn_next);
        enter(R.id.et_txt_sec_pin, "5678", R.id.btn_conform);
        assertEquals("5678", prefs.getString("LOCK_PIN_CODE", null));
        assertFalse(prefs.getBoolean("ON", true));
        assertFalse(prefs.getBoolean("STARTED", true));
    }

    @Test
    public void alarmStoppedBroadcastReachesTheHomeFromThisAppAlone() throws Exception {
        prefs.edit().putBoolean("ON", true).putBoolean("STARTED", true).commit();
        openHome();
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0)
                .sendBroadcast(new Intent(Intent.ACTION_MAIN).putExtra("SERVICE_STATUS", false));
        // Broadcast delivery is posted to the main looper, so it is idled before checking.
        idle(0);
        assertTrue(prefs.getBoolean("STARTED", false));

        app.sendBroadcast(new Intent(Intent.ACTION_MAIN).putExtra("SERVICE_STATUS", false));
        idle(0);
        assertFalse(prefs.getBoolean("STARTED", true));
        // Other stops may be queued before the alarm service's, so the whole queue is drained and
        // the last one checked.
        assertEquals(DontAlarmService.class.getName(), lastStoppedService());
    }

    @Test
    public void theHomeKeepsOneReceiverWhileItLives() {
        ActivityController<DontActivityHome> home = Robolectric.buildActivity(DontActivityHome.class).setup();
        // Repeated pause, resume, stop and restart must leave exactly one receiver for
        // ACTION_MAIN. Destroying the activity, after either a normal close or the back key, must
        // leave none.
        home.pause().resume().pause().stop().restart().start().resume();
        Intent status = new Intent(Intent.ACTION_MAIN);
        assertEquals(1, shadowOf(app).getReceiversForIntent(status).size());
        home.pause().stop().destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(status).size());

        ActivityController<DontActivityHome> left = Robolectric.buildActivity(DontActivityHome.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        assertEquals(0, shadowOf(app).getReceiversForIntent(status).size());
    }

    /**
     * Drains Robolectric's stopped-service queue and returns the last class name, or null when
     * nothing was stopped.
     */
    private String lastStoppedService() {
        String last = null;
        for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
            last = stopped.getComponent().getClassName();
        }
        return last;
    }
}
