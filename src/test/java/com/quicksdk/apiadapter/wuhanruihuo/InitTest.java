package com.quicksdk.apiadapter.wuhanruihuo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.InitNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void initReachesInitNotifier() {
        final StringBuilder got = new StringBuilder();
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { got.append("ok;"); }
            public void onFailed(String message, String trace) { got.append("failed ").append(message); }
        });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkAdapter.getInstance().init(game);
        assertEquals("ok;", got.toString());
    }
}
