/*
 * Sends each WebView download URL to whatever app handles ACTION_VIEW for it, started from the
 * activity given at construction; the agent, disposition, type and length are not used.
 */
package sdk.zhaosy.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Opens a download of the account page in the browser.
 */
public class MyDownLoadListener implements DownloadListener {
    private Activity activity;

    public MyDownLoadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
