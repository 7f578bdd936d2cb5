/*
 * Robolectric boots the package's launcher activity, then walks its view tree depth-first and
 * writes each switch state and each visible text to standard output. A dialog still showing
 * afterwards gets the same walk under a "== dialog" heading.
 */
package ir.lormeto.amzayi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sevenheaven.iosswitch.ShSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as the launcher would and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent names the activity class, so it is loaded by name rather than written
        // into the test.
        Class<Activity> screen = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        // The calls follow the system's lifecycle order, ending with visible() so the window's
        // decor view holds the laid-out screen.
        print(Robolectric.buildActivity(screen, launch).create().start().resume().visible().get().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // Only each view's own visibility is checked, so a visible TextView inside a hidden group
        // still prints.
        if (view instanceof ShSwitchView)
            System.out.println("   [" + (((ShSwitchView) view).isOn() ? "on" : "off") + "]");
        else if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            System.out.println(((TextView) view).getText());
        // The instanceof test in the condition makes leaves run zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
