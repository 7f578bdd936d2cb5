package ir.lormeto.amzayi;

import static ir.lormeto.amzayi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;

import ir.lormeto.amzayi.Service.*;
import ir.lormeto.amzayi.Ui.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import patch.com.onesignal.R;
import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /** Draws on the screen's gesture area (or backs out) and returns its answer. */
    static int answer(Activity screen, float[] shape) {
        if (shape == null)
            screen.onBackPressed();
        else
            draw(screen.findViewById(R.id.gestureView), shape);
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultCode();
    }

    /** Turns the gesture on in the settings screen and records the shape through the set-gesture item. */
    static SettingsActivity record(float[] shape) {
        SettingsActivity settings = open();
        tap(settings, R.id.disableHome);
        ShadowActivity.IntentForResult request = clickFor(settings, R.id.installApplication);
        assertEquals(SecureActivity.class.getName() + 3, request.intent.getComponent().getClassName() + request.requestCode);
        assertEquals(Activity.RESULT_OK, answer(start(SecureActivity.class, request.intent), shape));
        return settings;
    }

    /** Hands the settings screen's request to GestureLockActivity and its answer back. */
    static void check(SettingsActivity settings, int requestCode, float[] shape) {
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(settings).receiveResult(request.intent, answer(start(GestureLockActivity.class, request.intent), shape), null);
    }

    @Test
    public void onlyTheLastRecordedGestureMatches() {
        record(Z);
        record(CIRCLE);
        assertEquals(Activity.RESULT_OK, answer(start(GestureLockActivity.class, null), CIRCLE));
        Activity wrong = start(GestureLockActivity.class, null);
        draw(wrong.findViewById(R.id.gestureView), Z);
        assertFalse(wrong.isFinishing());
        assertEquals(wrong.getString(R.string.wrong_gesture), text(wrong, R.id.gestureMessage));
    }

    @Test
    public void withNoGestureSavedTheCheckPassesAtOnce() {
        assertEquals(Activity.RESULT_OK, shadowOf(start(GestureLockActivity.class, null)).getResultCode());
    }

    @Test
    public void turningTheGestureOffNeedsTheGesture() {
        SettingsActivity settings = record(CIRCLE);
        tap(settings, R.id.disableHome);
        check(settings, 13, null);
        assertStored("ENABLE_GESTURE", true);
        assertTrue(on(settings, R.id.disableHome));
        tap(settings, R.id.disableHome);
        check(settings, 13, CIRCLE);
        assertStored("ENABLE_GESTURE", false);
        assertFalse(on(settings, R.id.disableHome) || settings.findViewById(R.id.installApplication).isEnabled());
    }

    @Test
    public void turningTheLockOffWithTheGestureOnNeedsTheGesture() {
        PreferenceStore.init(app());
        PreferenceStore.putBoolean("KEY_ENABLE_LOCKSCREEN", true);
        SettingsActivity settings = record(CIRCLE);
        tap(settings, R.id.end_padder);
        check(settings, 14, null);
        assertStored("KEY_ENABLE_LOCKSCREEN", true);
        assertTrue(on(settings, R.id.end_padder));
        tap(settings, R.id.end_padder);
        check(settings, 14, CIRCLE);
        assertStored("KEY_ENABLE_LOCKSCREEN", false);
        assertFalse(on(settings, R.id.end_padder));
        assertEquals(settings.getString(R.string.status_bar_notification_info_overflow), text(settings, R.id.lockStatusText));
    }

    @Test
    public void theLockScreenOpensOnlyForTheGesture() {
        record(CIRCLE);
        Robolectric.buildService(ScreenLockService.class, new Intent("PREVIEW_LOCK")).create().startCommand(0, 1);
        int shown = windows().size();
        View lock = windows().get(shown - 1);
        draw(lock, 100, 800, 100, 100);
        draw(lock.findViewById(R.id.gestureView), Z);
        assertEquals(shown, windows().size());
        assertEquals(app().getString(R.string.wrong_gesture), ((TextView) lock.findViewById(R.id.gestureMessage)).getText().toString());
        draw(lock.findViewById(R.id.gestureView), CIRCLE);
        assertEquals(shown - 1, windows().size());
    }
}
