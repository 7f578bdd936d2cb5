/*
 * Shows the shared gesture layout with a prompt. On the first stroke drawn, it stores that stroke
 * under GestureLockActivity's name in the gesture file and finishes with RESULT_OK. Pressing back
 * leaves the default cancelled result.
 */
package ir.lormeto.amzayi.Ui;

import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import ir.lormeto.amzayi.R;

/** Records the unlock gesture, replacing the one before, and answers RESULT_OK. */
public class SecureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture);
        ((TextView) findViewById(R.id.gestureMessage)).setText("حرکت جدید برای باز کردن قفل را بکشید");
        ((GestureOverlayView) findViewById(R.id.gestureView)).addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
            @Override
            public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
                // The library is not loaded first, so saving writes this gesture alone
                GestureLibrary library = GestureLockActivity.gestureLibrary(SecureActivity.this);
                // Any single drawing is accepted; it is neither asked for twice nor compared with
                // the old gesture.
                library.addGesture(GestureLockActivity.GESTURE_NAME, gesture);
                library.save();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
