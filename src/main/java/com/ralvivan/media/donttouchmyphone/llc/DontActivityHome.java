/*
 * Drives the home screen of a phone alarm. A shield button arms it, a countdown runs, and when the
 * countdown reaches zero the screen switches to the armed state while DontMyService runs in the
 * background. The first arming walks a chain of dialogs: security question, new PIN, then confirm
 * PIN. Each dialog opens the next and stores its result in the default SharedPreferences, after
 * which Activate starts the countdown. Disarming with a PIN set goes through verify_pin_dialog,
 * and five wrong entries lead to the security question and a PIN reset that ends disarmed. Flags
 * such as ON, STARTED, APP_CHECKER and SECONDS are written as state changes, so setview can
 * restore the screen, including a countdown in progress, when the activity is recreated.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.media.donttouchmyphone.llc.SplashExit.activities.SplashScreen;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

@SuppressWarnings("deprecation")
public class DontActivityHome extends Activity implements Animation.AnimationListener,
        InterstitialAdListener {
    private BroadcastReceiver mReceiver;
    private String[] que;
    Spinner sp_question;
    /**
     * Wrong-PIN counter for verify_pin_dialog. It is static, so it carries across dialog instances
     * and activity recreation within the process, and it is reset to 0 on each fifth miss.
     */
    public static int i = 0;
    /**
     * Loaded from the PASSWORD_ON preference in onResume, and set directly when a PIN is confirmed
     * or the confirm dialog is cancelled. A value of 1 makes the armed button ask for the PIN.
     */
    private int PASSWORD_ON;

    static TextView warning_txt;
    ImageView anim;
    EditText et_txt_first_pin, et_txt_sec_pin, et_sec_ans, et_user_ans, et_user_pin;

    Dialog security_dialog, pin_dialog, confirm_pin_dialog, verify_pin_dialog;
    Dialog forget_pin_dialog;
    TextView txt_que;
    int lock_only, unlock_only;
    Button btn_next, btn_pin, btn_check, btn_confirm, btn_forget;

    static PendingIntent pendingIntent;
    // Alarm
    private boolean On;
    /**
     * Index into startIntervals. Activate reloads it from the TIMER preference, while setview
     * reads it from START.
     */
    static int start;
    private int stop;

    private int alarmType;
    String app_name;
    final CharSequence[] alarmTypes = new CharSequence[] {
            "Melody", "Vibration","Melody And Vibration"
    };
    Animation rotate_animation;
    private InterstitialAd interstitialAd;
    /**
     * Default SharedPreferences, assigned in setview before any listener or countdown callback
     * reads it.
     */
    static SharedPreferences share;
    static SharedPreferences.Editor editor;
    /**
     * Whether the alarm is armed. It is mirrored to the STARTED preference and re-read from it
     * when the armed button is tapped.
     */
    static boolean started;
    Button btn_ad_yes, btn_ad_no;
    // TextViews
    Typeface roboto_font_type;
    static TextView txt_timer;
    protected Handler handler;
    String ad_message, ad_header, single_link_url;
    TextView txt_ad_message, txt_ad_header;
    Dialog ad_conform_dialog;
    static ImageView service_on, service_off;
    static int pin_val;

    /**
     * Set in setview; the countdown callbacks use it as the Context when writing preferences.
     */
    static Activity activity;
    // Android Animation
    Animation push_animation;
    /**
     * One countdown shared by all instances. reverseTimer cancels the previous one before starting
     * a new one, so two never tick together.
     */
    static CountDownTimer cTimer = null;
    RelativeLayout rel_home_static_main;
    static RelativeLayout main_layout;
    /**
     * Countdown lengths in seconds, selected by the stored TIMER index, so valid indices are 0 to
     * 6. For example, index 4 gives 300 seconds, five minutes.
     */
    static int[] startIntervals = {5, 10, 30, 60, 300, 600, 900};
    /**
     * The same seven lengths in milliseconds, each entry 1000 times its startIntervals
     * counterpart.
     */
    final int[] millisec = {5000, 10000, 30000, 60000, 300000, 600000, 900000};
    final int[] min_selected = {1, 5, 10, 15};
    ImageView setting;

    String[] timer = {"03 Sec", "02 Sec", "01 Sec"};

    int pin_check = 0;

    int millis, random_no;

    /**
     * Starts loading the interstitial before building the screen. The ad then appears by itself
     * through onAdLoaded once loading completes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dont_activity_home);
        showFbFullAd();
        setview();

    }

    /**
     * Binds views and restores one of three states from preferences: a countdown in progress when
     * APP_CHECKER is true, armed when ON is true, and idle otherwise. It then wires the three
     * button listeners. activity and share are assigned here before the countdown or any listener
     * can read them.
     */
    void setview() {
        activity = this;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        roboto_font_type = Typeface.createFromAsset(getAssets(),
                DontHelper.roboto_font_path);
        setUpBottomView();
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        service_on = (ImageView) findViewById(R.id.service_on);
        service_off = (ImageView) findViewById(R.id.service_off);
        setting = (ImageView) findViewById(R.id.settings);

        txt_timer = (TextView) findViewById(R.id.txt_timer);

        warning_txt = (TextView) findViewById(R.id.warning_txt);
        warning_txt.setVisibility(View.GONE);

        anim = (ImageView) findViewById(R.id.anim);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);

        // APP_CHECKER stays true while a countdown is ticking, and SECONDS holds the seconds left
        // at the last tick. These reads let a recreated activity continue where the countdown
        // stopped.
        DontHelper.App_checker = DontPreferencesValue.getbooleanOn("APP_CHECKER", this);
        On = DontPreferencesValue.getbooleanOn("ON", this);
        DontHelper.COUNTER = DontPreferencesValue.getSelectInt("COUNTER", this);
        DontHelper.Seconds = DontPreferencesValue.getSelectInt("SECONDS", this);

        // Countdown in progress: resume it from the saved seconds and show the shield. service_off
        // stays disabled until the countdown's onFinish enables it again, so on this path it takes
        // no taps mid-countdown.
        if (DontHelper.App_checker) {
            reverseTimer(DontHelper.Seconds, txt_timer);
            setting.setVisibility(View.GONE);
            service_off.setEnabled(false);
            service_on.setVisibility(View.GONE);
            service_off.setVisibility(View.VISIBLE);
            started = true;
            service_off.setImageResource(R.drawable.sheild);
            warning_txt.setVisibility(View.VISIBLE);
            warning_txt.setText("Start in");
            // ON and STARTED are written at once here, before the resumed countdown has ended.
            DontPreferencesValue.setbooleanOff("ON", true, this);
            DontPreferencesValue.setbooleanOff("STARTED", started, this);
        } else {
            // Check if service is running, set flag and Image accordingly
            if (On) {
                // Armed: show the armed button and warning text, and hide settings, which are
                // reachable only while idle.
                service_on.setVisibility(View.VISIBLE);
                service_off.setVisibility(View.GONE);
                setting.setVisibility(View.GONE);
                warning_txt.setVisibility(View.VISIBLE);
                main_layout.setBackgroundResource(R.drawable.bg_a);
            }
            else {
                service_on.setVisibility(View.GONE);
                service_off.setVisibility(View.VISIBLE);
                setting.setVisibility(View.VISIBLE);
                main_layout.setBackgroundResource(R.drawable.bg_a);
            }
        }

        // Get values from the SharedPreferences
        start = share.getInt("START", 0);
        // Alarm settings from preferences. START and STOP default to 0 when absent, and ALARMTYPE
        // defaults to 2.
        stop = share.getInt("STOP", 0);
        alarmType = share.getInt("ALARMTYPE", 2);

        rotate_animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rotate);
        rotate_animation.setAnimationListener(this);
        // The rotation runs on the anim image for the life of the screen. This activity is its
        // listener but ignores every callback.
        anim.startAnimation(rotate_animation);

        // Tapping the armed button disarms. With a PIN set (PASSWORD_ON 1) it only opens
        // verify_pin_dialog, which disarms on a correct PIN. Without a PIN it returns the screen
        // to idle at once.
        service_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // STARTED is re-read here because the countdown, the status receiver and the
                // dialogs all write it.
                started = DontPreferencesValue.getbooleanOn("STARTED", DontActivityHome.this);
                // If started, deactivate
                if (PASSWORD_ON == 1) {
                    verify_pin_dialog();

                } else {

                    service_on.setVisibility(View.GONE);
                    service_off.setVisibility(View.VISIBLE);
                    setting.setVisibility(View.VISIBLE);

                    service_off.setImageResource(R.drawable.activate);
                    main_layout
                            .setBackgroundResource(R.drawable.bg_a);
                    warning_txt.setVisibility(View.GONE);
                    // Both branches stop the alarm services, clear notification 0, and store
                    // STARTED and ON as false. Only the first branch resets the static flag; the
                    // second already finds it false.
                    if (started) {
                        started = false;
                        stopAlarmService();
                        cancelNotification(0);
                        DontPreferencesValue.setbooleanOff("STARTED", started, DontActivityHome.this);
                        DontPreferencesValue.setbooleanOff("ON", false, DontActivityHome.this);
                    }
                    else {
                        stopAlarmService();
                        cancelNotification(0);
                        DontPreferencesValue.setbooleanOff("STARTED", started, DontActivityHome.this);
                        DontPreferencesValue.setbooleanOff("ON", false, DontActivityHome.this);
                        cancelNotification(0);
                    }
                }
            }
        });
        // OnClick listener : Set the Activate/Deactivate button according to service status
        service_off.setOnClickListener(new View.OnClickListener() {
            // A tap on the idle or counting button has three outcomes. During a countdown
            // (APP_CHECKER true) it aborts and resets to idle. With no PIN yet (COUNTER 0) it
            // starts the security-question and PIN setup. Otherwise it arms at once through
            // Activate.
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                DontHelper.App_checker = DontPreferencesValue.getbooleanOn("APP_CHECKER", DontActivityHome.this);
                DontHelper.COUNTER = DontPreferencesValue.getSelectInt("COUNTER",DontActivityHome.this);

                if (DontHelper.App_checker) {
                    // Cancelling stops further ticks, which would otherwise write APP_CHECKER back
                    // to true in preferences.
                    if (cTimer != null)
                        cTimer.cancel();

                    service_on.setVisibility(View.GONE);
                    service_off.setVisibility(View.VISIBLE);
                    setting.setVisibility(View.VISIBLE);
                    service_off.setImageResource(R.drawable.activate);
                    txt_timer.setVisibility(View.GONE);

                    DontHelper.App_checker = false;
                    stopAlarmService();
                    cancelNotification(0);
                    DontPreferencesValue.setbooleanOff("APP_CHECKER", DontHelper.App_checker, DontActivityHome.this);
                    // Clearing SECONDS keeps a later recreation from resuming with the old
                    // remaining time.
                    DontPreferencesValue.setSelectInt("SECONDS",0,DontActivityHome.this);

                }
                else if(DontHelper.COUNTER == 0){
                    security_dialog();
                } else {
                    Activate();
                }
                // After each tap, requests a hidden navigation bar through the tapped view.
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });
        // Settings OnClick listener
        setting.setOnClickListener(new View.OnClickListener() {
            // Opens the settings screen; this button is visible only in the idle state.
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                startActivity(new Intent(DontActivityHome.this,
                        DontActivitySettings.class));
            }
        });
    }

    // Activate
    void Activate() {
        // Arms the alarm. It reads the countdown index from TIMER, shows the shield and the Start
        // in text, and posts the running notification. It then starts the countdown, then
        // DontMyService. For example, TIMER 2 gives startIntervals[2], a 30 second countdown. A
        // stored index outside 0 to 6 would throw before the service starts.
        start = share.getInt("TIMER", 0);
        txt_timer.setVisibility(View.VISIBLE);
        setting.setVisibility(View.GONE);
        // started is set in memory only here; it reaches the STARTED preference when the countdown
        // finishes.
        started = true;
        service_off.setImageResource(R.drawable.sheild);
        warning_txt.setVisibility(View.VISIBLE);
        warning_txt.setText("Start in");
        showNotification();
        reverseTimer(startIntervals[start], txt_timer);
        // Start the monitoring service
        startService(new Intent(this, DontMyService.class));
    }

    /**
     * Ends the PIN-reset path by returning the screen to idle and disarming, the same steps as
     * tapping the armed button without a PIN. In the not-started branch it also shows a toast and
     * dismisses verify_pin_dialog. That dialog exists because this method is reached only through
     * it, after five wrong PINs.
     */
    void Activateforgot() {
        service_on.setVisibility(View.GONE);
        service_off.setVisibility(View.VISIBLE);
        setting.setVisibility(View.VISIBLE);
        service_off.setImageResource(R.drawable.activate);
        main_layout.setBackgroundResource(R.drawable.bg_a);
        warning_txt.setVisibility(View.GONE);

        if (started) {
            started = false;
            stopAlarmService();
            cancelNotification(0);
            DontPreferencesValue.setbooleanOff("STARTED", started, DontActivityHome.this);
            DontPreferencesValue.setbooleanOff("ON", false, DontActivityHome.this);
        } else {
            stopAlarmService();
            cancelNotification(0);
            DontPreferencesValue.setbooleanOff("STARTED", started, DontActivityHome.this);
            DontPreferencesValue.setbooleanOff("ON", false, DontActivityHome.this);
            cancelNotification(0);
            Toast.makeText(DontActivityHome.this, "Alarm Deativated",
                    Toast.LENGTH_SHORT).show();
            verify_pin_dialog.dismiss();

        }
    }

    // Timer for warning service
    public void reverseTimer(int Seconds, final TextView tv) {
        // Counts down Seconds on tv as mm:ss, one tick per second, with a total one second longer
        // than Seconds. Each tick writes the remaining seconds to SECONDS and sets APP_CHECKER to
        // true, which is what lets setview resume the count.
        if (cTimer != null)
            cTimer.cancel();
        cTimer = new CountDownTimer((Seconds * 1000) + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, split into minutes and seconds below. For example, 90
                // seconds left gives 1 and 30, shown as 01:30.
                int seconds = (int) (millisUntilFinished / 1000);
                DontPreferencesValue.setSelectInt("SECONDS",seconds,DontActivityHome.this);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                tv.setText(String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds));
                Log.e(tv.getText().toString(), "Timer");
                // Written on every tick, so a countdown that ends or is cancelled must clear
                // APP_CHECKER itself, as onFinish and the service_off tap do.
                DontHelper.App_checker = true;
                DontPreferencesValue.setbooleanOff("APP_CHECKER", DontHelper.App_checker,activity);
            }

            @Override
            public void onFinish() {
                // At zero the alarm becomes armed: the timer text is cleared, the armed button is
                // shown, and the warning shows the TRIGGER text from preferences.
                tv.setText("");
                main_layout.setBackgroundResource(R.drawable.bg_a);
                service_on.setVisibility(View.VISIBLE);
                String mEdit = share
                        .getString("TRIGGER", DontHelper.change_text);
                // A missing TRIGGER falls back to DontHelper.change_text; only when that is also
                // null does the fixed text appear.
                if (mEdit == null) {
                    warning_txt.setText("Emergency Trigger");
                } else {

                    warning_txt.setText(mEdit);
                }
                Toast.makeText(DontActivityHome.this, "serivce started",
                        Toast.LENGTH_SHORT).show();
                DontHelper.App_checker = false;
                // Persists the armed state: ON true, STARTED from the flag Activate set, and
                // APP_CHECKER false, so a recreated screen shows armed rather than resuming a
                // count.
                DontPreferencesValue.setbooleanOff("ON", true,activity);
                DontPreferencesValue.setbooleanOff("STARTED", started,activity);
                DontPreferencesValue.setbooleanOff("APP_CHECKER", DontHelper.App_checker,
                                activity);
                // Re-enables the button that setview disables when it resumes a countdown.
                service_off.setEnabled(true);
            }
        }.start();
    }

    // FB.AD.
    private void showFbFullAd() {
        // Creates the interstitial with the placement id from string resources and starts loading
        // it, with this activity receiving its callbacks.
        interstitialAd = new InterstitialAd(this,
                getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the interstitial as soon as it finishes loading. The other ad callbacks do
        // nothing, so a load error simply leaves no ad.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onError(Ad arg0, AdError arg1) {
    }

    @Override
    public void onInterstitialDismissed(Ad arg0) {
    }

    @Override
    public void onInterstitialDisplayed(Ad arg0) {
    }

    @Override
    public void onLoggingImpression(Ad arg0) {
    }

    protected void PrivacyPolicyScreen() {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Builds a new PIN dialog on every call. The entry is compared with LOCK_PIN_CODE, falling
     * back to DontHelper.sec_pin when that is absent. A match disarms and closes the dialog. A
     * mismatch is reported as empty, short or wrong, and only wrong entries count toward the
     * five-miss limit.
     */
    void verify_pin_dialog() {

        verify_pin_dialog = new Dialog(this, R.style.TransparentBackground);
        verify_pin_dialog.setContentView(R.layout.dont_pin_check_dialog);
        verify_pin_dialog.setCanceledOnTouchOutside(true);
        verify_pin_dialog.setCancelable(true);
        et_user_pin = (EditText) verify_pin_dialog
                .findViewById(R.id.et_txt_sec_pin);

        btn_confirm = (Button) verify_pin_dialog.findViewById(R.id.btn_verify);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entry is kept in the shared DontHelper.user_pin, not a local, before the
                // comparison.
                DontHelper.user_pin = et_user_pin.getText().toString();
                hideKeyboardFrom(DontActivityHome.this, btn_confirm);
                // The length filter is set after the text is read, so it limits only what is typed
                // afterwards.
                et_user_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

                // The match is tested before the empty and short checks, so those messages appear
                // only for entries that do not match.
                if (DontHelper.user_pin
                        .equals(share
                                .getString("LOCK_PIN_CODE", DontHelper.sec_pin))) {
                    service_on.setVisibility(View.GONE);
                    Log.e("tk:*-*-*-*--*--*-*--*-*", "first time");
                    service_off.setVisibility(View.VISIBLE);
                    setting.setVisibility(View.VISIBLE);
                    service_off.setImageResource(R.drawable.activate);
                    main_layout.setBackgroundResource(R.drawable.bg_a);
                    warning_txt.setVisibility(View.GONE);
                    // When started is true it is cleared and the state is written here. The lines
                    // after this block run in both cases, so the services are stopped and the
                    // preferences written again.
                    if (started) {
                        Log.e("tk:*-*-*-*--*--*-*--*-*", "second time");
                        started = false;
                        stopAlarmService();
                        cancelNotification(0);
                        DontPreferencesValue.setbooleanOff("STARTED", started, DontActivityHome.this);
                        DontPreferencesValue.setbooleanOff("ON", false, DontActivityHome.this);
                    }
                    Log.e("tk:*-*-*-*--*--*-*--*-*", "third time time");
                    stopAlarmService();
                    cancelNotification(0);
                    DontPreferencesValue.setbooleanOff("STARTED", started, DontActivityHome.this);
                    DontPreferencesValue.setbooleanOff("ON", false, DontActivityHome.this);
                    cancelNotification(0);
                    Toast.makeText(DontActivityHome.this,
                            "Alarm Deativated", Toast.LENGTH_SHORT).show();
                    verify_pin_dialog.dismiss();

                } else if (DontHelper.user_pin.trim().length() == 0) {

                    Toast.makeText(DontActivityHome.this,
                            "Please Enter the PIN", Toast.LENGTH_SHORT).show();

                } else if (DontHelper.user_pin.trim().length() < 4) {

                    Toast.makeText(
                            DontActivityHome.this,
                            "PIN Must be atleast 4 Characters, try again",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DontActivityHome.this,
                            "You Entered Wrong Pin", Toast.LENGTH_SHORT).show();
                    // Example: misses one to four only show the toast. The fifth makes i 5, and 5
                    // % 5 is 0, so i returns to 0, this dialog closes and the security question
                    // opens.
                    i++;
                    // Every fifth wrong PIN leads to the security question
                    if (i % 5 == 0) {
                        i = 0;
                        verify_pin_dialog.dismiss();
                        forget_pin_dialog();
                    }
                }
            }
        });
        verify_pin_dialog.show();
    }

    /**
     * Asks the saved security question, read from SECURITY_QUE with the current DontHelper value
     * as fallback. Touches outside the dialog do not close it. A correct answer opens
     * pin_dialogforgot to set a new PIN.
     */
    void forget_pin_dialog() {

        forget_pin_dialog = new Dialog(this, R.style.TransparentBackground);
        forget_pin_dialog.setContentView(R.layout.dont_forget_dialog);
        forget_pin_dialog.setCanceledOnTouchOutside(false);
        txt_que = (TextView) forget_pin_dialog.findViewById(R.id.txt_que);
        et_user_ans = (EditText) forget_pin_dialog
                .findViewById(R.id.et_user_ans);
        btn_forget = (Button) forget_pin_dialog.findViewById(R.id.btn_forget);
        DontHelper.security_que = share.getString("SECURITY_QUE",
                DontHelper.security_que);
        txt_que.setText(DontHelper.security_que);
        btn_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DontHelper.security_ans = share.getString("SECURITY_ANS",
                        DontHelper.security_ans);
                // An exact, case-sensitive comparison with the stored SECURITY_ANS, in which
                // whitespace counts.
                if (DontHelper.security_ans.equals(et_user_ans.getText().toString())) {
                    pin_dialogforgot();
                    forget_pin_dialog.dismiss();

                } else {
                    Toast.makeText(DontActivityHome.this,
                            "Answer doesn't matched..", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
        forget_pin_dialog.show();

    }

    /**
     * First step of PIN setup, used while COUNTER is 0. The user picks a question from the
     * security_que string array and types an answer, and both go to preferences before pin_dialog
     * opens.
     */
    void security_dialog() {

        security_dialog = new Dialog(this, R.style.TransparentBackground);
        security_dialog.setContentView(R.layout.dont_security_dialog);
        security_dialog.setCanceledOnTouchOutside(false);

        sp_question = (Spinner) security_dialog
                .findViewById(R.id.sp_question);
        et_sec_ans = (EditText) security_dialog
                .findViewById(R.id.et_txt_sec_ans);
        btn_next = (Button) security_dialog.findViewById(R.id.btn_next);

        que = getResources().getStringArray(R.array.security_que);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                DontActivityHome.this,
                android.R.layout.simple_spinner_item, que);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_question.setAdapter(adapter);
        sp_question.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The chosen question is kept in DontHelper.security_que, and that value is what
                // btn_next saves.
                DontHelper.security_que = parent.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty answer is rejected below; an answer made of spaces is
                // accepted and saved.
                DontHelper.security_ans = et_sec_ans.getText().toString();

                // to check security answer is not empty

                if ("".equals(DontHelper.security_ans)) {

                    Toast.makeText(DontActivityHome.this,
                            "Please enter the answer..", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    editor = share.edit();
                    editor.putString("SECURITY_ANS", DontHelper.security_ans);
                    editor.putString("SECURITY_QUE", DontHelper.security_que);
                    // commit writes synchronously, so the question and answer are stored before
                    // the PIN dialogs start.
                    editor.commit();
                    pin_dialog();
                    security_dialog.dismiss();
                }
            }
        });
        security_dialog.show();


    }

    /**
     * Second setup step: takes the new PIN, keeps it in DontHelper.first_pin and hands on to
     * confirm_pin_dialog. Back presses and outside taps do not close this dialog.
     */
    void pin_dialog() {

        pin_dialog = new Dialog(this, R.style.TransparentBackground);
        pin_dialog.setContentView(R.layout.dont_pin_dialog);
        pin_dialog.setCanceledOnTouchOutside(false);
        pin_dialog.setCancelable(false);
        et_txt_first_pin = (EditText) pin_dialog
                .findViewById(R.id.et_txt_first_pin);
        btn_pin = (Button) pin_dialog.findViewById(R.id.btn_next);

        btn_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_txt_first_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                String pin = et_txt_first_pin.getEditableText().toString();
                // Rejects any entry containing a lowercase letter from a to z. Other characters
                // pass this test and go on to the length checks.
                if (pin.contains("a") || pin.contains("b") || pin.contains("c") || pin.contains("d") || pin.contains("e") || pin.contains("f") || pin.contains("g") || pin.contains("h") || pin.contains("i") || pin.contains("j") || pin.contains("k") || pin.contains("l") || pin.contains("m") || pin.contains("n") || pin.contains("o") || pin.contains("p") || pin.contains("r") || pin.contains("s") || pin.contains("t") || pin.contains("u") || pin.contains("v") || pin.contains("w") || pin.contains("q") || pin.contains("x") || pin.contains("y") || pin.contains("z")) {
                    Toast.makeText(DontActivityHome.this, "The pin only can hold numbers from 0 to 9 .. we told you this", Toast.LENGTH_SHORT).show();
                } else {
                    // After the letter test, the entry must be non-blank and at least 4
                    // characters. For example, 123 is rejected as too short, while 1234 goes on.
                    if (pin.trim().length() == 0) {

                        Toast.makeText(DontActivityHome.this,
                                "Please Enter the PIN", Toast.LENGTH_SHORT)
                                .show();
                    } else if (pin.trim().length() < 4) {

                        Toast.makeText(
                                DontActivityHome.this,
                                "PIN Must be atleast 4 Characters, try again",
                                Toast.LENGTH_SHORT).show();

                    } else {

                        DontHelper.first_pin = pin;

                        confirm_pin_dialog();
                        pin_dialog.dismiss();

                    }
                }
            }
        });
        // On cancel, PASSWORD_ON is stored as 0, so no PIN is required afterwards.
        pin_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {

                editor = share.edit();
                editor.putInt("PASSWORD_ON", 0);
                editor.commit();
            }
        });
        pin_dialog.show();

    }

    /**
     * Same checks as pin_dialog, used after a correct security answer. A valid PIN leads to
     * confirm_pin_dialogforgot instead of confirm_pin_dialog.
     */
    void pin_dialogforgot() {

        pin_dialog = new Dialog(this, R.style.TransparentBackground);
        pin_dialog.setContentView(R.layout.dont_pin_dialog);
        pin_dialog.setCanceledOnTouchOutside(false);
        pin_dialog.setCancelable(false);
        et_txt_first_pin = (EditText) pin_dialog
                .findViewById(R.id.et_txt_first_pin);
        btn_pin = (Button) pin_dialog.findViewById(R.id.btn_next);
        btn_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_txt_first_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                String pin = et_txt_first_pin.getEditableText().toString();
                if (pin.contains("a") || pin.contains("b") || pin.contains("c") || pin.contains("d") || pin.contains("e") || pin.contains("f") || pin.contains("g") || pin.contains("h") || pin.contains("i") || pin.contains("j") || pin.contains("k") || pin.contains("l") || pin.contains("m") || pin.contains("n") || pin.contains("o") || pin.contains("p") || pin.contains("r") || pin.contains("s") || pin.contains("t") || pin.contains("u") || pin.contains("v") || pin.contains("w") || pin.contains("q") || pin.contains("x") || pin.contains("y") || pin.contains("z")) {
                    Toast.makeText(DontActivityHome.this, "The pin only can hold numbers from 0 to 9 .. we told you this", Toast.LENGTH_SHORT).show();
                } else {
                    if (pin.trim().length() == 0) {

                        Toast.makeText(DontActivityHome.this,
                                "Please Enter the PIN", Toast.LENGTH_SHORT)
                                .show();
                    } else if (pin.trim().length() < 4) {

                        Toast.makeText(
                                DontActivityHome.this,
                                "PIN Must be atleast 4 Characters, try again",
                                Toast.LENGTH_SHORT).show();

                    } else {

                        DontHelper.first_pin = pin;

                        confirm_pin_dialogforgot();
                        pin_dialog.dismiss();
                    }
                }

            }
        });
        pin_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {

                editor = share.edit();
                editor.putInt("PASSWORD_ON", 0);
                editor.commit();
            }
        });
        pin_dialog.show();

    }

    /**
     * Final setup step. A second entry equal to first_pin is saved as LOCK_PIN_CODE with COUNTER 1
     * and PASSWORD_ON 1, and the alarm is armed through Activate. COUNTER 1 makes later taps on
     * the idle button skip setup.
     */
    void confirm_pin_dialog() {

        confirm_pin_dialog = new Dialog(this, R.style.TransparentBackground);
        confirm_pin_dialog.setContentView(R.layout.dont_confirm_pin_dialog);
        confirm_pin_dialog.setCanceledOnTouchOutside(false);
        confirm_pin_dialog.setCancelable(false);
        et_txt_sec_pin = (EditText) confirm_pin_dialog
                .findViewById(R.id.et_txt_sec_pin);

        btn_check = (Button) confirm_pin_dialog.findViewById(R.id.btn_conform);

        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DontHelper.sec_pin = et_txt_sec_pin.getText().toString();
                et_txt_sec_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});



                // Equality with first_pin is tested first. first_pin already passed the letter and
                // length tests, so a match needs no further checks here.
                if (DontHelper.first_pin.equals(DontHelper.sec_pin)) {

                    editor = share.edit();
                    editor.putString("LOCK_PIN_CODE", DontHelper.sec_pin);
                    editor.putInt("COUNTER", 1);
                    // The field is set as well as the preference, so the next tap on the armed
                    // button asks for the PIN without waiting for onResume.
                    PASSWORD_ON = 1;
                    editor.putInt("PASSWORD_ON", 1);
                    editor.commit();

                    Toast.makeText(DontActivityHome.this,
                            "Pin succesfully Added..", Toast.LENGTH_SHORT)
                            .show();

                    Activate();
                    confirm_pin_dialog.dismiss();

                } else if (DontHelper.sec_pin.trim().length() == 0) {
                    Toast.makeText(DontActivityHome.this,
                            "Please Enter the PIN", Toast.LENGTH_SHORT)
                            .show();
                } else if (DontHelper.sec_pin.trim().length() < 4) {
                    Toast.makeText(
                            DontActivityHome.this,
                            "PIN Must be atleast 4 Characters, try again",
                            Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(DontActivityHome.this, "PIN doen't matched.",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Cancelling turns PIN protection off in both the field and the preference.
        confirm_pin_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {

                editor = share.edit();
                PASSWORD_ON = 0;
                editor.putInt("PASSWORD_ON", 0);
                editor.commit();
            }
        });
        confirm_pin_dialog.show();
    }

    /**
     * Saves the new PIN the same way as confirm_pin_dialog, but then calls Activateforgot, so the
     * reset path ends with the alarm disarmed rather than armed.
     */
    void confirm_pin_dialogforgot() {

        confirm_pin_dialog = new Dialog(this, R.style.TransparentBackground);
        confirm_pin_dialog.setContentView(R.layout.dont_confirm_pin_dialog);
        confirm_pin_dialog.setCanceledOnTouchOutside(false);
        confirm_pin_dialog.setCancelable(false);

        et_txt_sec_pin = (EditText) confirm_pin_dialog
                .findViewById(R.id.et_txt_sec_pin);
        btn_check = (Button) confirm_pin_dialog.findViewById(R.id.btn_conform);



        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DontHelper.sec_pin = et_txt_sec_pin.getText().toString();
                et_txt_sec_pin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});


                if (DontHelper.first_pin.equals(DontHelper.sec_pin)) {

                    editor = share.edit();
                    editor.putString("LOCK_PIN_CODE", DontHelper.sec_pin);
                    editor.putInt("COUNTER", 1);
                    PASSWORD_ON = 1;
                    editor.putInt("PASSWORD_ON", 1);
                    editor.commit();

                    Toast.makeText(DontActivityHome.this,
                            "Pin succesfully Added..", Toast.LENGTH_SHORT)
                            .show();
                    Activateforgot();
                    confirm_pin_dialog.dismiss();

                } else if (DontHelper.sec_pin.trim().length() == 0) {
                    Toast.makeText(DontActivityHome.this,
                            "Please Enter the PIN", Toast.LENGTH_SHORT)
                            .show();
                } else if (DontHelper.sec_pin.trim().length() < 4) {
                    Toast.makeText(
                            DontActivityHome.this,
                            "PIN Must be atleast 4 Characters, try again",
                            Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(DontActivityHome.this, "PIN doen't matched.",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        confirm_pin_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {

                editor = share.edit();
                PASSWORD_ON = 0;
                editor.putInt("PASSWORD_ON", 0);
                editor.commit();

            }
        });

        confirm_pin_dialog.show();
    }

    /**
     * Hides the soft keyboard for the window that holds view; context only supplies the input
     * method service.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Reloads PASSWORD_ON, since the setup dialogs and other screens may have changed it, and
     * re-registers the status receiver. Any earlier receiver is unregistered first, so only one
     * stays registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PASSWORD_ON = share.getInt("PASSWORD_ON", 0);
        // The receiver listens for the MAIN action, and the sender reports the service state in
        // the SERVICE_STATUS extra.
        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Get extra data included in the Intent
                started = intent
                        .getBooleanExtra(
                                "SERVICE_STATUS", false);


                // Stores the reported status as STARTED, defaulting to false when the extra is
                // missing, then stops the alarm services and timer in every case.
                DontPreferencesValue.setbooleanOff("STARTED", started,DontActivityHome.this);
                stopAlarmService();
            }
        };
        // Only senders holding this app's signature permission reach the receiver.
        registerReceiver(mReceiver, filter, getPackageName() + ".SERVICE_STATUS", null);

    }

    /**
     * Disarms everything in the background. It cancels the alarm whose PendingIntent targets
     * SplashScreen with request code 0, stops DontMyService and cancels its static timer, then
     * stops DontAlarmService.
     */
    private void stopAlarmService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // AlarmManager.cancel matches by intent equality, so this newly built PendingIntent
            // cancels any alarm set with the same target and request code.
            PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), 0);
            manager.cancel(intent);
            stopService(new Intent(this, DontMyService.class));
            if (DontMyService.cTimer != null) {
                DontMyService.cTimer.cancel();
                // APP_CHECKER is cleared in memory only when the service timer existed.
                DontHelper.App_checker = false;
            }
            stopService(new Intent(this, DontAlarmService.class));
        }
        else {
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), 0);
            manager.cancel(intent);
            stopService(new Intent(this, DontMyService.class));
            if (DontMyService.cTimer != null) {
                DontMyService.cTimer.cancel();
                DontHelper.App_checker = false;
            }

            stopService(new Intent(this, DontAlarmService.class));
        }
    }
    /**
     * Posts the running notification, which opens SplashScreen. On Android O and later a
     * high-importance channel, channel_id, is created first and the notification uses id 1. Below
     * O the notification is ongoing and uses id 0.
     */
    public void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        String channelId = "channel_id";
        String channelName = "channel_name";

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists is harmless, so this runs on every call.
        mNotificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle("Don't Touch My Phone")
                    .setContentText("Phone Alarm is running")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker("Phone Alarm is starting")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), 0))
                    .setDefaults(Notification.DEFAULT_SOUND);
        mNotificationManager.notify(1, notification.build());
         }
        else {
        @SuppressWarnings("deprecation")
        Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle("Don't Touch My Phone")
                    .setContentText("Phone Alarm is running")
                    .setTicker("Phone Alarm is starting")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), 0))
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true)
                    .build();
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(0, notification);
        }
    }
    /**
     * Removes the running notification. Below O it cancels by id, and callers pass 0, the id
     * showNotification uses there. On O and later id is not used; the whole channel is deleted
     * instead.
     */
    public void cancelNotification(int id) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        String channelId = "channel_id";
        String channelName = "channel_name";

        // The channel is created again here before it is deleted below.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle("Don't Touch My Phone")
                    .setContentText("Phone Alarm is running")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker("Phone Alarm is starting")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), 0))
                    .setDefaults(Notification.DEFAULT_SOUND);
            // Deleting the channel removes its notifications
            mNotificationManager.deleteNotificationChannel(channelId);
        }
        else
        {
            // Cancels through the application context's NotificationManager.
            NotificationManager mNotifyMgr = (NotificationManager) this.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            mNotifyMgr.cancel(id);
        }
    }
    /**
     * Hides the home_static_layout panel and prepares two pulse animations.
     */
    @SuppressWarnings("deprecation")
    private void setUpBottomView() {
        rel_home_static_main = (RelativeLayout) findViewById(R.id.home_static_layout);
        rel_home_static_main.setVisibility(View.GONE);

        // Shrinks to 90% about the view's centre over 600 ms, then grows back, repeating without
        // end.
        Animation anim1 = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim1.setDuration(600);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.setRepeatCount(Animation.INFINITE);
        anim1.setRepeatMode(Animation.REVERSE);

        Animation anim2 = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim2.setDuration(600);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.setRepeatCount(Animation.INFINITE);
        anim2.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Unregisters the receiver only when it is still set. onBackPressed nulls it after
     * unregistering, so it is not unregistered twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    /**
     * The back press finishes the activity, so the receiver is released here and nulled for
     * onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        unregisterReceiver(mReceiver);
        mReceiver = null;
    }


}
