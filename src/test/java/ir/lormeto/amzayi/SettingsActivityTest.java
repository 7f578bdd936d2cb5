/*
 * Robolectric tests of the settings screen as a user meets it: switch defaults and what each row
 * stores, and the system screens and permission requests it opens. They also cover the dialog
 * shown on some manufacturers, back handling, and the banner that depends on the network. Drawing
 * over other apps is allowed before every test, and tests that need it refused set that
 * themselves.
 */
package ir.lormeto.amzayi;

import static ir.lormeto.amzayi.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.net.*;
import android.provider.*;
import android.support.v7.app.*;
import android.view.*;
import android.widget.*;

import ir.lormeto.amzayi.Service.*;
import ir.lormeto.amzayi.Ui.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;


@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void mayDrawOverOthers() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void openingShowsTheStoredSettingsAndStartsAnEnabledLock() {
        SettingsActivity settings = open();
        // By default expanded_menu, expand_activities_button and home are on; the lock, live
        // wallpaper and gesture rows are off; and the set-gesture item is disabled while the
        // gesture is off.
        assertTrue(on(settings, R.id.expanded_menu) && on(settings, R.id.expand_activities_button) && on(settings, R.id.home));
        assertFalse(on(settings, R.id.end_padder) || on(settings, R.id.end) || on(settings, R.id.disableHome));
        assertFalse(settings.findViewById(R.id.installApplication).isEnabled());
        // A lock that is stored as off starts no service when the screen opens.
        assertNull(nextService());

        tap(settings, R.id.end_padder);
        // Drops the service start caused by the tap, so the next check sees only what the reopened
        // screen starts.
        nextService();
        settings = open();
        assertEquals(settings.getString(R.string.lockState_true), text(settings, R.id.lockStatusText));
        assertEquals(LockStateService.class.getName(), nextService().getComponent().getClassName());
        // Reopening with the lock stored on starts LockStateService and sends ENABLED.
        assertEquals("ENABLED", shadowOf(settings).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void startUpAsksForTheOverlayAndThePermissions() {
        ShadowSettings.setCanDrawOverlays(false);
        ShadowActivity screen = shadowOf(open());
        // Without the overlay permission, two requests start in order, 10 and then 159, followed
        // by a request for two runtime permissions.
        assertEquals(10, screen.getNextStartedActivityForResult().requestCode);
        assertEquals(159, screen.getNextStartedActivityForResult().requestCode);
        assertEquals(2, screen.getLastRequestedPermission().requestedPermissions.length);

        // On this manufacturer, with both permissions granted, opening the screen starts a vendor
        // screen and requests no permission.
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        screen = shadowOf(open());
        assertEquals("com.oppo.safe", screen.getNextStartedActivity().getComponent().getPackageName());
        assertNull(screen.getLastRequestedPermission());
    }

    @Test
    public void theAutoStartDialogShowsUntilDismissedWithItsBoxTicked() {
        ShadowBuild.setManufacturer("xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(autoStart);
        open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog was dismissed without its box ticked, so this second opening shows it again.
        SettingsActivity settings = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb)).setChecked(true);
        // With the box ticked, the positive button opens the auto-start screen and the dialog is
        // not shown again, so three openings give two dialogs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(autoStart, shadowOf(settings).getNextStartedActivity().getComponent());
        open();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void eachRowStoresItsSwitchAndShowsIt() {
        // end_padder is tapped twice, on and then off, so the lock ends stored as off and the
        // second tap sends DISABLED.
        SettingsActivity settings = open();
        for (int id : new int[]{R.id.expanded_menu, R.id.expand_activities_button, R.id.home, R.id.end, R.id.end_padder, R.id.end_padder, R.id.disableHome})
            tap(settings, id);
        assertStored("KEY_ENABLE_SOUND", false);
        assertStored("KEY_QUICK_UNLOCK", false);
        assertStored("KEY_ENABLE_VIBRATION", false);
        assertStored("KEY_SHOW_LIVEWALLPAPER", true);
        assertStored("KEY_ENABLE_LOCKSCREEN", false);
        assertStored("ENABLE_GESTURE", true);
        assertEquals(settings.getString(R.string.status_sound_false), text(settings, R.id.lockSoundStatus));
        assertEquals(settings.getString(R.string.status_vibration_false), text(settings, R.id.lockVibrationStatus));
        assertEquals(settings.getString(R.string.status_sound_false), text(settings, R.id.lockVibrationHint));
        assertEquals("DISABLED", shadowOf(settings).getBroadcastIntents().get(1).getAction());
        assertTrue(settings.findViewById(R.id.installApplication).isEnabled());
    }

    @Test
    public void itemsOpenTheirScreens() {
        SettingsActivity settings = open();
        assertEquals(ClockActivity.class.getName(), clickFor(settings, R.id.clock).intent.getComponent().getClassName());
        // The security settings item also shows a toast.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, clickFor(settings, R.id.lockStyle).intent.getAction());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", clickFor(settings, R.id.notificationAccessItem).intent.getAction());
        // The permission item's intent carries this app's package URI.
        assertEquals("package:ir.lormeto.amzayi", clickFor(settings, R.id.permissionItem).intent.getDataString());
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, clickFor(settings, R.id.batterySaverItem).intent.getAction());

        ShadowSettings.setCanDrawOverlays(false);
        // With drawing over other apps refused, the preview item asks for the overlay page
        // (request 159) and starts no lock.
        assertEquals(159, clickFor(settings, R.id.lockPreview).requestCode);
        assertNull(nextService());

        // The first back press does not close the screen; only a second one does.
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        settings = open();
        clickFor(settings, R.id.closeButton);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theBannerHidesWithoutANetwork() {
        assertEquals(View.VISIBLE, open().findViewById(R.id.textSpacerNoTitle).getVisibility());
        // With no active network, the banner view is gone.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, open().findViewById(R.id.textSpacerNoTitle).getVisibility());
    }
}
