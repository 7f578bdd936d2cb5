/*
 * Robolectric tests for recording the unlock gesture and for checking it in GestureLockActivity.
 * They also check that the gesture is needed to turn the gesture or the lock off in the settings
 * screen and to open the lock overlay. record drives the settings screen into SecureActivity,
 * answer drives a gesture screen to its result, and turnOffWithTheGesture feeds
 * GestureLockActivity's answer back to the settings screen. ROUND is CIRCLE with a wobble, so it
 * should match a recorded CIRCLE, while Z should not.
 */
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

import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /** Draws on the screen's gesture area (or backs out) and returns its answer. */
    static int answer(Activity screen, float[] shape) {
        // Null stands for backing out, which GestureLockActivity answers with RESULT_CANCELED.
        if (shape == null)
            screen.onBackPressed();
        else
            draw(screen.findViewById(R.id.gestureView), shape);
        // Every path here must finish the screen, so a shape that does not match would fail this
        // assert; pass only matching shapes or null.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getResultCode();
    }

    /** Turns the gesture on in the settings screen and records the shape through the set-gesture item. */
    static SettingsActivity record(float[] shape) {
        SettingsActivity settings = open();
        tap(settings, R.id.disableHome);
        ShadowActivity.IntentForResult request = clickFor(settings, R.id.installApplication);
        // The class name and the request code are compared as one string, for example the
        // SecureActivity name followed by 3.
        assertEquals(SecureActivity.class.getName() + 3, request.intent.getComponent().getClassName() + request.requestCode);
        assertEquals(Activity.RESULT_OK, answer(start(SecureActivity.class, request.intent), shape));
        return settings;
    }

    /**
     * Turns the switch off in the settings screen and hands its request to GestureLockActivity:
     * backing out keeps the setting, the right gesture turns it off.
     */
    static void turnOffWithTheGesture(SettingsActivity settings, int switchId, int requestCode, String key) {
        // Backing out comes first, so the switch is still on for the second pass, where ROUND
        // turns it off.
        for (float[] shape : new float[][]{null, ROUND}) {
            tap(settings, switchId);
            ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
            assertEquals(requestCode, request.requestCode);
            // The settings screen learns the answer only through this fed-back result, as it would
            // from a real activity.
            shadowOf(settings).receiveResult(request.intent, answer(start(GestureLockActivity.class, request.intent), shape), null);
            assertStored(key, shape == null);
            assertEquals(shape == null, on(settings, switchId));
        }
    }

    @Test
    public void onlyTheLastRecordedGestureMatches() {
        // Recording twice shows that SecureActivity replaces the first gesture rather than adding
        // to it.
        record(Z);
        record(CIRCLE);
        assertEquals(Activity.RESULT_OK, answer(start(GestureLockActivity.class, null), ROUND));
        Activity wrong = start(GestureLockActivity.class, null);
        draw(wrong.findViewById(R.id.gestureView), Z);
        assertFalse(wrong.isFinishing());
        assertEquals(wrong.getString(R.string.wrong_gesture), text(wrong, R.id.gestureMessage));
    }

    @Test
    public void withNoGestureSavedTheCheckPassesAtOnce() {
        // The screen finishes inside onCreate with RESULT_OK, so nothing has to be drawn.
        assertEquals(Activity.RESULT_OK, shadowOf(start(GestureLockActivity.class, null)).getResultCode());
    }

    @Test
    public void turningTheGestureOffNeedsTheGesture() {
        SettingsActivity settings = record(CIRCLE);
        turnOffWithTheGesture(settings, R.id.disableHome, 13, "ENABLE_GESTURE");
        // With the gesture off, the item that records a new one is disabled again.
        assertFalse(settings.findViewById(R.id.installApplication).isEnabled());
    }

    @Test
    public void turningTheLockOffWithTheGestureOnNeedsTheGesture() {
        PreferenceStore.init(app());
        PreferenceStore.putBoolean("KEY_ENABLE_LOCKSCREEN", true);
        SettingsActivity settings = record(CIRCLE);
        turnOffWithTheGesture(settings, R.id.end_padder, 14, "KEY_ENABLE_LOCKSCREEN");
        assertEquals(settings.getString(R.string.status_bar_notification_info_overflow), text(settings, R.id.lockStatusText));
    }

    @Test
    public void theLockScreenOpensOnlyForTheGesture() {
        record(CIRCLE);
        View lock = lock(new Intent("PREVIEW_LOCK"));
        int shown = windows().size();
        // In gesture mode the view has no touch listener, so a swipe leaves the overlay in place.
        swipe(lock);
        draw(lock.findViewById(R.id.gestureView), Z);
        assertEquals(shown, windows().size());
        assertEquals(app().getString(R.string.wrong_gesture), ((TextView) lock.findViewById(R.id.gestureMessage)).getText().toString());
        draw(lock.findViewById(R.id.gestureView), ROUND);
        assertEquals(shown - 1, windows().size());
    }
}
