/*
 * Drives the alarm settings screen through Robolectric and checks what reaches the Alarm_Data
 * preferences and the shadow AlarmManager. The save helper clicks Save, takes the service intent
 * that Save recorded and runs that service. armed and fireNext then find or fire the scheduled
 * alarms by the action their broadcast carries. Firing idles the main looper, so AlarmReceiver's
 * onReceive runs before the test checks its effect. The tests cover the saved fields, trigger
 * times and network lead times, the alarm-off case, the network and wake-up broadcasts, and boot.
 */
package com.ralreno.youtube_alarm_tone__free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TimePicker;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Setting the alarm, arming it, and what its broadcasts do. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same file and mode that Alarm_Setting reads and writes, so the asserts see exactly what Save
     * committed.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("Alarm_Data", Context.MODE_PRIVATE);
    /**
     * Records every alarm the service arms in the application's AlarmManager, so counts cover
     * everything armed so far in the current test.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    /**
     * Null at the start of each test, because JUnit makes a new instance per test; built on the
     * first save, so later saves in the same test rerun onStartCommand on the same service.
     */
    private ServiceController<Alarm_wake_up_service> service;

    /** Sets the screen as a user does, saves, and runs the service that Save started; once started, it keeps running. */
    private void save(int hour, boolean on, boolean wifi, boolean mobile) {
        Alarm_Setting setting = Robolectric.setupActivity(Alarm_Setting.class);
        TimePicker picker = setting.findViewById(R.id.time_picker);
        picker.setCurrentHour(hour);
        // The minute is fixed at 30, so every trigger time in these tests falls on :30.
        picker.setCurrentMinute(30);
        ((CheckBox) setting.findViewById(R.id.alarm_on_checkBox)).setChecked(on);
        ((CheckBox) setting.findViewById(R.id.wifi_checkBox)).setChecked(wifi);
        ((CheckBox) setting.findViewById(R.id.mobile_checkBox)).setChecked(mobile);
        // Save commits the fields and calls startService; Robolectric only records that intent, so
        // nothing is armed until the service is run below.
        setting.findViewById(R.id.save_button).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Alarm_wake_up_service.class.getName(), started.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(Alarm_wake_up_service.class, started).create();
        }
        // Each save issues a fresh start command, and the asserts expect the service to arm alarms
        // again from the saved fields each time.
        service.startCommand(0, 1);
    }

    private static String action(ScheduledAlarm alarm) {
        // The saved intent's action tells which broadcast the alarm's PendingIntent sends.
        return shadowOf(alarm.operation).getSavedIntent().getAction();
    }

    /** The armed alarm that broadcasts this action. */
    private ScheduledAlarm armed(String broadcast) {
        // Returns the first alarm with that action; if none matches, the test fails instead of
        // getting null.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action(alarm).equals(broadcast)) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm armed for " + broadcast);
    }

    /** Fires the earliest alarm as the device would, and delivers its broadcast. */
    private String fireNext() {
        // Takes the alarm with the earliest trigger, so a network-up alarm armed ahead of the
        // wake-up fires first.
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        // The broadcast is posted to the main looper; idling it makes the receiver act before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return action(alarm);
    }

    @Test
    public void savingArmsTheWakeUpAlarmAndWifiHalfAMinuteBefore() {
        TimePicker fresh = Robolectric.setupActivity(Alarm_Setting.class).findViewById(R.id.time_picker);
        // With nothing saved, onCreate sets hour 1 and minute 1; joining the two Integers gives
        // "1:1", not "01:01".
        assertEquals("01:01 before anything is saved", "1:1", fresh.getCurrentHour() + ":" + fresh.getCurrentMinute());
        save(7, true, true, false);
        assertEquals(30, prefs.getInt("Setting_Minute", 0));
        assertEquals(7, prefs.getInt("Setting_Hours", 0));
        assertTrue(prefs.getBoolean("Alarm_ON", false));
        assertTrue(prefs.getBoolean("WiFi", false));
        assertFalse(prefs.getBoolean("MobleNetwork", true));

        // With Wi-Fi checked and mobile unchecked, exactly two alarms are armed: the wake-up alarm
        // and the Wi-Fi-up alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());
        ScheduledAlarm wakeUp = armed(Alarm_wake_up_service.WakeUp_action);
        ScheduledAlarm wifi = armed(Alarm_wake_up_service.WiFi_Up_action);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(wakeUp.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        long ahead = wakeUp.getTriggerAtMs() - System.currentTimeMillis();
        // If 07:30 has already passed today, the trigger must be tomorrow's, so it is always in
        // the future and at most one day ahead.
        assertTrue("the next 07:30, today or tomorrow", ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManager.INTERVAL_DAY, wakeUp.getIntervalMs());
        // The Wi-Fi lead is 30000 ms, so a 07:30:00 wake-up puts the Wi-Fi alarm at 07:29:30.
        assertEquals(wakeUp.getTriggerAtMs() - 30000, wifi.getTriggerAtMs());

        // A new screen must read back what Save stored.
        Alarm_Setting again = Robolectric.setupActivity(Alarm_Setting.class);
        assertEquals(7, (int) ((TimePicker) again.findViewById(R.id.time_picker)).getCurrentHour());
        assertTrue(((CheckBox) again.findViewById(R.id.wifi_checkBox)).isChecked());
    }

    @Test
    public void mobileWinsOverWifiWithTwoMinutesLeadAndNoNetworkLeavesOnlyTheWakeUp() {
        // With both networks checked, only the mobile alarm is armed, 120000 ms before the
        // wake-up; for 06:30 that is 06:28.
        save(6, true, true, true);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(armed(Alarm_wake_up_service.WakeUp_action).getTriggerAtMs() - 120000,
                armed(Alarm_wake_up_service.Wireless_Up_action).getTriggerAtMs());

        // Saving again replaces the earlier alarms: the count falls to one wake-up alarm, so the
        // mobile alarm did not stay armed.
        save(6, true, false, false);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(Alarm_wake_up_service.WakeUp_action, action(alarms.getScheduledAlarms().get(0)));
    }

    @Test
    public void nothingIsArmedWhileTheAlarmIsOff() {
        // With the alarm switch off, nothing is armed, even with Wi-Fi checked.
        save(7, false, true, false);
        assertFalse(prefs.getBoolean("Alarm_ON", true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void theArmedAlarmsBringTheNetworkUpThenOpenThePlayer() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Wi-Fi starts off, so the assert after the first firing shows that the receiver turned it
        // on.
        wifi.setWifiEnabled(false);
        save(7, true, true, false);
        assertEquals(Alarm_wake_up_service.WiFi_Up_action, fireNext());
        assertTrue(wifi.isWifiEnabled());
        assertEquals(Alarm_wake_up_service.WakeUp_action, fireNext());
        // The receiver adds FLAG_ACTIVITY_NEW_TASK to start the player from a context that is not
        // an activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Youtube_Video_New_API_Player.class.getName(), opened.getComponent().getClassName());

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDataEnabled(false);
        // This second save reuses the same service; with only mobile checked, the earliest alarm
        // is now the mobile one, two minutes ahead.
        save(7, true, false, true);
        assertEquals(Alarm_wake_up_service.Wireless_Up_action, fireNext());
        assertTrue(telephony.isDataEnabled());
    }

    @Test
    public void bootStartsTheServiceThatArmsTheAlarm() {
        // Only Alarm_ON is set, so once started the service should arm just the wake-up alarm.
        prefs.edit().putBoolean("Alarm_ON", true).commit();
        // Delivered when the looper idles; the next asserts expect this broadcast to start
        // Alarm_wake_up_service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Alarm_wake_up_service.class.getName(), started.getComponent().getClassName());
        // The service is run by hand, as save does, because Robolectric only records the start.
        Robolectric.buildService(Alarm_wake_up_service.class, started).create().startCommand(0, 1);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
