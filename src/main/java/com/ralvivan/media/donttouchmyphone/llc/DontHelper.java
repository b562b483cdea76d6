/*
 * An Application subclass used as a holder for static values shared by screens and services, such
 * as the picked file name and the countdown seconds. The values live only as long as the process.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import android.app.Application;

public class DontHelper extends Application {

	protected static String user_pin;
	protected static String security_que;
	protected static String security_ans;
	protected static String change_text;
	protected static String more_audio;
	public static String first_pin;
	public static String sec_pin;
	public static int sound_pos;
	public static int timer_pos;
	public static boolean App_checker;
	public static int Seconds=0;
	/**
	 * Asset path of the font file.
	 */
	public static String roboto_font_path = "Roboto-Regular.ttf";
	
	public static int COUNTER=0; 
	
}
