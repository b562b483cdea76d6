/*
 * Runs the countdown before the alarm is armed. onCreate caches the sound index and vibration flag
 * in statics that DontAlarmService reads. Each start command cancels any running countdown and
 * starts a new one from the stored SECONDS value. Every tick writes the remaining seconds back to
 * that key. When the countdown ends, AlarmManager is asked to start DontAlarmService one second
 * later, and ON and STARTED are set while APP_CHECKER is cleared.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class DontMyService extends Service {
	private static final String TAG = "DontMyService";
	boolean isRunning = false;
	/**
	 * Static so a later start command, even on a new instance, can cancel the countdown still
	 * running.
	 */
	static CountDownTimer cTimer = null;
	static SharedPreferences.Editor editor;
	static Context context;
	static SharedPreferences share;
	static boolean my_check = false;
	static int s_sound;
	static boolean m_vibe;
	
	@Override
	public IBinder onBind(Intent arg0) {
		Log.i(TAG, "Service onBind");
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.i(TAG, "Service onCreate");
		context = getApplicationContext();
        isRunning = true; 
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		s_sound = share.getInt("SOUND",0);
		m_vibe = DontPreferencesValue.getbooleanOn(
				DontPreferencesValue.VIBRATOR, getApplicationContext());
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "Service onStartCommand");
        int count = DontPreferencesValue.getSelectInt(
				DontPreferencesValue.SECONDS, getApplicationContext());

		// Cancelled first so two countdowns never write SECONDS at the same time.
		if (cTimer != null) {
			cTimer.cancel();
		}
		reverseTimer(count);
		return START_STICKY;
	}
	
	static PendingIntent pendingIntent;
	
	@Override
	public void onDestroy() {
		isRunning = false; 
		if (cTimer != null) {
			cTimer.cancel();
		}
        Log.i(TAG, "Service onDestroy");
	}

public void reverseTimer(int Seconds){
        
	// One extra second is added to the length; Seconds 30 gives a 31000 ms countdown that ticks
	// every 1000 ms.
	cTimer = new CountDownTimer((Seconds * 1000) + 1000, 1000) {
		 

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the part below a second.
			int seconds = (int) (millisUntilFinished / 1000);
			
			// Because onStartCommand reads this same key, a restarted service resumes from the
			// seconds left, not the original length.
			DontPreferencesValue.setSelectInt(
					DontPreferencesValue.SECONDS, seconds, context);

            // For example, 125 seconds logs as 02:05.
            int minutes = seconds / 60;
            seconds     = seconds % 60;
            
            Log.e(String.format("%02d", minutes) + ":" + String.format("%02d", seconds), "Timer is Running.");
		}
		 
		@Override
		public void onFinish() {

        	// Start the alarm service one second from now
        	pendingIntent = PendingIntent.getService(context, 0, new Intent(context,DontAlarmService.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
        	
        	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        	
        	Calendar temp = Calendar.getInstance();
        	temp.setTimeInMillis(System.currentTimeMillis());
        	temp.add(Calendar.SECOND, 1);
        	
        	Log.e("Msg", "time finish..");
        	
        	// RTC_WAKEUP uses wall-clock time and wakes the device if it is asleep.
        	alarmManager.set(AlarmManager.RTC_WAKEUP, temp.getTimeInMillis(), pendingIntent);
        	
        	my_check = true;
        	DontPreferencesValue.setbooleanOff(DontPreferencesValue.APP_CHECKER, false, context);
        	DontPreferencesValue.setbooleanOff(DontPreferencesValue.ON, true, context);
        	// DontAlarmService.startAlarm() checks STARTED before sounding.
        	DontPreferencesValue.setbooleanOff(DontPreferencesValue.STARTED, true, context);
		}

     }.start();
	}

}
