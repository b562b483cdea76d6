/*
 * Shows the saved alarm settings and writes them back through DontPreferencesValue when Save is
 * tapped. onCreate fills each spinner from its string array before restoring the saved position,
 * so a stored TIMER or SOUND value is an index into that array. The save handler writes the timer,
 * sound and vibration values, then stores or removes the trigger message. It opens the audio list
 * when the last sound entry is chosen, and closes this screen in every case.
 */
package com.ralvivan.media.donttouchmyphone.llc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Sets the arming delay (TIMER, an index into DontActivityHome.startIntervals), the alarm sound
 * (SOUND), vibration (VIBRATOR) and the trigger message (TRIGGER). The last sound entry, a sound of
 * one's own, opens DontActivityAudioList, which saves SELECTED_SOUND.
 */
public class DontActivitySettings extends Activity {
	/**
	 * These fields are package-visible, and the tests read sp_timer and sp_sound directly to set
	 * and check positions.
	 */
	DontCustomSpinner sp_timer, sp_sound;
	CheckBox cb_vibrator;
	EditText et_trigger;
	Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dont_activity_settings);
		sp_timer = (DontCustomSpinner) findViewById(R.id.sp_timer);
		sp_sound = (DontCustomSpinner) findViewById(R.id.sp_sound);
		cb_vibrator = (CheckBox) findViewById(R.id.cb_vibrator);
		et_trigger = (EditText) findViewById(R.id.et_trigger);
		btn_save = (Button) findViewById(R.id.btn_save);

		// The values must be loaded before setSelection below, because a position can only be
		// selected once the spinner holds entries.
		sp_timer.initializeStringValues(getResources().getStringArray(R.array.timer_values));
		sp_sound.initializeStringValues(getResources().getStringArray(R.array.sound_values));
		sp_timer.setSelection(DontPreferencesValue.getSelectInt(DontPreferencesValue.TIMER, this));
		sp_sound.setSelection(DontPreferencesValue.getSelectInt(DontPreferencesValue.SOUND, this));
		cb_vibrator.setChecked(DontPreferencesValue.getbooleanItem(DontPreferencesValue.VIBRATOR, this));
		et_trigger.setText(DontPreferencesValue.getSelectItemName(DontPreferencesValue.TRIGGER, this));

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read once so that the value saved and the value compared with
				// the last entry are the same.
				int sound = sp_sound.getSelectedItemPosition();
				DontPreferencesValue.setSelectInt(DontPreferencesValue.TIMER,
						sp_timer.getSelectedItemPosition(), DontActivitySettings.this);
				DontPreferencesValue.setSelectInt(DontPreferencesValue.SOUND, sound, DontActivitySettings.this);
				DontPreferencesValue.setbooleanItem(DontPreferencesValue.VIBRATOR,
						cb_vibrator.isChecked(), DontActivitySettings.this);
				String trigger = et_trigger.getText().toString();
				if (trigger.isEmpty()) {
					// Without a message the home screen shows its own, "Emergency Trigger".
					PreferenceManager.getDefaultSharedPreferences(DontActivitySettings.this).edit()
							.remove(DontPreferencesValue.TRIGGER).commit();
				} else {
					DontPreferencesValue.setSelectItemName(DontPreferencesValue.TRIGGER, trigger,
							DontActivitySettings.this);
				}
				// The last entry stands for a sound file of the user's own. For example, with 11
				// entries, position 10 opens the audio list, which saves SELECTED_SOUND.
				if (sound == sp_sound.getCount() - 1) {
					startActivity(new Intent(DontActivitySettings.this, DontActivityAudioList.class));
				}
				// The screen finishes even after starting the audio list, so leaving that list
				// does not return here.
				finish();
			}
		});
	}
}
