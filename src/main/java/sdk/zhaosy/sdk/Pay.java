package sdk.zhaosy.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import sdk.zhaosy.activity.ISDKActivity;
import sdk.zhaosy.utils.Encode;

public class Pay extends ISDKActivity {
    /**
     * Order amount. The int constructor widens it to float, so 6 becomes 6.0 and is sent as
     * product_price=6.0.
     */
    private float sum;
    private String server_id;
    private String role_id;
    private String role_name;
    private String goods_id;
    private String order_number;
    /**
     * A fresh random UUID for each Pay screen, set in onCreate.
     */
    private String sdkorder;
    private String TAG = "qijian";
    private WebView webview;
    private zhaosySDK sdk;
    private zhaosySDK.ISDKPay iSDKPay;
    private ProgressDialog mProgressDialog;
    public Pay(Context context, zhaosySDK sdk, float sum,String server_id,String role_id,String role_name,String goods_id,String order_number,zhaosySDK.ISDKPay iSDKPay) {
        super(context);
        this.sdk = sdk;
        this.sum =sum;
        this.server_id=server_id;
        this.role_id=role_id;
        this.role_name=role_name;
        this.goods_id=goods_id;
        this.order_number =order_number;
        this.iSDKPay = iSDKPay;
    }
    /**
     * Same as the float constructor, except server_id 7 becomes "7", which also serves as
     * server_name in the URL.
     */
    public Pay(Context context, zhaosySDK sdk, int sum, int server_id, String role_id, String role_name, String goods_id, String order_number, zhaosySDK.ISDKPay iSDKPay) {
        super(context);
        this.sdk = sdk;
        this.sum =sum;
        this.server_id=Integer.toString(server_id);
        this.role_id=role_id;
        this.role_name=role_name;
        this.goods_id=goods_id;
        this.order_number =order_number;
        this.iSDKPay = iSDKPay;
    }
    /**
     * Destroys the WebView, clears isPay and closes the screen; returning true marks the key as
     * handled. backBtn also calls it, after reporting 100.
     */
    public  boolean onBackKey() {
        webview.destroy();
        sdk.isPay = false;
        finish();
        return true;
    }
    public void onDestroy() {
        sdk.isPay = false;
    }
    /**
     * Same as the login background loader but with pay images. commonBg "1" or "2" picks the
     * shared bg_l_pay.png or bg_h_pay.png; otherwise it uses URL_GAMEBG + gameId + "/bg_pay.png".
     * It reads off the main thread, sets the drawable on the UI thread, and only prints errors.
     */
    public void loadwebviewbg() {
        new Thread(new Runnable() { public void run() {
            try {
                URL url;
                if(zhaosySDK.it.commonBg.equals("1")){url = new URL(zhaosySDK.URL_GAMEBG + "bg_l_pay.png");}
                else{if(zhaosySDK.it.commonBg.equals("2")){url = new URL(zhaosySDK.URL_GAMEBG + "bg_h_pay.png");}
                else{url = new URL(zhaosySDK.URL_GAMEBG + sdk.gameId + "/bg_pay.png");}}
                Bitmap bitmap; try (InputStream in = url.openStream()) { bitmap = BitmapFactory.decodeStream(in); }
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                zhaosySDK.it.context.runOnUiThread(new Runnable() {
                    @Override public void run( ) { webview.setBackgroundDrawable(bd); }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        }).start();}
    /**
     * The layout must be set before findViewByName can locate backBtn and webView1.
     */
    protected void onCreate() {
        activity.setLayout("pay_layout");
        sdkorder= UUID.randomUUID().toString();
        activity.findViewByName("backBtn").setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The callback runs first and the teardown second, so the caller receives 100
                // before the screen closes.
                iSDKPay.onPay(100);onBackKey();
            }
        });
        mProgressDialog = new ProgressDialog(activity);
        long timeStamp = System.currentTimeMillis();//获取当前时间戳
        // mem_id and mem_name come from the sub account stored by Login.
        String url = sdk.base_url + "/game/payh5/"+ "?token="+sdk.user_token+"&mem_id="+sdk.sub_id+"&product_price="+sum+"&product_id="+goods_id+"&timeStamp=" + timeStamp;
        // role_name and sub_name go through Encode.URLEncode because they are free text; the other
        // fields are appended as they are. server_name repeats server_id.
        url+="&role_id="+role_id+"&role_name="+ Encode.URLEncode(role_name)+"&mem_name="+Encode.URLEncode(sdk.sub_name)+"&server_id="+server_id+"&server_name="+server_id+"&order_number="+order_number;
        url += "&";
        url += sdk.getPhoneInfo();//使用被封装的从客户端获取用户信息的方法
        webview = (WebView) activity.findViewByName("webView1");
        webview.getSettings().setTextZoom(100);
        webview.getSettings().setJavaScriptEnabled(true);    // 设置支持JavaScript
        // Exposes WebAppInterface to page scripts as window.Android. Calls arrive on a WebView
        // background thread.
        webview.addJavascriptInterface(new WebAppInterface(), "Android");    // 绑定Android对象
        webview.getSettings().setDomStorageEnabled(true);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getBackground().setAlpha(0);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webview.loadUrl(url);
        if (sdk.isPayBg) { loadwebviewbg(); }
        webview.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("zhaosy://")) {
                        try {
                            PackageManager packageManager = activity.getPackageManager();
                            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            List list = packageManager.queryIntentActivities(in, 0);
                            if (!list.isEmpty()) {
                                Log.e(TAG, "转发访问的url地址：" + url);
                                activity.startActivity(in);
                            } else {
                                Log.e(TAG, "跳转下载地址：" + sdk.down_url);
                                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(sdk.down_url));activity.startActivity(it);
                            }
                            return true;
                        } catch (Exception e) {
                            return false;
                        }
                    } else {
                        if (url.startsWith("openinbrowser://")) {
                            try {
                                int start = url.indexOf("openinbrowser://") + "openinbrowser://".length();
                                String uri = url.substring(start);  // 取openinbrowser://后面的内容
                                Intent openInBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                activity.startActivity(openInBrowserIntent);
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
                }
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                }
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    // Hides the progress dialog once a page finishes; backToApp dismisses it if it
                    // is still showing.
                    mProgressDialog.hide();
                }
        });
    }
    private class WebAppInterface {
        /**
         * Page-triggered close. It reports the same code 100 as the back button, drops the dialog,
         * clears isPay and finishes.
         */
        @JavascriptInterface public void backToApp() {
            iSDKPay.onPay(100);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {mProgressDialog.dismiss();}
            sdk.isPay = false;
            finish();
        }
        /**
         * Reports a finished payment to each analytics SDK whose flag is set; both run when both
         * flags are on.
         */
        @JavascriptInterface public void paynotify() {
            Log.e("dgm","paynotify ok");
            if(sdk.isjuliang){
                Log.e("dgm","jl_pay");
                // The purchase event takes whole units, so Math.round turns 6.4 into 6 and 6.5
                // into 7. TurboAgent below receives the float unchanged.
                int money = Math.round(sum);
                GameReportHelper.onEventPurchase("元宝", goods_id, goods_id, 1, "wechat", "¥", true, money);
                Log.e("dgm","jl_pay ok");
            }
            if(sdk.iskuaishou){
                Log.e("dgm","ks_pay");
                TurboAgent.onOrderPayed(sum);
                TurboAgent.onPay(sum);
                Log.e("dgm","ks_pay ok");
            }
        }
        @JavascriptInterface
        public void backToPay(String url) {
            Log.e(TAG, "支付信息：" + url);
            // Only the listed payment-app, mail and phone schemes are launched. Any other URL is
            // logged and then ignored, and launch failures are logged.
            if(url.startsWith("alipays://") || url.startsWith("alipay://") || url.startsWith("weixin://") || url.startsWith("weixins://") || url.startsWith("mailto://") || url.startsWith("tel://")){
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "error：" + e.toString());
                }
            }
        }
    }
    /**
     * Loads every navigation in the same view and returns true.
     */
    class Client extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
