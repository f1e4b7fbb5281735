/*
 * Schedules local notifications with AlarmManager and shows them when the alarm broadcast comes
 * back to this receiver. startAlarm builds a broadcast PendingIntent keyed by the notification id,
 * sets a one-shot or daily wake-up alarm, and records the id in SharedPreferences. onReceive turns
 * the intent extras into a notification posted under that id. clearNotification reads the recorded
 * ids to cancel each alarm, then removes all shown notifications.
 */
package com.altaren.snmg;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地推送：用AlarmManager定时，到时显示通知
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL = "local_notify";
	private static final String PREFS = "AlarmReceiver";

	/**
	 * Alarms match by request code and target component, not by extras, so the id alone names an
	 * alarm. When an id is reused, FLAG_UPDATE_CURRENT puts the new extras into the existing
	 * PendingIntent.
	 */
	private static PendingIntent alarmIntent(Context context, String name, String title, String message, int id) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("name", name);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("id", id);
		return PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** time秒后通知；repeat时每天重复 */
	public static void startAlarm(String name, String title, String message, int time, int id, boolean repeat) {
		// The context comes from MainActivity.activity, so that field must be set before any alarm
		// is scheduled.
		Context context = MainActivity.activity;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = alarmIntent(context, name, title, message, id);
		// Converts seconds to epoch milliseconds, and 1000L keeps the product a long. For time =
		// 3600 the alarm fires an hour from now, and with repeat every 24 hours after that.
		long at = System.currentTimeMillis() + time * 1000L;
		if (repeat) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, at, AlarmManager.INTERVAL_DAY, pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, at, pi);
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The set from getStringSet is copied before adding because that set must not be changed
		// in place. A repeated id stays a single entry.
		Set<String> ids = new HashSet<String>(prefs.getStringSet("ids", new HashSet<String>()));
		ids.add(String.valueOf(id));
		prefs.edit().putStringSet("ids", ids).commit();
	}

	/** 取消所有定时并清除已显示的通知 */
	public static void clearNotification(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		for (String id : prefs.getStringSet("ids", new HashSet<String>())) {
			// The extras are null here because cancel only needs a PendingIntent that matches by
			// request code and component.
			am.cancel(alarmIntent(context, null, null, null, Integer.parseInt(id)));
		}
		prefs.edit().remove("ids").commit();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Re-creating a channel that already exists keeps it, so this can run on every alarm.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Notice", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(context, MainActivity.class);
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("message"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
		// Reusing an id replaces the notification already shown under it; a missing extra posts
		// under id 0.
		nm.notify(intent.getIntExtra("id", 0), builder.build());
	}
}
