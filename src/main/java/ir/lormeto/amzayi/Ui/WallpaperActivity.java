package ir.lormeto.amzayi.Ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.PreferenceStore;

/** Lets the user pick the lock screen's picture and keeps a copy in the app's files. */
public class WallpaperActivity extends Activity {

    public static final String FILE_NAME = "wallpaper";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker closes this screen with no change
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(new File(getFilesDir(), FILE_NAME))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                // The picture shows only while the live wallpaper is off
                PreferenceStore.init(getApplicationContext());
                PreferenceStore.putBoolean("KEY_SHOW_LIVEWALLPAPER", false);
                setResult(RESULT_OK);
            } catch (IOException e) {
                Toast.makeText(this, "تصویر خوانده نشد", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
