/*
 * Receives the broadcasts that AlarmSysService schedules, and for its own action posts a
 * notification through MyNotification using the text and type extras.
 */
package com.syrador.puzzle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver
{
	private MyNotification m_notification;
	private String text = "";
	private long time;
	private int type;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	try {
			// A broadcast without an action makes getAction() null, so the equals call throws; the
			// catch below logs it and nothing is posted.
			if (intent.getAction().equals(AlarmSysService.ACTION)) {
				text = intent.getStringExtra("text");
				time = intent.getLongExtra("time", 0);
				type = intent.getIntExtra("type", 0);
				
				// Removes the extras from this delivered Intent object only after their values
				// have been copied into the fields.
				intent.removeExtra("text");
				intent.removeExtra("time");
				intent.removeExtra("type");
				
				m_notification = new MyNotification(context);
				m_notification.PushNotificationA(text, type);
			}
		} catch (Exception e) {
			Log.e("AlarmReceiver", "onReceive error");
		}
    }
    
}
