/*
 * Shows the account page for the logged-in user in a WebView on an SDKActivity screen. onCreate
 * builds the page URL from the SDK's session fields and phone info, wires a JavaScript bridge
 * named "Android", and routes link clicks by scheme. It can also download a background picture on
 * a worker thread. sdk.isAccount is cleared on close so the floating button can open the page
 * again.
 */
package sdk.zhaosy.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import sdk.zhaosy.activity.ISDKActivity;
import sdk.zhaosy.utils.Encode;

public class Account extends ISDKActivity {
    private zhaosySDK sdk;
    private WebView webview;
    private ProgressDialog mProgressDialog;
    private String TAG = "qijian";
    private Context context;

    public Account(Context context, zhaosySDK sdk) {
        super(context);
        this.context = context;
        this.sdk = sdk;
    }

    @Override
    public void onDestroy() {
        // Resets the guard that FloatView checks before creating a new Account.
        sdk.isAccount = false;
    }

    @Override
    public void onResume() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Picks the image by commonBg: "1" and "2" select shared landscape or portrait files, and any
     * other value selects a per-game file under gameId.
     */
    public void loadwebviewbg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = null;
                    if (zhaosySDK.it.commonBg.equals("1")) {
                        url = new URL(zhaosySDK.URL_ACCOUNTBG + "bg_l_account.png");
                    } else if (zhaosySDK.it.commonBg.equals("2")) {
                        url = new URL(zhaosySDK.URL_ACCOUNTBG + "bg_h_account.png");
                    } else {
                        url = new URL(zhaosySDK.URL_ACCOUNTBG + sdk.gameId + "/bg_account.png");
                    }
                    Bitmap bitmap;
                    try (InputStream in = url.openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    final BitmapDrawable background = new BitmapDrawable(bitmap);
                    // Downloading and decoding run off the UI thread, but the WebView may only be
                    // changed on the UI thread.
                    zhaosySDK.it.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webview.setBackgroundDrawable(background);
                        }
                    });

                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    @Override
    protected void onCreate() {
        // The layout's RelativeLayout01 is collapsed to zero height so the WebView takes the
        // screen.
        activity.setLayout("customer_service_layout");
        RelativeLayout r = (RelativeLayout) activity.findViewByName("RelativeLayout01");
        ViewGroup.LayoutParams para;
        para = r.getLayoutParams();
        para.height = 0;
        r.setLayoutParams(para);


        mProgressDialog = new ProgressDialog(activity);
        long timeStamp = System.currentTimeMillis();
        // Only user_name and sub_name are URL-encoded; the ids and the token are appended as they
        // are. timeStamp makes each URL distinct.
        String url = sdk.sdk_url + "/other/float/float.html?user_name=" + Encode.URLEncode(sdk.username()) + "&user_id=" + sdk.user_id + "&user_token=" + sdk.user_token + "&sub_id=" + sdk.sub_id + "&sub_name=" + Encode.URLEncode(sdk.sub_name) + "&timeStamp=" + timeStamp;
        url += "&";
        // getPhoneInfo is appended as further query parameters after the added "&".
        url += sdk.getPhoneInfo();
        webview = (WebView) activity.findViewByName("webView2");
        WebSettings webSettings = webview.getSettings();
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        // Page scripts call the WebAppInterface methods below as Android.backToApp() and similar.
        webview.addJavascriptInterface(new WebAppInterface(), "Android");
        webview.getSettings().setDomStorageEnabled(true);

        // A transparent, software-drawn WebView lets the downloaded background show through the
        // page.
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getBackground().setAlpha(0);
        webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webview.loadUrl(url);
        if (sdk.isAccountBg) {
            loadwebviewbg();
        }
        webview.setDownloadListener(new MyDownLoadListener(activity));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("zhaosy://")) {
                    try {
                        PackageManager packageManager = activity.getPackageManager();
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        List<ResolveInfo> list = packageManager.queryIntentActivities(intent2, 0);
                        if (!list.isEmpty()) {
                            Log.e(TAG, "转发访问的url地址：" + url);
                            activity.startActivity(intent2);
                        } else {
                            Log.e(TAG, "跳转下载地址：" + sdk.down_url);
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sdk.down_url)));
                        }
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                } else if (url.startsWith("openinbrowser://")) {
                    try {
                        url = url.substring(url.indexOf("openinbrowser://") + 16);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                } else {
                    // Only the channel's own pages load here, beside the bridge; any other site opens in the browser.
                    sdk.openPage(view, url, activity);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressDialog.hide();
            }
        });

    }

    /**
     * Keeps every navigation in the same WebView by loading it there and reporting it as handled.
     */
    class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


    /**
     * Methods here are called from page JavaScript, not from the UI thread.
     */
    private class WebAppInterface {


        @JavascriptInterface
        public void backToApp() {
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Clears the guard before finishing so the floating button can open the page again.
            sdk.isAccount = false;
            finish();
        }

        @JavascriptInterface
        public void hideFloat() {
            sdk.hideFloatview();
            sdk.isAccount = false;
            finish();
        }

        @JavascriptInterface
        public void exitApp(String title, String msg, boolean isShowCancel, boolean isSystem) {
            if (null != mProgressDialog && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // isSystem ends the process at once; otherwise a separate Exit screen asks for
            // confirmation, with or without a cancel button.
            if (isSystem) {
                System.exit(0);
            } else {
                new Exit(context, sdk, title, msg, isShowCancel);
            }
        }
    }

}
