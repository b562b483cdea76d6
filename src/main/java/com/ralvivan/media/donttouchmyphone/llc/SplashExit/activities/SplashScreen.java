package com.ralvivan.media.donttouchmyphone.llc.SplashExit.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvivan.media.donttouchmyphone.llc.DontActivityHome;

/**
 * The launcher, also opened from the notification: it hands straight on to DontActivityHome.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, DontActivityHome.class));
        finish();
    }
}
