/*
 * Posts an immediate notification that opens MainActivity, and forwards scheduled reminders to
 * AlarmSysService. The constructor both starts and binds that service; once the binding connects,
 * a Messenger is stored, and the alarm methods send it Messages whose arg1 is an AlarmSysService
 * code, with a Bundle for new alarms. Binding completes asynchronously, so alarm calls made before
 * onServiceConnected are silently dropped.
 */
package com.syrador.puzzle;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import cn.mividor.mobile.zjfk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyNotification {

	/**
	 * Static, so every new instance overwrites the context used by all existing instances.
	 */
	private static Context ctx;
	private Notification notification;
	private NotificationManager manager;
	private AlarmManager alarmManager;
	private Messenger mService = null;
	private boolean mBound;
	private ServiceConnection mConnection;

	public MyNotification(Context act) {
		ctx = act;
		// Starting the service as well as binding it keeps it alive when the binding ends, since
		// Android only destroys a started service once it is stopped.
		OpenAlarm();
		try {
			mConnection = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					mService = null;
					mBound = false;
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					mService = new Messenger(service);
					mBound = true;
				}
			};
			Intent intent = new Intent(ctx, AlarmSysService.class);
			// Bound through the application context so the binding is not tied to the caller's
			// lifetime; mBound stays false until the connection callback runs.
			ctx.getApplicationContext().bindService(intent, mConnection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception ex) {
			Log.e("MyNotification", "MyNotification init Error");
		}
	}

	public void PushNotificationA(String text, int id) {
		String ns = Context.NOTIFICATION_SERVICE;
		manager = (NotificationManager) ctx.getSystemService(ns);
		notification = new Notification();
		notification.icon = R.drawable.auth_phone_ensure_icon;
		notification.tickerText = text;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.when = System.currentTimeMillis();

		Intent intent = new Intent(ctx, MainActivity.class);
		// The id is the request code, so distinct ids give distinct PendingIntents, while a
		// repeated id reuses and updates the existing one.
		PendingIntent p_intent = PendingIntent.getActivity(ctx, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(ctx, "终极方块", text, p_intent);
		// Posting with an id already shown replaces that notification instead of adding another.
		manager.notify(id, notification);
	}

	public void CancelNotification() {
		closeAlarm();
	}

	// Converts "HH:mm:ss" to the next matching wall-clock time in milliseconds
	private long Date2Time(String s) {
		// Needs exactly three colon-separated integers; fewer parts throw
		// ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException.
		String[] t = s.split(":");
		int HH = Integer.parseInt(t[0]);
		int MM = Integer.parseInt(t[1]);
		int SS = Integer.parseInt(t[2]);
		
		Date d = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		String[] h = formatter.format(d).split(":");
		int hh = Integer.parseInt(h[0]);
		int mm = Integer.parseInt(h[1]);
		int ss = Integer.parseInt(h[2]);

		long time = 0;
		// Times are compared as seconds since midnight; if the target is not later than now, a day
		// is added. For example, target 08:00:00 (28800) at 09:00:00 (32400) gives 28800 − 32400 +
		// 86400 = 82800 s, 23 hours ahead, and an equal time schedules 24 hours ahead.
		if (HH * 3600 + MM * 60 + SS > hh * 3600 + mm * 60 + ss) {
			time = System.currentTimeMillis() + (HH * 3600 + MM * 60 + SS - (hh * 3600 + mm * 60 + ss)) * 1000;
		} else {
			time = System.currentTimeMillis() + (HH * 3600 + MM * 60 + SS - (hh * 3600 + mm * 60 + ss) + 60 * 60 * 24)* 1000;
		}
		return time;
	}

	public static boolean IsServerRun(Context act, String name) {
		ActivityManager manager = (ActivityManager) act
				.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> list = (ArrayList<ActivityManager.RunningServiceInfo>) manager
				.getRunningServices(30);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).service.getClassName().equals(name))
				return true;
		}
		return false;
	}

	public void PushNotification(String text, String date) {
		// Nothing is shown here; the service receives the text, the original string and the
		// computed millisecond time.
		long time = Date2Time(date);
		setAlarm(text, date, time);
	}

	public void OpenAlarm() {
		try {
			Intent intent = new Intent(ctx, AlarmSysService.class);
			ctx.startService(intent);
		} catch (Exception e) {
			Log.e("MyNotification", "OpenAlarm error");
		}
	}

	// 打开消息
	private void openMessenger() {
		// Skipped until onServiceConnected has stored the Messenger, and again after a disconnect.
		if (!mBound || mService == null)
			return;

		Message msg = Message.obtain();
		msg.arg1 = AlarmSysService.OPEN_ALARM;

		try {
			mService.send(msg);
		} catch (Exception ex) {

		}
	}

	// 发送设置闹钟
	private void setAlarm(String text, String date, long time) {
		if (!mBound || mService == null)
			return;

		Message msg = Message.obtain();
		msg.arg1 = AlarmSysService.SET_ALARM;
		Bundle bundle = new Bundle();
		bundle.putString("text", text);
		bundle.putString("date", date);
		bundle.putLong("time", time);

		// The service gets the payload under the keys text, date and time.
		msg.setData(bundle);

		try {
			mService.send(msg);
		} catch (Exception e) {
			Log.e("setAlarm", "error");
		}
	}

	// 发送关闭
	private void closeAlarm() {
		// Reached through CancelNotification; like the other senders, it does nothing while
		// unbound.
		if (!mBound || mService == null)
			return;

		Message msg = Message.obtain();
		msg.arg1 = AlarmSysService.CLOSE_ALARM;

		try {
			mService.send(msg);
		} catch (Exception e) {
			Log.e("setcloseAlarmAlarm", "error");
		}
	}

}
