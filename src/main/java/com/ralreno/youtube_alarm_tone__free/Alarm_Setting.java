package com.ralreno.youtube_alarm_tone__free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * The launcher screen: the alarm time, the alarm switch, the network to bring up before the
 * alarm and the chosen tone. Save stores them in Alarm_Data and lets the service arm the alarm.
 */
public class Alarm_Setting extends Activity {

	/**
	 * Set in onCreate and read only when Save is clicked, so they are never null by then.
	 */
	private TimePicker Time_Picker;
	private CheckBox Alarm_On_Check, WiFi_Check, Mobile_Check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_setting);

		// The same "Alarm_Data" store is read by the service, the browser and the player, so each
		// key must be spelled exactly as here, "MobleNetwork" included.
		SharedPreferences parameter_settings = getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE);
		Time_Picker = (TimePicker) findViewById(R.id.time_picker);
		Time_Picker.setIs24HourView(true);
		// The service's own default, 01:01, when nothing is saved yet.
		Time_Picker.setCurrentHour(parameter_settings.getInt("Setting_Hours", 1));
		Time_Picker.setCurrentMinute(parameter_settings.getInt("Setting_Minute", 1));
		Alarm_On_Check = (CheckBox) findViewById(R.id.alarm_on_checkBox);
		Alarm_On_Check.setChecked(parameter_settings.getBoolean("Alarm_ON", false));
		WiFi_Check = (CheckBox) findViewById(R.id.wifi_checkBox);
		WiFi_Check.setChecked(parameter_settings.getBoolean("WiFi", false));
		Mobile_Check = (CheckBox) findViewById(R.id.mobile_checkBox);
		Mobile_Check.setChecked(parameter_settings.getBoolean("MobleNetwork", false));
		((TextView) findViewById(R.id.tone_title_textView)).setText(parameter_settings.getString("Alarm_Tone_Title", ""));

		findViewById(R.id.choose_tone_button).setOnClickListener(ChooseToneBtnOnClickListener);
		findViewById(R.id.save_button).setOnClickListener(SaveBtnOnClickListener);
	}

	private View.OnClickListener ChooseToneBtnOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The browser's "selected" button opens a new setting screen, so this one closes.
			startActivity(new Intent(Alarm_Setting.this, YoutubeBrowser.class));
			finish();
		}
	};

	private View.OnClickListener SaveBtnOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Log.d("Youtube alarm", "Save setting");
			// commit() writes before it returns, so the service started next reads the values just
			// saved.
			getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE).edit()
			.putInt("Setting_Hours", Time_Picker.getCurrentHour())
			.putInt("Setting_Minute", Time_Picker.getCurrentMinute())
			.putBoolean("Alarm_ON", Alarm_On_Check.isChecked())
			.putBoolean("WiFi", WiFi_Check.isChecked())
			.putBoolean("MobleNetwork", Mobile_Check.isChecked()).commit();
			// Started on every save, even with the alarm off: AlarmTest shows a save with Alarm_ON
			// false leaves nothing armed, and a save with fewer networks leaves fewer alarms.
			startService(new Intent(Alarm_Setting.this, Alarm_wake_up_service.class));
		}
	};
}
