/*
 * Static helpers for the app's default shared preferences, plus the key names the screens and
 * services share. Every setter opens an editor, writes one value and commits synchronously.
 * Getters return false, 0 or "" when a key is missing. The "On", "Off" and "Item" boolean variants
 * read and write the same way; they differ only by name.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DontPreferencesValue {

	public static final String PREF_NAME = "MConnect";
	public static final String ALARMTYPES = "ALARMTYPES";
	public static final int MODE = Context.MODE_PRIVATE;
	public static final String NUM_SENS = "NUM_SENS";
	/**
	 * Index of the built-in sound: 0 to 9 choose an asset in DontAlarmService, and any other value
	 * makes it play the file named under SELECTED_SOUND.
	 */
	public static final String SOUND ="SOUND";
	public static final String VIBRATE = "VIBRATE";
	public static final String TIMER = "TIMER";
	/**
	 * Bare file name under /sdcard/, written when a file is tapped in the audio list.
	 */
	public static final String SELECTED_SOUND = "SELECTED_SOUND";
	public static final String SERVICE_CHECKER = "SERVICE_CHECKER";
	public static final String APP_CHECKER = "APP_CHECKER";
	public static final String TRIGGER = "TRIGGER";
	public static final String COUNTER = "COUNTER";
	/**
	 * Countdown length in seconds; DontMyService overwrites it on every tick with the seconds
	 * left.
	 */
	public static final String SECONDS = "SECONDS";
	public static final String ON = "ON";
	/**
	 * Set by DontMyService when its countdown ends.
	 */
	public static final String STARTED = "STARTED";
	public static final String VIBRATOR = "VIBRATOR";
	public static final String LOCK_PIN_CODE = "LOCK_PIN_CODE";
	public static final String PASSWORD_ON = "PASSWORD_ON";
	public static final String SECURITY_QUE = "SECURITY_QUE";
	public static final String SECURITY_ANS = "SECURITY_ANS";
	

	
	public static final String ITEM_NAME_KEY = "ITEM_NAME";
	public static final String Radio = "ITEM_ID";
	
	/**
	 * commit blocks until the write finishes, so a reader right after this call sees the new
	 * value.
	 */
	public static void setSelectItem(String key, Float value, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public static void setSelectInt(String key, int value, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void setradioItem(String key, String value, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getradioItem(String key, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Behaves the same as getSelectItemName; missing keys give "".
		return pref.getString(key, "");
	}
	
	public static void setbooleanItem(String key, boolean value, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * Stores the value exactly as passed, despite the name; DontMyService calls setbooleanOff(ON,
	 * true), which stores true.
	 */
	public static void setbooleanOff(String key, boolean value, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * Stores the value exactly as passed, the same as setbooleanOff and setbooleanItem.
	 */
	public static void setbooleanOn(String key, boolean value, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static boolean getbooleanItem(String key, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Missing keys read as false, as in getbooleanOff and getbooleanOn.
		return pref.getBoolean(key, false);
	}
	
	public static boolean getbooleanOff(String key, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(key, false);
	}
	
	
	public static boolean getbooleanOn(String key, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(key, false);
	}
	
	public static float getSelectItem(String key, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Missing keys read as 0f.
		return pref.getFloat(key, 0);
	}

	public static int getSelectInt(String key, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Missing keys read as 0; for SECONDS, that gives DontMyService a one-second countdown.
		return pref.getInt(key, 0);
	}
	
	public static String getSelectItemName(String key, Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getString(key, "");
	}

	/** 
	 * Sets the preference.
	 * @param key
	 * @param value
	 * @param context
	 */
	public static void setSelectItemName(String key, String value, Context context) {
		// The string write pairs with getSelectItemName and getradioItem, which read the same
		// default preferences.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
}
