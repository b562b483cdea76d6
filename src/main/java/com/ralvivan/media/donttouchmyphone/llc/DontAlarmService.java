/*
 * A background service that sounds an alarm when the phone is moved. onCreate turns the music
 * stream to full volume and reads the vibration setting. It then prepares a looping player: SOUND
 * values 0 to 9 pick a bundled asset, and any other value picks the /sdcard file named by
 * SELECTED_SOUND. onStartCommand registers an accelerometer listener. The first reading becomes
 * the baseline, and a later change on the x or y axis calls startAlarm. startAlarm removes the
 * listener, then either vibrates and plays (when STARTED is set) or stops the service. onDestroy
 * cancels the vibration, the listener and the player.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class DontAlarmService extends Service {
	static SharedPreferences.Editor editor;
	static SharedPreferences share;
	boolean check = false;
	private Sensor mAccelerometer;
	private SensorManager mSensorManager;
	private float mLastX, mLastY, mLastZ;
	private boolean mInitialized;
	/**
	 * Static, so it outlives any one service instance; startAlarm cancels whatever timer is left
	 * before it may schedule a new one.
	 */
	private static Timer mTimer = null;
	private boolean isVibrate;
	private boolean isRingtone;
	private boolean isFirst;
	/**
	 * Index into stopIntervals; only values 0 to 2 schedule a StopServiceTask.
	 */
	private int stop;
	Uri mUri;
	static MediaPlayer ringer;
	private Vibrator vibe;
	/**
	 * Periods in milliseconds: 10, 30 and 60 seconds.
	 */
	final int[] stopIntervals = new int[] { 10000, 30000, 60000 };
	
	static Context context;
	TextView txt_timer;
	int selected_sound;
	String more_sound;
	/**
	 * Set to 1 only when SOUND is outside 0 to 9, which switches player setup from an asset
	 * descriptor to the /sdcard URI.
	 */
	private int more_check = 0;
	AssetFileDescriptor afd;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		
		isVibrate = DontPreferencesValue.getbooleanOn(
				DontPreferencesValue.VIBRATOR, getApplicationContext());
		
		AudioManager am = 
		(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		// Flags 0 changes the level without showing volume UI.
		am.setStreamVolume(AudioManager.STREAM_MUSIC,
				am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		isRingtone = true;
		isFirst = true;
		mInitialized = false;
		share = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		selected_sound = share.getInt("SOUND", 0);
		
		// When the stored VIBRATOR value is false, this uses the copy DontMyService cached from
		// the same key in its own onCreate.
		if(!isVibrate){
			isVibrate = DontMyService.m_vibe;
		}

		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        Log.e("Msg", "Service started..");
        Log.e("Msg", "SOUND :" + Integer.toString(selected_sound));

		// Falls back to "sound" when no file was ever picked in the audio list.
		more_sound = share.getString(DontPreferencesValue.SELECTED_SOUND, "sound");

			// The asset number is the index plus one; for example, SOUND 4 opens s5.MP3.
			if(selected_sound==0){
				
            	try {
					 afd = getAssets().openFd("s1.MP3");
				} catch (IOException e) {
					e.printStackTrace();
				}
            	Log.e("Msg 0", "URI :" + afd.toString());
            	
			}else if(selected_sound==1){
				
				try {
					afd = getAssets().openFd("s2.MP3");
				} catch (IOException e) {
					e.printStackTrace();
				}
            	Log.e("Msg 1", "URI :" + afd.toString());
			}else if(selected_sound==2){
				try {
					afd = getAssets().openFd("s3.MP3");
				} catch (IOException e) {
					e.printStackTrace();
				}
            	Log.e("Msg 2", "URI :" + afd.toString());
			}else if(selected_sound==3){
				try {
					afd = getAssets().openFd("s4.MP3");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(selected_sound==4){
				try {
					afd = getAssets().openFd("s5.MP3");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(selected_sound==5){
				try {
					afd = getAssets().openFd("s6.MP3");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(selected_sound==6){
				try {
					afd = getAssets().openFd("s7.MP3");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(selected_sound==7){
				try {
					afd = getAssets().openFd("s8.MP3");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(selected_sound==8){
				try {
					afd = getAssets().openFd("s9.MP3");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(selected_sound==9){
				try {
					afd = getAssets().openFd("s10.MP3");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				// For example, SELECTED_SOUND "a.mp3" gives "/sdcard/a.mp3".
				mUri = Uri.parse("/sdcard/"+more_sound);
				Log.e("Msg", mUri.toString());
            	more_check = 1;
			}

		if(more_check==1){
			// MediaPlayer.create prepares the player itself and returns null if creation fails, so
			// only looping is set here. Without a player only the vibration sounds the alarm.
			ringer = MediaPlayer.create(getApplicationContext(), mUri);
			isRingtone = ringer != null;
			if (isRingtone) {
				ringer.setLooping(true);
			}
		}else{
		
			ringer = new MediaPlayer();
			try {
            // An asset descriptor covers a slice of the packaged file, so the player needs both
            // offset and length. It can be closed once setDataSource returns.
            ringer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // Synchronous prepare, done here so startAlarm can call start() straight away.
            ringer.prepare();
            ringer.setLooping(true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With stop at 3, startAlarm() schedules no stop timer.
		stop = 3;
		context = getApplicationContext();
		// Copies the stored countdown seconds into the shared static for other screens to read.
		DontHelper.Seconds = DontPreferencesValue.getSelectInt(
				DontPreferencesValue.SECONDS, getApplicationContext());
        check = DontPreferencesValue.getbooleanOn(DontPreferencesValue.ON, getApplicationContext());

				mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				mAccelerometer = mSensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				// Each start command registers the listener again, re-arming detection after
				// startAlarm() removed it.
				mSensorManager.registerListener(listener, mAccelerometer,
						SensorManager.SENSOR_DELAY_NORMAL);
		// START_STICKY lets the system recreate the service after killing it, which runs this
		// method again and re-registers the listener.
		return Service.START_STICKY;
	}
	
	
	@Override
	public void onDestroy() {
		vibe.cancel();
		mSensorManager.unregisterListener(listener);
		if (ringer != null && ringer.isPlaying()) {
			ringer.stop();
		}
		if (ringer != null) {
			ringer.stop();
			// The player is static, so releasing it here ends it for the whole process.
			ringer.release();
		}
		stopSelf();
	}
	
	SensorEventListener listener = new SensorEventListener() {
	
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Accelerometer readings for the x, y and z axes.
			float x = event.values[0], y = event.values[1], z = event.values[2];
			
			// The first event after creation only records a baseline.
			if (mInitialized) {
			float deltaX = Math.abs(mLastX - x);
			float deltaY = Math.abs(mLastY - y);
			float deltaZ = Math.abs(mLastZ - z);
			
			// X and y changes under 2 count as noise, and only x and y decide. With deltaX 3.1 and
			// deltaY 0.5, y is cleared to 0 and the alarm starts. With 1.5 and 1.8, both are
			// cleared and equal, so nothing happens.
			if (deltaX < 2) deltaX = 0;
			if (deltaY < 2) deltaY = 0;
			
			// The baseline moves with every event, so each change is measured between consecutive
			// readings, not from the start position.
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			
			if ( deltaX > deltaY ) {
				startAlarm();
			} else if ( deltaY > deltaX ) {
				startAlarm();
			}
		} else {
				mLastX = x;
				mLastY = y;
				mLastZ = z;
				mInitialized = true;
			}
		}
	};
	
    private void startAlarm()  {
        // Removed first so more movement can't trigger again; only the next onStartCommand re-arms
        // detection.
        mSensorManager.unregisterListener(listener);
        
        if (mTimer != null) {
          mTimer.cancel();
        }
        
        Log.e("Msg", "alarm start..");
        
        check = DontPreferencesValue.getbooleanOn(
				DontPreferencesValue.STARTED, getApplicationContext());
        if(check){
             // Vibration starts at once and runs 400 ms on, 500 ms off. Repeat index 0 loops the
             // whole pattern until vibe.cancel().
             long[] pattern = { 0, 400, 500 };
             
             if(isVibrate){
                vibe.vibrate(pattern,0);
             }
             if (isRingtone) {
                // Calling start on a player that is already playing would restart nothing useful,
                // so it is skipped.
                if (!ringer.isPlaying()) {
               	 ringer.start();
                }
             }
        }else{
        	stopSelf();
        }
        if (stop < 3) {
          mTimer = new Timer();
          mTimer.scheduleAtFixedRate(new StopServiceTask(), 0, stopIntervals[stop]);
        }
    }

    /**
     * With delay 0 and a fixed rate, the first run comes at once and only clears isFirst. The
     * second run, one period later, stops everything. For example, stop 0 ends the alarm 10
     * seconds after it starts.
     */
    class StopServiceTask extends TimerTask {
      @Override
      public void run() {
        if (isFirst) {
          isFirst = false;
        } else {
          isFirst = true;
          mTimer.cancel(); // turn off the close service timer

          vibe.cancel();

          if (ringer.isPlaying()) {
            ringer.stop();
          }
          // Tells listening components that the alarm service is no longer active.
          sendBroadcast(new Intent(Intent.ACTION_MAIN).putExtra("SERVICE_STATUS", false));
          stopSelf();
        }
      }
    }
}
