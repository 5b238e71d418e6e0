/*
 * Keeps every scheduled reminder in textList together with its PendingIntent, so that a later
 * close can cancel them all. Each SET_ALARM entry gets as its type the list size at that moment,
 * and that type is also its PendingIntent request code. An entry whose text and date both equal an
 * existing entry's is dropped.
 */
package com.syrador.puzzle;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.util.ArrayList;

/**
 * Bound service driven through mMessenger. In the handler, SET_ALARM schedules one repeating
 * alarm and CLOSE_ALARM cancels every scheduled one.
 */
public class AlarmSysService extends Service
{
	private AlarmManager alarmManager;
	/**
	 * Owns each scheduled entry; CLOSE_ALARM cancels them through the PendingIntents stored here
	 * and then empties the list.
	 */
	private ArrayList<MessageText> textList;
	/**
	 * Holds the list size taken just before the latest SET_ALARM entry was built.
	 */
	private int index;
	public static final int OPEN_ALARM = 1;
	public static final int SET_ALARM = 2;
	public static final int CLOSE_ALARM = 3;
	public static final String ACTION = "com.syrador.action.MyAction";
	public Messenger mMessenger;
	
    @Override
    public IBinder onBind(Intent arg0) {
    	IBinder binder = null;
    	try {
			binder = mMessenger.getBinder();
		} catch (Exception e) {
			Log.e("AlarmSysService", "onBind error");
		}
		return binder;
    }
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate()
	{
		try {
			textList = new ArrayList<MessageText>();
			mMessenger = new Messenger(new MyHandler_Alarm());
			alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			super.onCreate();
		} catch (Exception e) {
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns -1 only if the superclass call throws.
		int ret = -1;
		try {
			ret = super.onStartCommand(intent, flags, startId);
		} catch (Exception e) {
			Log.e("AlarmSysService", "onStartCommand error");
		}
		return ret;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	
	private void openAlarms(MessageText text) {
		try {
			if (!isSame(text)) {
				
				Intent intent = new Intent(this, AlarmReceiver.class);
				intent.setAction(ACTION);
				intent.putExtra("text", text.getText());
				intent.putExtra("time", text.getTime());
				intent.putExtra("type", text.getType());

				// The request code is the entry's type, so entries 0, 1 and 2 get distinct
				// PendingIntents even though their intents share the same action and component.
				PendingIntent sender = PendingIntent.getBroadcast(this, text.getType(), intent, 0);
				text.setIntent(sender);
						
				textList.add(text);
				Log.e("AlarmSysService", "time = " +text.getTime()+",text =" +text.getText() +", type = "+ text.getType());
				
				// Fires first at text.getTime(), read as wall-clock milliseconds (RTC_WAKEUP wakes
				// the device), then repeats at the fixed interval given in milliseconds.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, text.getTime(), 50065408L, sender);
			
			}
		} catch (Exception e) {
		}
	}
	  
	/**
	 * A null text in a stored entry makes equals throw; the catch then returns false, so the new
	 * entry is treated as not a duplicate.
	 */
	private boolean isSame(MessageText text) {
		try {
			for (int j = 0; j < textList.size(); j++) {
				if (textList.get(j).getText().equals(text.getText())) {
					if (textList.get(j).getDate().equals(text.getDate())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	class MyHandler_Alarm extends Handler {
		@Override
		public void handleMessage(Message msg) {

			MessageText mess;
			switch (msg.arg1) {
			case SET_ALARM:
				mess = new MessageText();
				// With two entries already stored, the new entry gets type 2. A duplicate that
				// openAlarms later rejects still updates index.
				index = textList.size();
				mess.setText(msg.getData().getString("text"));
				mess.settime(msg.getData().getLong("time", 0));
				mess.setDate(msg.getData().getString("date"));
				mess.setType(index);
				
				openAlarms(mess);
				break;
				
			case CLOSE_ALARM:
				for (int j = 0; j < textList.size(); j++)
				{
					Log.e("close","清除: text = " +textList.get(j).getText() + ", type = "+ textList.get(j).getType());
					try {
						alarmManager.cancel(textList.get(j).getIntent());
					} catch (Exception e) {
					}
					
				}
				// Cleared after cancelling, so the next SET_ALARM starts again at type 0.
				textList.clear();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
