/*
 * Robolectric tests of the lock overlay: when LockStateService asks for it, how swipes, taps and
 * gestures unlock it, the feedback on unlock, its backgrounds and the picture picker, plus the
 * clock screen. Each lock call builds a fresh ScreenLockService whose view is the last in
 * windows(). Comparing the window count before and after an action tells whether the action
 * unlocked the overlay.
 */
package ir.lormeto.amzayi;

import static ir.lormeto.amzayi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import ir.lormeto.amzayi.Service.*;
import ir.lormeto.amzayi.Ui.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * The length in milliseconds of the last vibration the shadow Vibrator recorded; it reads 0
     * when nothing vibrated.
     */
    static long vibrated() {
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void theScreenTurningOffLocksUntilTheLockIsTurnedOff() {
        PreferenceStore.init(app());
        // This is stored before the screen opens, so the screen starts LockStateService, and
        // nextService hands that intent to the service controller.
        PreferenceStore.putBoolean("KEY_ENABLE_LOCKSCREEN", true);
        SettingsActivity settings = open();
        ServiceController<LockStateService> state = Robolectric.buildService(LockStateService.class, nextService()).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered through the main looper, so the looper runs before the check.
        idle(0);
        assertEquals(ScreenLockService.class.getName(), nextService().getComponent().getClassName());
        tap(settings, R.id.end_padder);
        // Turning the lock row off reaches the service as the DISABLED broadcast.
        assertTrue(shadowOf(state.get()).isStoppedBySelf());
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        // With the lock off, a screen-off starts no ScreenLockService.
        assertNull(nextService());
    }

    @Test
    public void aSwipeFromThePreviewUnlocksWithSoundAndVibration() {
        // Without this permission, the preview item asks for the overlay permission instead of
        // starting the service.
        ShadowSettings.setCanDrawOverlays(true);
        clickFor(open(), R.id.lockPreview);
        Intent preview = nextService();
        assertEquals(ScreenLockService.class.getName() + "PREVIEW_LOCK", preview.getComponent().getClassName() + preview.getAction());
        View lock = lock(preview);
        int shown = windows().size();
        swipe(lock);
        assertEquals(shown - 1, windows().size());
        // Sound and vibration default to on, so the unlock gives one tone and the 60 ms vibration.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(60, vibrated());
    }

    @Test
    public void aTapUnlocksOnlyWithQuickUnlockAndSoundAndVibrationFollowTheirSwitches() {
        SettingsActivity settings = open();
        // These three rows turn quick unlock, sound and vibration off.
        tap(settings, R.id.expand_activities_button);
        tap(settings, R.id.expanded_menu);
        tap(settings, R.id.home);
        View lock = lock(null);
        int shown = windows().size();
        // A single point gives a down and an up at the same spot. The distance is 0, so only quick
        // unlock can open the overlay.
        draw(lock, 100, 100);
        assertEquals(shown, windows().size());
        // Quick unlock is read at finger-up, so switching it back on affects the lock that is
        // already shown.
        tap(settings, R.id.expand_activities_button);
        draw(lock, 100, 100);
        assertEquals(shown - 1, windows().size());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals(0, vibrated());
    }

    @Test
    public void theBackgroundIsThePictureTheLiveWallpaperOrAColour() {
        View lock = lock(null);
        assertTrue(lock.getBackground() instanceof ColorDrawable);
        // Each overlay is swiped away so that the next lock call's view is the last one in
        // windows().
        swipe(lock);

        SettingsActivity settings = open();
        tap(settings, R.id.end);
        lock = lock(null);
        // The live wallpaper row sets this window flag instead of giving the view a background.
        assertNotEquals(0, ((WindowManager.LayoutParams) lock.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        swipe(lock);

        ShadowActivity.IntentForResult request = clickFor(settings, R.id.wallpaperChanger);
        assertEquals(4, request.requestCode);
        WallpaperActivity wallpaper = start(WallpaperActivity.class, request.intent);
        Intent picker = shadowOf(wallpaper).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        Uri picture = Uri.parse("content://pictures/1");
        // The content resolver is given a stream for the URI the picker returns, so
        // WallpaperActivity has bytes to copy into its file.
        shadowOf(app().getContentResolver()).registerInputStream(picture, app().getResources().openRawResource(R.raw.loading));
        shadowOf(wallpaper).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(wallpaper.isFinishing());
        shadowOf(settings).receiveResult(request.intent, shadowOf(wallpaper).getResultCode(), null);
        // Saving a picture stores the live wallpaper as off, so the switch shows off once the
        // result reaches the settings screen.
        assertFalse(on(settings, R.id.end));
        assertTrue(lock(null).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void backingOutOfThePickerChangesNothing() {
        WallpaperActivity wallpaper = start(WallpaperActivity.class, null);
        shadowOf(wallpaper).receiveResult(shadowOf(wallpaper).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(wallpaper.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wallpaper).getResultCode());
        // No file was written, so the fixed colour stays.
        assertTrue(lock(null).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void theClockScreenShowsTheTime() {
        // The layout's root is the first child of the content view, and the clock is the root's
        // first child.
        ViewGroup clock = (ViewGroup) ((ViewGroup) start(ClockActivity.class, null).findViewById(android.R.id.content)).getChildAt(0);
        TextClock time = (TextClock) clock.getChildAt(0);
        time.onVisibilityAggregated(true); // Robolectric leaves the window's visibility at GONE
        assertTrue(time.getText().toString().contains(":"));
    }
}
