/*
 * Keeps one daily reminder. add sets a single alarm a day ahead that broadcasts back to this
 * receiver, onReceive posts a notification that opens MainActivity, and cancelAll drops both the
 * pending alarm and a shown notification. add and cancelAll reach the same alarm because
 * alarmIntent always builds an equal PendingIntent.
 */
package com.qualatia.specialagent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Schedules the daily reminder and shows it when the alarm fires.
 */
public class MyReceiver extends BroadcastReceiver {

	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "reminder";

	/** Schedules one reminder a day from now. */
	public static void add(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A one-shot alarm, not a repeating one, and RTC_WAKEUP wakes the device at that
		// wall-clock time. Calling add again replaces the earlier alarm, because the PendingIntent
		// is the same.
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarmIntent(context));
	}

	/** Cancels the scheduled reminder and removes one that is shown. */
	public static void cancelAll(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent(context));
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}

	private static PendingIntent alarmIntent(Context context) {
		// The fixed request code 0 and an explicit intent for this class make every call give an
		// equal PendingIntent.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, MyReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from Android 8 on, and creating one again with an existing
		// id is allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		PendingIntent openGame = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.logo)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_text))
				.setContentIntent(openGame)
				.setAutoCancel(true);
		// The fixed id makes a new reminder replace one already shown, and lets cancelAll remove
		// it.
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
