/*
 * Owns the channel's `zhaosySDK` instance. `init` starts the SDK's callback-based `Init`, and when
 * the callback arrives it stores the instance in a static field that `PayAdapter` and
 * `UserAdapter` read through `sdk()`. The class also records the most recent activity handed to
 * init, login or pay, so that callbacks can fetch one through `top()`. Outcomes go to QuickSDK's
 * init and exit notifiers. Exit reports success immediately, and `isShowExitDialog` answers false.
 */
package com.quicksdk.apiadapter.wuhanruihuo;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

import sdk.zhaosy.sdk.zhaosySDK;

public class SdkAdapter implements ISdkAdapter {

    private static String tag = ActivityAdapter.tag;
    /**
     * Static and volatile so that the values written on the SDK callback are visible to the
     * threads that later call `sdk()`; both are set together in `onInit`.
     */
    private static volatile zhaosySDK sdkInstance;
    private static volatile boolean initDone;
    private volatile Activity topActivity;
    private final boolean channelHasExitDialog = false;

    static zhaosySDK sdk() {
        return sdkInstance;
    }

    void setTopActivity(Activity activity) {
        this.topActivity = activity;
    }

    /**
     * Falls back to the caller's activity when no activity has been recorded yet.
     */
    Activity top(Activity activity) {
        return topActivity != null ? topActivity : activity;
    }

    @Override
    public void init(Activity activity) {
        tag = ActivityAdapter.tag;
        Log.d(tag, "init activity=" + activity.getClass().getSimpleName());
        setTopActivity(activity);
        // A repeated `init` after a completed one skips the SDK and reports success again, so
        // every init call still reaches the notifier.
        if (initDone && sdkInstance != null) {
            Log.d(tag, "init already done, skip");
            initSuccessed();
            return;
        }
        try {
            // Success is reported only from this callback, so no notifier call happens until it
            // fires; only exceptions thrown synchronously by `Init` reach the catch below.
            zhaosySDK.Init(activity, new zhaosySDK.ISDKInit() {
                @Override
                public void onInit(zhaosySDK sdk) {
                    Log.i(tag, ">>>>> SDK onInit callback");
                    sdkInstance = sdk;
                    initDone = true;
                    SdkAdapter.getInstance().initSuccessed();
                }
            });
        } catch (Exception e) {
            Log.e(tag, "init exception", e);
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    @Override
    public void exit(Activity activity) {
        Log.d(tag, "exit");
        exitSuccessed();
    }

    @Override
    public boolean isShowExitDialog() {
        return channelHasExitDialog;
    }

    @Override
    public void checkUpdate(Activity activity) {
    }

    @Override
    public String getSdkSubVersion() {
        return "1";
    }

    @Override
    public String getChannelSdkVersion() {
        return "1.0";
    }

    public void initSuccessed() {
        Log.d(tag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    /**
     * The exception message becomes the failure text, with an empty second argument.
     */
    public void initFailed(Throwable e) {
        Log.e(tag, "init failed", e);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void initFailed(String msg) {
        Log.e(tag, "init failed: " + msg);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onFailed(msg == null ? "" : msg, "");
        }
    }

    public void exitSuccessed() {
        Log.d(tag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    public void exitFailed(String msg) {
        Log.e(tag, "exit failed: " + msg);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(msg == null ? "" : msg, "");
        }
    }

    /**
     * Ignores null and logs the full stack trace as a single error entry.
     */
    public static void printThrowableInfo(Throwable e) {
        if (e == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        Log.e(tag, sw.toString());
    }

    /**
     * Lazy holder; the single instance is built on the first `getInstance` call.
     */
    private static class AdapterHolder {
        private static final SdkAdapter adapter = new SdkAdapter();
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}
