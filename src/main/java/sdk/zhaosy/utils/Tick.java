package sdk.zhaosy.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs run() once on the main thread after a delay; a new start replaces a run still pending.
 */
public abstract class Tick implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void start(long ms) {
        handler.removeCallbacks(this);
        handler.postDelayed(this, ms);
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }
}
