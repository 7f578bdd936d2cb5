/*
 * Settings screen for the app's lock features. On creation it asks for the overlay grant (or tries
 * vendor float-window screens), requests missing runtime permissions, binds switches to stored
 * preference keys, loads a banner and an interstitial ad, and may show a notice that leads to a
 * vendor screen. Each switch writes its key through PreferenceStore and updates a status text.
 * Turning off the lock or the gesture first goes through GestureLockActivity, and onActivityResult
 * then stores the outcome and sets the switch to match. Request codes link the calls to their
 * results: 13 and 14 for gesture checks, 3 and 4 for target screens, 159 for the overlay grant.
 */
package ir.lormeto.amzayi.Ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sevenheaven.iosswitch.ShSwitchView;

import ir.lormeto.amzayi.R;
import ir.lormeto.amzayi.Service.LockStateService;
import ir.lormeto.amzayi.Service.ScreenLockService;

import java.util.ArrayList;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import unnamed.SettingsHelper;
import unnamed.PreferenceStore;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Built by initInterstitialAd at creation and rebuilt after each ad closes, so a shown ad is
     * never reused. onItemClicked reads it, so it must exist before any click.
     */
    InterstitialAd interstitialAd;
    /**
     * Set by showLoadingDialog and dismissed by the delayed runnable in onItemClicked; it is a
     * field so that runnable can reach the latest dialog.
     */
    AlertDialog loadingDialog;
    /**
     * Set on the first back press; only a later press reaches the default back handling.
     */
    boolean backPressedOnce = false;
    /**
     * Checked in checkPermissions; only the entries not yet granted are requested.
     */
    String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS
    };
    LinearLayout overlayItem;
    LinearLayout batteryItem;
    RelativeLayout closeButton;
    RelativeLayout notificationAccessItem;
    AdView adView;
    private TextView lockStatusText;
    private TextView lockSoundStatus;
    private TextView lockVibrationStatus;
    private TextView lockVibrationHint;
    private TextView gestureStatusText;
    private TextView gestureStatusEnableTime;
    private TextView gestureStatusHint;
    /**
     * Scratch reference that onActivityResult reuses to reach a switch.
     */
    private ShSwitchView temp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setupViews and loadBannerAd look up views, so the layout must be set
        // first. initInterstitialAd must run before any click reaches onItemClicked, which reads
        // interstitialAd.
        setContentView(R.layout.notification_media_action);
        checkPermissions();
        setupViews();
        loadBannerAd();
        initInterstitialAd();
        showSkipDialog();
    }


    /**
     * Shows a notice with a checkbox unless an earlier answer stored "checked" under skipMessage
     * in the Pref file. Both buttons store the checkbox state as "checked" or "NOT checked", so
     * ticking it and pressing either button hides the dialog on later launches. Only the positive
     * button also opens the vendor screen.
     */
    public void showSkipDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View checkBoxView = View.inflate(getApplicationContext(), R.layout.notification_template_custom_big, null);

        final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.cb);


        alertDialog.setView(checkBoxView);
        alertDialog.setTitle("توجه");
        alertDialog.setMessage("لطفا مجوز شروع اتوماتیک را به برنامه بدهید");



        alertDialog.setPositiveButton("باشه",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String checkBoxResult = "NOT checked";

                        if (checkBox.isChecked())
                            checkBoxResult = "checked";

                        SharedPreferences settings = getSharedPreferences("Pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("skipMessage", checkBoxResult);
                        // commit writes synchronously, so the value is stored before the read in a
                        // later onCreate.
                        editor.commit();
                        openAutoStartSettings();
                    }
                }
        );


        alertDialog.setNegativeButton("لغو",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String checkBoxResult = "NOT checked";

                        if (checkBox.isChecked())
                            checkBoxResult = "checked";

                        SharedPreferences settings = getSharedPreferences("Pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("skipMessage", checkBoxResult);
                        editor.commit();
                    }
                }
        );

        // Reading from SharedPreferences
        SharedPreferences settings = getSharedPreferences("Pref", Context.MODE_PRIVATE);
        // A missing key reads as "NOT checked", so the dialog shows on first launch.
        String value = settings.getString("skipMessage", "NOT checked");


        if (value.equals("checked")) {

        } else {
            alertDialog.show();
        }

    }


    /**
     * Sets a component only for three manufacturer strings, compared ignoring case. On any other
     * device the intent names no component and no action.
     */
    private void openAutoStartSettings() {
        try {

            String manufacturer = Build.MANUFACTURER;

            Intent intent = new Intent();

            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            }


            // Starting only when at least one activity resolves avoids an
            // ActivityNotFoundException on devices without that screen. Any other exception is
            // swallowed by the catch.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                startActivity(intent);
            }

        } catch (Exception e) {

        }
    }


    /**
     * Binds the views, then sets every switch and status text from stored values before any
     * listener is attached, so the initial setOn calls run with none of these listeners in place.
     * Defaults for a key that was never written: lock off, sound on, quick unlock on, vibration
     * on, live wallpaper off, gesture off.
     */
    private void setupViews() {
        // Initialized here, before the first getBoolean below.
        PreferenceStore.init(getApplicationContext());
        batteryItem = (LinearLayout) findViewById(R.id.batterySaverItem);
        overlayItem = (LinearLayout) findViewById(R.id.permissionItem);
        closeButton = (RelativeLayout) findViewById(R.id.closeButton);
        notificationAccessItem = (RelativeLayout) findViewById(R.id.notificationAccessItem);
        lockStatusText = (TextView) findViewById(R.id.lockStatusText);
        lockSoundStatus = (TextView) findViewById(R.id.lockSoundStatus);
        lockVibrationStatus = (TextView) findViewById(R.id.lockVibrationStatus);
        lockVibrationHint = (TextView) findViewById(R.id.lockVibrationHint);
        gestureStatusText = (TextView) findViewById(R.id.gestureStatusText);
        gestureStatusEnableTime = (TextView) findViewById(R.id.gestureStatusEnableTime);
        gestureStatusHint = (TextView) findViewById(R.id.gestureStatusHint);

        boolean isLockEnable = PreferenceStore.getBoolean("KEY_ENABLE_LOCKSCREEN", false);

        if (isLockEnable) {
            // With the lock stored as on, the service is started and an ENABLED broadcast is sent.
            // setPackage limits delivery to receivers inside this app.
            startService(new Intent(this, LockStateService.class));
            sendBroadcast(new Intent("ENABLED").setPackage(getPackageName()));
        }
        ((ShSwitchView) findViewById(R.id.end_padder)).setOn(isLockEnable);
        lockStatusText.setText(isLockEnable ? R.string.lockState_true : R.string.status_bar_notification_info_overflow);
        ((ShSwitchView) findViewById(R.id.expanded_menu)).setOn(PreferenceStore.getBoolean("KEY_ENABLE_SOUND", true));
        lockSoundStatus.setText(PreferenceStore.getBoolean("KEY_ENABLE_SOUND", true) ? R.string.status_sound_true : R.string.status_sound_false);
        ((ShSwitchView) findViewById(R.id.expand_activities_button)).setOn(PreferenceStore.getBoolean("KEY_QUICK_UNLOCK", true));
        lockVibrationStatus.setText(PreferenceStore.getBoolean("KEY_QUICK_UNLOCK", true) ? R.string.status_vibration_true : R.string.status_vibration_false);
        ((ShSwitchView) findViewById(R.id.home)).setOn(PreferenceStore.getBoolean("KEY_ENABLE_VIBRATION", true));
        lockVibrationHint.setText(PreferenceStore.getBoolean("KEY_ENABLE_VIBRATION", true) ? R.string.status_sound_true : R.string.status_sound_false);
        ((ShSwitchView) findViewById(R.id.end)).setOn(PreferenceStore.getBoolean("KEY_SHOW_LIVEWALLPAPER", false));
        boolean gestureEnabled = PreferenceStore.getBoolean("ENABLE_GESTURE", false);
        ((ShSwitchView) findViewById(R.id.disableHome)).setOn(gestureEnabled);
        updateGestureState(gestureEnabled);
        ((ShSwitchView) findViewById(R.id.disableHome)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                gestureStatusText.setText(isOn ? R.string.enabled : R.string.disabled);
                // Three cases. If the switch already matches the stored value (for example after
                // onActivityResult sets it back), only the views follow. Switching on is stored at
                // once. Switching off stores nothing yet and opens GestureLockActivity with
                // request 13, whose result decides the value. Example: stored true, user turns it
                // off, the activity returns RESULT_OK, so result 13 stores false.
                if (isOn == PreferenceStore.getBoolean("ENABLE_GESTURE", false)) {
                    findViewById(R.id.installApplication).setEnabled(isOn);
                    updateGestureState(isOn);
                } else if (isOn) {
                    PreferenceStore.putBoolean("ENABLE_GESTURE", isOn);
                    updateGestureState(isOn);
                } else {
                    startActivityForResult(new Intent(SettingsActivity.this, GestureLockActivity.class), 13);
                }
            }
        });
        ((ShSwitchView) findViewById(R.id.expanded_menu)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            // This listener and the two matching ones below store each change directly, with no
            // confirmation step, and set the status text from the same boolean.
            @Override
            public void onSwitchStateChange(boolean isOn) {
                PreferenceStore.putBoolean("KEY_ENABLE_SOUND", isOn);
                lockSoundStatus.setText(isOn ? R.string.status_sound_true : R.string.status_sound_false);
            }
        });
        ((ShSwitchView) findViewById(R.id.end_padder)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // A key that was never written reads as false, as in the screen setup. Only a change
                // against this stored value is persisted.
                boolean isOld = PreferenceStore.getBoolean("KEY_ENABLE_LOCKSCREEN", false);
                // The text changes before the stored value is checked, so during a pending gesture
                // check it already reads off; the result for 14 rewrites it.
                lockStatusText.setText(isOn ? R.string.lockState_true : R.string.status_bar_notification_info_overflow);
                if (isOn != isOld) {
                    // Turning the lock off while a gesture is set needs the gesture first
                    if (!isOn && PreferenceStore.getBoolean("ENABLE_GESTURE", false)) {
                        // Returning here sends no broadcast. The stored key stays true until the
                        // result for 14 arrives, and only RESULT_OK writes false.
                        startActivityForResult(new Intent(SettingsActivity.this, GestureLockActivity.class).putExtra("verify_n_create", false), 14);
                        return;
                    } else
                        PreferenceStore.putBoolean("KEY_ENABLE_LOCKSCREEN", isOn);
                }
                // This also runs when isOn equals the stored value, so setting the switch on again
                // re-sends ENABLED and restarts LockStateService.
                if (isOn) {
                    startService(new Intent(getApplicationContext(), LockStateService.class));
                    sendBroadcast(new Intent("ENABLED").setPackage(getPackageName()));
                } else
                    sendBroadcast(new Intent("DISABLED").setPackage(getPackageName()));
            }
        });
        ((ShSwitchView) findViewById(R.id.end)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                PreferenceStore.putBoolean("KEY_SHOW_LIVEWALLPAPER", isOn);
            }
        });
        ((ShSwitchView) findViewById(R.id.expand_activities_button)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                PreferenceStore.putBoolean("KEY_QUICK_UNLOCK", isOn);
                lockVibrationStatus.setText(isOn ? R.string.status_vibration_true : R.string.status_vibration_false);
            }
        });
        ((ShSwitchView) findViewById(R.id.home)).setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                PreferenceStore.putBoolean("KEY_ENABLE_VIBRATION", isOn);
                lockVibrationHint.setText(isOn ? R.string.status_sound_true : R.string.status_sound_false);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this screen; on API 16 and later, finishAffinity also finishes the
                // activities below it that share its affinity.
                finish();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    finishAffinity();
            }
        });
        notificationAccessItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system notification-listener settings by their action string.
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });
        overlayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsHelper.openPermissionSettings(SettingsActivity.this);
            }
        });
        batteryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsHelper.openBatterySettings(SettingsActivity.this);
            }
        });

    }

    /**
     * Runs once from onCreate. When the manufacturer string equals the literal exactly, case
     * included (unlike openAutoStartSettings), it tries vendor float-window screens; otherwise it
     * checks the overlay grant. It then collects the entries of requiredPermissions not yet
     * granted and requests them with code 10 only when the list is not empty. Example: storage
     * granted and contacts not gives a one-element array.
     */
    private void checkPermissions() {
        if (Build.MANUFACTURER.equals("OPPO")) {
            openFloatWindowSettings();
        } else {
            checkOverlayPermission();
        }

        List<String> permissions = new ArrayList<>();

        for (String perm : requiredPermissions)
            if (ContextCompat.checkSelfPermission(SettingsActivity.this, perm) != PackageManager.PERMISSION_GRANTED)
                permissions.add(perm);

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(SettingsActivity.this, permissions.toArray(new String[permissions.size()]), 10);
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tries three component names in turn; each attempt runs only when the previous startActivity
     * threw. The last failure is only logged, so the method does not throw exceptions.
     */
    private void openFloatWindowSettings() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.oppo.safe",
                    "com.oppo.safe.permission.floatwindow.FloatWindowListActivity"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(
                        "action.coloros.safecenter.FloatWindowListActivity");
                intent.setComponent(new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"));
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    Intent intent = new Intent("com.coloros.safecenter");
                    intent.setComponent(new ComponentName("com.coloros.safecenter",
                            "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
                    startActivity(intent);
                } catch (Exception ec) {
                    ec.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only on API 23 and later, where drawing overlays needs the user's grant. When the grant
     * is missing, it opens the system page for this package with request 159.
     */
    public void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), 159);
            }
        }
    }

    /**
     * The one place that maps the gesture flag to the views: the status text, the
     * installApplication item and the two hint texts. Used at setup and after results for request
     * 13.
     */
    private void updateGestureState(boolean isEnable) {
        gestureStatusText.setText(isEnable ? R.string.enabled : R.string.disabled);
        findViewById(R.id.installApplication).setEnabled(isEnable);
        gestureStatusEnableTime.setEnabled(isEnable);
        gestureStatusHint.setEnabled(isEnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK, result 12 chains into SecureActivity with request 3.
                startActivityForResult(new Intent(this, SecureActivity.class), 3);
            }
        } else if (requestCode == 14) {
            // Result 14 comes from the lock switch's gesture check. RESULT_OK stores the lock as
            // off and leaves the switch off; any other code sets the switch and text back to on,
            // and the stored value stays true.
            if (resultCode == RESULT_OK) {
                PreferenceStore.putBoolean("KEY_ENABLE_LOCKSCREEN", false);
            }
            temp = (ShSwitchView) findViewById(R.id.end_padder);
            temp.setOn(!(resultCode == RESULT_OK));
            lockStatusText.setText(resultCode == RESULT_OK ? R.string.status_bar_notification_info_overflow : R.string.lockState_true);
        } else if (requestCode == 159) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                }
            }
        } else if (requestCode == 18) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            }
        } else if (requestCode == 4) {
            // Result 4 comes from WallpaperActivity; on OK the live wallpaper switch is read again
            // from its stored key.
            if (resultCode == RESULT_OK) {
                ((ShSwitchView) findViewById(R.id.end)).setOn(PreferenceStore.getBoolean("KEY_SHOW_LIVEWALLPAPER", false));
            }
        } else if (requestCode == 13) {
            // Result 13 inverts the result code: RESULT_OK means the gesture was turned off, so
            // false is stored. A cancel or any other code stores true and sets the switch back on.
            // The preference, the views and the switch all take the same value.
            PreferenceStore.putBoolean("ENABLE_GESTURE", resultCode != RESULT_OK);
            updateGestureState(resultCode != RESULT_OK);
            temp = (ShSwitchView) findViewById(R.id.disableHome);
            temp.setOn(resultCode != RESULT_OK);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        handlePostCreate();
    }

    private void handlePostCreate() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        }
    }

    /**
     * Overload taking a View so a layout click attribute can bind it; it goes through the same
     * double-press check.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }


    /**
     * Handles row clicks. A RelativeLayout row with a switch child flips its first switch and
     * returns, so the id switch below is never reached for it. A RelativeLayout without a switch
     * falls through to the id switch.
     */
    public void onItemClicked(View view) {
        // A click on a row toggles the switch inside it
        if (view instanceof RelativeLayout) {
            RelativeLayout rl = (RelativeLayout) view;
            for (int child = 0; child < rl.getChildCount(); child++) {
                if (rl.getChildAt(child) instanceof ShSwitchView) {
                    if (((ShSwitchView) rl.getChildAt(child)).isOn())
                        ((ShSwitchView) rl.getChildAt(child)).setOn(false);
                    else
                        ((ShSwitchView) rl.getChildAt(child)).setOn(true);
                    return;
                }
            }

        }
        //Handles all other click listeners.
        switch (view.getId()) {
            case R.id.clock:
                // Opens ClockActivity with request 123.
                startActivityForResult(new Intent(getApplicationContext(), ClockActivity.class), 123);
                break;
            case R.id.installApplication:
                if (interstitialAd.isLoaded()) {
                    // The loading dialog stays for 2000 ms; the runnable then dismisses it and
                    // shows the ad. The target screen opens only from onAdClosed.
                    showLoadingDialog();

                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            // The override of onAdClosed() rebuilds interstitialAd through
                            // initInterstitialAd() before SecureActivity opens. The next click
                            // therefore works on a new instance, not the one just used.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    initInterstitialAd();
                                    startActivityForResult(new Intent(getApplicationContext(), SecureActivity.class), 3);
                                }
                            });
                            interstitialAd.show();
                        }
                    }, 2000);

                } else {
                    // When interstitialAd.isLoaded() is false, the target screen opens at once with the
                    // same request code as the delayed path.
                    startActivityForResult(new Intent(getApplicationContext(), SecureActivity.class), 3);
                }

                break;
            case R.id.lockStyle:
                try {
                    // If opening the system security settings fails, including when no activity
                    // handles it, the error is swallowed and the toast does not show, because the
                    // toast follows startActivity.
                    startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    Toast.makeText(SettingsActivity.this, "قفل پیش فرض گوشی را بر روی هیچکدام تنظیم کنید", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                break;
            case R.id.lockPreview:
                startLockPreview();
                break;
            case R.id.wallpaperChanger:
                // Same ad-then-screen flow as installApplication, but the target is
                // WallpaperActivity with request 4, whose OK result re-reads the live wallpaper
                // switch.
                if (interstitialAd.isLoaded()) {
                    showLoadingDialog();

                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    initInterstitialAd();
                                    startActivityForResult(new Intent(getApplicationContext(), WallpaperActivity.class), 4);
                                }
                            });
                            interstitialAd.show();
                        }
                    }, 2000);

                } else {
                    startActivityForResult(new Intent(getApplicationContext(), WallpaperActivity.class), 4);
                }
                break;
        }

    }


    /**
     * Below API 23 the preview service starts directly with action PREVIEW_LOCK. From 23 it starts
     * only when overlays are allowed; otherwise the overlay settings page opens with request 159,
     * and this call starts no preview.
     */
    public void startLockPreview() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startService(new Intent(this, ScreenLockService.class).setAction("PREVIEW_LOCK"));
        } else {
            if (Settings.canDrawOverlays(this)) {
                startService(new Intent(this, ScreenLockService.class).setAction("PREVIEW_LOCK"));
            } else {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())), 159);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a toast and sets backPressedOnce; a later press calls the
        // default handling.
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "Please click Back again to exit", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
        }
    }

    /**
     * Builds a new ad with the unit id from a string resource and starts loading at once. isLoaded
     * stays false until that load completes, so clicks made before then open the target screens
     * without an ad.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.common_google_play_services_install_title));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void loadBannerAd() {
        adView = (AdView) findViewById(R.id.textSpacerNoTitle);
        // Ads load only when SettingsHelper.shouldShowAds returns true; otherwise the view is set
        // to GONE and takes no space in the layout.
        if (SettingsHelper.shouldShowAds(getApplicationContext())) {
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // The null check covers a pause before loadBannerAd has assigned adView. The ad pauses
        // before super.onPause and resumes after super.onResume, so it runs only while the
        // activity is resumed.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy, in the same order as onPause.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates a new dialog on each call and stores it in loadingDialog for the delayed runnable.
     * setCancelable(false) stops the back key and outside taps from closing it, so only dismiss
     * closes it.
     */
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.notification_template_big_media_narrow_custom, null);
        builder.setView(view);
        builder.setCancelable(false);
        GifView gif = (GifView) view.findViewById(R.id.progress_horizontal);
        // The GifView plays the loading animation from a raw resource.
        gif.setImageResource(R.raw.loading);
        loadingDialog = builder.create();
        // A transparent window background means only the inflated view shows, without the default
        // dialog frame.
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();

    }
}
