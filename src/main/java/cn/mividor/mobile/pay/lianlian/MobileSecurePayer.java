/*
 * Holds a monitor object and a service connection whose connect callback calls notify on that
 * monitor, waking a thread that waits on it once the service binds. pay takes order text, a
 * Handler, a message code, an activity and a test flag, and returns true without using any of
 * them.
 */
package cn.mividor.mobile.pay.lianlian;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class MobileSecurePayer {
    static final String TAG = "MobileSecurePayer";
    Integer lock = 0;
    boolean mbPaying = false;
    Activity mActivity = null;

    private ServiceConnection mSecurePayConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                synchronized (lock) {
                    lock.notify();
                }
            } catch (Exception e) {
                Log.d(TAG, e.getLocalizedMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };


    public boolean pay(final String strOrderInfo, final Handler callback, final int myWhat,
                       final Activity activity, final boolean isTest) {
        return true;
    }
}
