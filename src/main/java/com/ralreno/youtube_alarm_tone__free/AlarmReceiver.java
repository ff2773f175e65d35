package com.ralreno.youtube_alarm_tone__free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Receives the broadcasts that Alarm_wake_up_service arms: the wake-up alarm opens the player,
 * the network-up alarms bring Wi-Fi or mobile data up, and a restart arms the alarms again.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action matches no branch, because each equals is called on the constant and not
		// on the action.
		String action = intent.getAction();
		Log.d("Youtube alarm", "receive " + action);
		if (Alarm_wake_up_service.WakeUp_action.equals(action)) {
			Intent player_intent = new Intent(context, Youtube_Video_New_API_Player.class);
			// A receiver has no activity task to start into, so Android refuses startActivity from
			// here without FLAG_ACTIVITY_NEW_TASK.
			player_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(player_intent);
		} else if (Alarm_wake_up_service.WiFi_Up_action.equals(action)) {
			((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		} else if (Alarm_wake_up_service.Wireless_Up_action.equals(action)) {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
		} else if (Alarm_wake_up_service.Boot_action.equals(action)) {
			// AlarmManager alarms do not survive a restart, so the service is started to arm them
			// again.
			context.startService(new Intent(context, Alarm_wake_up_service.class));
		}
	}
}
