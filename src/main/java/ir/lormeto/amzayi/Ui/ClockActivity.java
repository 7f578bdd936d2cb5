package ir.lormeto.amzayi.Ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ir.lormeto.amzayi.R;

/** The lock screen's clock on a screen of its own. */
public class ClockActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock);
    }
}
