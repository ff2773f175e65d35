/*
 * Schedules a daily wake-up broadcast at the time saved in shared preferences, plus an optional
 * earlier broadcast to bring up mobile data or WiFi. Each start re-reads the "Alarm_Data"
 * preferences in onStart, sets the network flags and calls SetAlarmManager. SetAlarmManager
 * cancels earlier schedules and registers new repeating RTC_WAKEUP alarms that go out as
 * broadcasts by action string.
 */
package com.ralreno.youtube_alarm_tone__free;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

/**
 * A started service: onStart fills the time fields and network flags that SetAlarmManager reads,
 * so SetAlarmManager must run after them.
 */
public class Alarm_wake_up_service extends Service{

    /**
     * Action of the daily alarm broadcast; the two actions below are sent ahead of it to raise
     * mobile data or WiFi.
     */
    public static final String WakeUp_action = "com.ralreno.youtube_alarm_tone.wake_up";
    public static final String Wireless_Up_action = "com.ralreno.youtube_alarm_tone.wireless_up";
    public static final String WiFi_Up_action = "com.ralreno.youtube_alarm_tone.wifi_up";
    public static final String Boot_action = Intent.ACTION_BOOT_COMPLETED;
    private int setting_hour = 0;
    private int setting_Minute = 0;
    private static PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    private AlarmManager alarmManager_network_up;
    private static PendingIntent pendingIntent_network_up;
    private static PendingIntent pendingIntent_network_stop_wifi;
    private static PendingIntent pendingIntent_network_stop_3g;
    private boolean Smart_WiFi = false;
    private boolean Smart_Mobile = false;
    private AlarmReceiver mreceiver;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public void onCreate() {
        Log.d("Youtube alarm", "onCreate");
    }

    public void onStart(Intent intent, int startId)
    {
        Log.d("Youtube alarm", "service start");
        SharedPreferences parameter_settings= getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE);
        // If no time was saved, both values default to 1, giving 01:01.
        setting_hour=parameter_settings.getInt("Setting_Hours",1);
        setting_Minute=parameter_settings.getInt("Setting_Minute",1);
        Log.d("Youtube alarm", "time="+setting_hour+":"+setting_Minute);
        // When the alarm is off nothing is scheduled, and alarms set by an earlier start are left
        // as they were.
        if(parameter_settings.getBoolean("Alarm_ON",false)) {
            // The service keeps running between starts, so the flags of an earlier start are cleared.
            Smart_WiFi = false;
            Smart_Mobile = false;
            if (parameter_settings.getBoolean("WiFi", false)) {
                Smart_WiFi = true;
                Smart_Mobile = false;
            }
            // Checked after WiFi, so when both preferences are true, mobile data wins and the WiFi
            // flag is cleared.
            if (parameter_settings.getBoolean("MobleNetwork", false)){
                Smart_Mobile=true;
                Smart_WiFi=false;
            }
            SetAlarmManager();
        }
    }

    public void SetAlarmManager() {
        Intent intent_B = new Intent(WakeUp_action);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent_B, 0);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager_network_up = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Keeps today's date and sets the saved hour and minute.
        calendar.set(Calendar.HOUR_OF_DAY, setting_hour);
        calendar.set(Calendar.MINUTE, setting_Minute);
        calendar.set(Calendar.SECOND, 0);
        Log.d("Youtube alarm","calendar"+calendar.getTime().getMonth()+"/"+ calendar.getTime().getDate()+"/"+ calendar.getTime().getHours());

        // If that moment has already passed, the alarm moves a day ahead: at 08:30, a 07:15
        // setting gives tomorrow at 07:15.
        if (calendar.getTimeInMillis() < System.currentTimeMillis())
        {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Clears the schedule left by an earlier start before the new daily repeat is set.
        alarmManager.cancel(pendingIntent);
// 一天一次
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);


        Intent intent_M = new Intent(Wireless_Up_action);
        Intent intent_W = new Intent(WiFi_Up_action);

        // Both network broadcasts are cancelled on every call, so switching network type or
        // turning both off leaves no earlier pre-alarm running.
        pendingIntent_network_stop_wifi = PendingIntent.getBroadcast(this, 0, intent_W, 0);
        alarmManager_network_up.cancel(pendingIntent_network_stop_wifi);
        pendingIntent_network_stop_3g = PendingIntent.getBroadcast(this, 0, intent_M, 0);
        alarmManager_network_up.cancel(pendingIntent_network_stop_3g);


        // The network is brought up shortly before the alarm itself fires
        if (Smart_Mobile == true&&Smart_WiFi == false){
            pendingIntent_network_up = PendingIntent.getBroadcast(this, 0, intent_M, 0);
            // A 120000 ms lead is two minutes: for a 07:00 alarm, mobile data is raised at
            // 06:58:00 each day.
            int period = 120000;
            alarmManager_network_up.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() - period, AlarmManager.INTERVAL_DAY, pendingIntent_network_up);
        } else if (Smart_WiFi == true&&Smart_Mobile == false){
            pendingIntent_network_up = PendingIntent.getBroadcast(this, 0, intent_W, 0);
            // A 30000 ms lead: for a 07:00 alarm, WiFi is raised at 06:59:30. With neither flag
            // set, no network alarm is registered.
            int period = 30000;
            alarmManager_network_up.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() - period, AlarmManager.INTERVAL_DAY, pendingIntent_network_up);
        }



    }


    public void onDestroy() {
        Log.d("Youtube alarm", "Destroy Service");
        super.onDestroy();
    }

}
