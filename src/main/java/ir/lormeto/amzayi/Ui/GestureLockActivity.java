package ir.lormeto.amzayi.Ui;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.File;

import ir.lormeto.amzayi.R;

/** Asks for the saved unlock gesture and answers RESULT_OK once it is drawn. Back answers RESULT_CANCELED. */
public class GestureLockActivity extends AppCompatActivity {

    static final String GESTURE_NAME = "unlock";
    // The same shape drawn a little differently scores about 11, another shape under 1
    private static final double MIN_SCORE = 5;

    static GestureLibrary gestureLibrary(Context context) {
        return GestureLibraries.fromFile(new File(context.getFilesDir(), "gesture"));
    }

    public static boolean hasGesture(Context context) {
        GestureLibrary library = gestureLibrary(context);
        return library.load() && library.getGestures(GESTURE_NAME) != null;
    }

    /** The one place that decides whether a drawing is the saved gesture. */
    public static boolean matches(Context context, Gesture gesture) {
        GestureLibrary library = gestureLibrary(context);
        if (library.load()) {
            for (Prediction prediction : library.recognize(gesture))
                if (GESTURE_NAME.equals(prediction.name) && prediction.score > MIN_SCORE)
                    return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no gesture saved there is nothing to check
        if (!hasGesture(this)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        setContentView(R.layout.gesture);
        final TextView message = (TextView) findViewById(R.id.gestureMessage);
        message.setText(R.string.draw_gesture);
        ((GestureOverlayView) findViewById(R.id.gestureView)).addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {
            @Override
            public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
                if (matches(GestureLockActivity.this, gesture)) {
                    setResult(RESULT_OK);
                    finish();
                } else
                    message.setText(R.string.wrong_gesture);
            }
        });
    }
}
