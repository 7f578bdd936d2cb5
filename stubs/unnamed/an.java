package unnamed;

import android.content.Context;

/**
 * Stand-in for the ads SDK's interstitial, which is not rebuilt. It has no ad to show: a load
 * completes at once, and showing it reports the ad closed and needs a new load.
 */
public class an {

    private boolean loaded;
    private ah listener = new ah();

    public an(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    public void a(aj request) {
        loaded = true;
    }

    public boolean a() {
        return loaded;
    }

    public void a(ah listener) {
        this.listener = listener;
    }

    /** Shows the ad. */
    public void b() {
        if (loaded) {
            loaded = false;
            listener.c();
        }
    }
}
