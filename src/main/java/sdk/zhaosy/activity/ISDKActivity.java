/*
 * Base for the SDK's screens: the constructor has SDKActivity.Start open an activity for this
 * object, and when that activity calls init, the screen keeps it and runs onCreate. Until then,
 * activity is null, so finish does nothing.
 */
package sdk.zhaosy.activity;

import android.content.Context;

/**
 * A screen of the SDK. Creating one opens an SDKActivity, which hands itself back through init.
 */
public abstract class ISDKActivity {
    protected SDKActivity activity;

    public ISDKActivity(Context context) {
        SDKActivity.Start(context, this);
    }

    void init(SDKActivity activity) {
        this.activity = activity;
        onCreate();
    }

    protected abstract void onCreate();

    public void onResume() {
    }

    public void onDestroy() {
    }

    public boolean onBackKey() {
        return false;
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void toast(String msg) {
        Toast(activity, msg);
    }

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
}
