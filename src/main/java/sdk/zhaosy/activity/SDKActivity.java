/*
 * Hosts one ISDKActivity screen object per launch inside a plain Activity. Start parks the object
 * in a static slot and launches the activity, and onCreate takes it out and clears the slot before
 * calling init. Lifecycle callbacks and the back key are then forwarded to that object. The
 * helpers look up layouts and views by resource name at runtime rather than through compiled R
 * ids.
 */
package sdk.zhaosy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class SDKActivity extends Activity {
    private ISDKActivity sdk;
    /**
     * Hand-off slot between Start and onCreate; it is non-null only while a launch is pending.
     */
    private static ISDKActivity isdk=null;

    /**
     * Returns false and launches nothing while an earlier launch has not yet reached onCreate.
     */
    public static boolean Start(Context context,ISDKActivity sdk){
        if(isdk==null){
            isdk=sdk;
            context.startActivity(new Intent(context, SDKActivity.class));
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk=isdk;
        isdk=null;
        // Recreated by the system (process restore, a configuration change): the screen it showed is gone.
        if (sdk == null) {
            finish();
            return;
        }
        sdk.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sdk != null) sdk.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sdk != null) sdk.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the screen handles back, super.onKeyDown is skipped, so the activity does not
            // finish.
            if (sdk.onBackKey()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setLayout(String layout) {
        setContentView(getResources().getIdentifier(layout, "layout", getPackageName()));
    }

    public View findViewByName(String name) {
        return findViewById(findViewByNameToID(name));
    }

    public int findViewByNameToID(String name) {
        // Resolves the id by name in the app's own package; an unknown name yields 0.
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    public View getLayout(String layout) {
        return getLayoutInflater().inflate(getResources().getIdentifier(layout, "layout", getPackageName()), null);
    }

}
