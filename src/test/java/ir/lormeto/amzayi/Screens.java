package ir.lormeto.amzayi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.sevenheaven.iosswitch.*;

import ir.lormeto.amzayi.Service.*;
import ir.lormeto.amzayi.Ui.*;

import java.time.*;
import java.util.*;

import org.robolectric.*;
import org.robolectric.shadow.api.*;
import org.robolectric.shadows.*;

import unnamed.PreferenceStore;

/** What the tests do as a user would: open screens, tap, wait, draw; and what they look at. */
public class Screens {

    public static final float[] CIRCLE = circle(0);
    /** The circle drawn a little differently. */
    public static final float[] ROUND = circle(20);
    public static final float[] Z = {100, 100, 400, 100, 100, 400, 400, 400};

    static float[] circle(float wobble) {
        float[] points = new float[34];
        for (int i = 0; i < points.length; i += 2) {
            float radius = 150 + wobble * (float) Math.sin(i * 3 * Math.PI / 16);
            points[i] = 250 + radius * (float) Math.cos(i * Math.PI / 16);
            points[i + 1] = 250 + radius * (float) Math.sin(i * Math.PI / 16);
        }
        return points;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SettingsActivity open() {
        return start(SettingsActivity.class, null);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static boolean on(Activity screen, int switchId) {
        return ((ShSwitchView) screen.findViewById(switchId)).isOn();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void assertStored(String key, boolean value) {
        assertEquals(value, PreferenceStore.getBoolean(key, !value));
    }

    /** Taps the row that holds the switch. */
    public static void tap(Activity screen, int switchId) {
        ((View) screen.findViewById(switchId).getParent()).performClick();
        idle(0);
    }

    /** Clicks an item, waits out a loading dialog and returns the screen it asked for. */
    public static ShadowActivity.IntentForResult clickFor(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(3);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static Intent nextService() {
        return shadowOf(app()).getNextStartedService();
    }

    /** Starts the lock screen as the intent says and returns what it lays over everything. */
    public static View lock(Intent intent) {
        Robolectric.buildService(ScreenLockService.class, intent).create().startCommand(0, 1);
        return windows().get(windows().size() - 1);
    }

    /** The views laid over everything, the lock screen last. */
    public static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** Swipes up the lock screen, far enough to unlock it without a gesture. */
    public static void swipe(View lock) {
        draw(lock, 100, 800, 100, 100);
    }

    /** Draws one stroke through the points (x, y pairs), with steps between them, and waits for the gesture to end. */
    public static void draw(View view, float... points) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2)
            for (int step = 1; step <= 8; step++)
                view.dispatchTouchEvent(MotionEvent.obtain(0, i * 40 + step * 5, MotionEvent.ACTION_MOVE,
                        points[i - 2] + (points[i] - points[i - 2]) * step / 8, points[i - 1] + (points[i + 1] - points[i - 1]) * step / 8, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, points.length * 40, MotionEvent.ACTION_UP,
                points[points.length - 2], points[points.length - 1], 0));
        idle(2);
    }
}
