/*
 * Keeps a receiver for screen-off and the DISABLED action registered for as long as the service
 * lives. Each screen-off starts ScreenLockService if the stored lock switch is on, and DISABLED
 * makes the service stop itself.
 */
package ir.lormeto.amzayi.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import unnamed.PreferenceStore;

/** Runs while the lock is enabled and shows the lock screen each time the screen turns off. */
public class LockStateService extends Service {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SettingsActivity sends DISABLED after storing the lock as off
            if ("DISABLED".equals(intent.getAction()))
                stopSelf();
            else if (PreferenceStore.getBoolean("KEY_ENABLE_LOCKSCREEN", false))
                startService(new Intent(context, ScreenLockService.class));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceStore.init(getApplicationContext());
        // Android delivers screen-off only to receivers registered in code, so the lock appears
        // only while this service is running.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction("DISABLED");
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so if the system kills the service it may recreate it, and onCreate then
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
