/*
 * Adds a full-screen view over other apps through the window manager, and once it is unlocked
 * removes the view and stops. showLock builds the view once per service instance and picks its
 * background and unlock mode from the stored settings. The listener it installs calls unlock,
 * which plays the optional tone and vibration, removes the view and clears lockView.
 * PreferenceStore.init must run before any setting is read.
 */
package ir.lormeto.amzayi.Service;

import android.app.Service;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import java.io.File;

import ir.lormeto.amzayi.R;
import ir.lormeto.amzayi.Ui.GestureLockActivity;
import ir.lormeto.amzayi.Ui.WallpaperActivity;
import unnamed.PreferenceStore;

/** Lays the lock screen over everything until it is unlocked, then stops. */
public class ScreenLockService extends Service {

    /**
     * Set from showLock until unlock; while it is non-null, further start commands do nothing.
     */
    private View lockView;
    /**
     * Where the last finger-down landed; it is compared with the finger-up point to measure the
     * swipe.
     */
    private float downX;
    private float downY;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // PREVIEW_LOCK from the settings screen and a start from LockStateService both show it
        if (lockView == null)
            showLock();
        // Not sticky, so a killed lock is not brought back until the next screen-off or preview
        // starts the service.
        return START_NOT_STICKY;
    }

    private void showLock() {
        PreferenceStore.init(getApplicationContext());
        lockView = LayoutInflater.from(this).inflate(R.layout.lock_screen, null);
        // TYPE_PHONE lets the view sit over other apps, which needs the draw-over-other-apps
        // permission.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        File wallpaper = new File(getFilesDir(), WallpaperActivity.FILE_NAME);
        // The live wallpaper wins over a picked picture, and the picture wins over the fixed
        // colour. WallpaperActivity stores the live wallpaper as off when it saves a picture, so a
        // new picture shows.
        if (PreferenceStore.getBoolean("KEY_SHOW_LIVEWALLPAPER", false))
            params.flags |= LayoutParams.FLAG_SHOW_WALLPAPER;
        else if (wallpaper.exists())
            lockView.setBackground(Drawable.createFromPath(wallpaper.getPath()));
        else
            lockView.setBackgroundColor(Color.rgb(26, 35, 126));

        final TextView message = (TextView) lockView.findViewById(R.id.gestureMessage);
        GestureOverlayView gestureView = (GestureOverlayView) lockView.findViewById(R.id.gestureView);
        // Gesture mode needs both the switch and a saved gesture; with the switch on but nothing
        // recorded, the swipe mode below is used.
        if (PreferenceStore.getBoolean("ENABLE_GESTURE", false) && GestureLockActivity.hasGesture(this)) {
            // Only the saved gesture unlocks
            message.setText(R.string.draw_gesture);
            gestureView.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
                @Override
                public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
                    if (GestureLockActivity.matches(ScreenLockService.this, gesture))
                        unlock();
                    else
                        message.setText(R.string.wrong_gesture);
                }
            });
        } else {
            message.setText("برای باز کردن بکشید");
            gestureView.setVisibility(View.GONE);
            // This is 100 dp in pixels, for example 200 px on a screen of density 2.
            final float swipeDistance = 100 * getResources().getDisplayMetrics().density;
            lockView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only down and up are acted on, but every event is consumed, so nothing
                    // underneath sees a touch.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                        downY = event.getY();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A swipe always unlocks; a tap only with quick unlock on
                        if (Math.hypot(event.getX() - downX, event.getY() - downY) >= swipeDistance
                                || PreferenceStore.getBoolean("KEY_QUICK_UNLOCK", true))
                            unlock();
                    }
                    return true;
                }
            });
        }
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lockView, params);
    }

    private void unlock() {
        // Sound and vibration are read at unlock time, so changing them while the lock is shown
        // still takes effect.
        if (PreferenceStore.getBoolean("KEY_ENABLE_SOUND", true))
            new ToneGenerator(AudioManager.STREAM_SYSTEM, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 60);
        if (PreferenceStore.getBoolean("KEY_ENABLE_VIBRATION", true))
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(60);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lockView);
        lockView = null;
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
