/*
 * Runs the SDK login screen. It first posts device info to the URL lookup endpoint and stores the
 * returned base, SDK and download URLs on the shared zhaosySDK object. It then loads the login
 * page into a WebView that has a JavaScript bridge named "Android". Both bridge methods are
 * checked against the SDK site and passed as Messages to the handler. A login result is written
 * into the SDK, passed to the ISDKLogin callback, and closes the screen; a registration notice
 * triggers analytics reports. onCreate must run first, because it starts the lookup that fills
 * sdk_url, which startUrl needs.
 */
package sdk.zhaosy.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.zhaosy.activity.ISDKActivity;
import sdk.zhaosy.utils.Http;

public class Login extends ISDKActivity {
    /**
     * TAG labels the WebView client's log lines. mProgressDialog is created in startUrl and hidden
     * whenever a page finishes loading.
     */
    private zhaosySDK sdk;private ProgressDialog mProgressDialog;private String TAG = "zhaosy_login";
    private Context context;
    private WebView webview;
    private zhaosySDK.ISDKLogin onLogin;
    /**
     * Written in onPageStarted and read from the JavaScript bridge thread in isSdkPage, hence
     * volatile. It stays null until the first page starts.
     */
    private volatile String pageUrl;
    public Login(Context context, zhaosySDK sdk, zhaosySDK.ISDKLogin onLogin) {
        super(context);
        this.context = context;this.sdk = sdk;
        this.onLogin = onLogin;
    }
    /**
     * Fetches the SDK endpoints asynchronously. startUrl runs only when the reply parses and its
     * status is exactly 100. Any other status, or a JSON error, only shows a toast, and the login
     * page is never loaded.
     */
    public void getUrl() {
        String postData = sdk.getPhoneInfo();
        Loading loading = new Loading(activity, "初始化...");
        // Cleared before the request so that a failed lookup leaves empty strings rather than
        // endpoints from an earlier run.
        sdk.base_url = "";sdk.sdk_url = "";sdk.down_url = "";
        loading.http2(zhaosySDK.URL_GETURL, postData, new Http.IHttp() {
            public void onHttp(String msg)  {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getInt("status") != 100) {
                        toast("初始化失败！请检查网络后，重启应用！");
                    } else {
                        // Throws if the reply has no msg field; that lands in the catch below and
                        // shows the failure toast.
                        jsonObject.getString("msg");
                        sdk.base_url = jsonObject.getString("base_url");
                        sdk.sdk_url = jsonObject.getString("sdk_url");
                        sdk.down_url = jsonObject.getString("down_url");
                        // Called only after all three URLs are stored, since startUrl builds the
                        // page address from sdk_url.
                        startUrl();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toast("初始化失败！请检查网络后，重启应用！");
                }
            }
        },0);
    }
    /**
     * Downloads the login background on a new thread, because network reads are not allowed on the
     * main thread, then hands the drawable to the UI thread to set on the WebView. commonBg "1" or
     * "2" selects a shared image under URL_GAMEBG. Any other value uses the per-game path; for
     * example, gameId 42 gives URL_GAMEBG + "42/bg_login.png". Errors are only printed, so the
     * background stays transparent.
     */
    public void loadwebviewbg() {
        new Thread(new Runnable() { public void run() {
                    try {
                        URL url;
                        if(zhaosySDK.it.commonBg.equals("1")){url = new URL(zhaosySDK.URL_GAMEBG + "bg_l_login.png");}
                        else{if(zhaosySDK.it.commonBg.equals("2")){url = new URL(zhaosySDK.URL_GAMEBG + "bg_h_login.png");}
                        else{url = new URL(zhaosySDK.URL_GAMEBG + sdk.gameId + "/bg_login.png");}}
                        // try-with-resources closes the stream even when decoding throws.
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
     * Builds and loads the login page and installs the navigation rules. For an sdk_url S, the
     * address is S/other/login.html?timeStamp=<current ms>&<phone info>, with the phone info
     * appended as it is. The timestamp gives each load a distinct address.
     */
    public void startUrl()  {
        mProgressDialog = new ProgressDialog(activity);
        long timeStamp = System.currentTimeMillis();
        zhaosySDK.loadImgUrl();
        String url = sdk.sdk_url + "/other/login.html" + "?timeStamp=" + timeStamp;
        url += "&";
        url += sdk.getPhoneInfo();
        webview = (WebView) activity.findViewByName("webView2");
        // Fixes text at 100% so the page does not follow the system font scale.
        webview.getSettings().setTextZoom(100);
        webview.getSettings().setJavaScriptEnabled(true);    // 设置支持JavaScript
        // Exposes WebAppInterface to page scripts as window.Android. Its methods run on a WebView
        // background thread, not on the UI thread.
        webview.addJavascriptInterface(new WebAppInterface(), "Android");    // 绑定Android对象
        webview.getSettings().setDomStorageEnabled(true);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webview.loadUrl(url);
        if (sdk.isLoginBg) {loadwebviewbg();}
        webview.setWebViewClient(new WebViewClient() {public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "访问的url地址：" + url);
                if(url.startsWith("alipays://") || url.startsWith("alipay://") || url.startsWith("weixin://") || url.startsWith("weixins://") || url.startsWith("mailto://") || url.startsWith("tel://")){
                    try {Log.e(TAG, "转发访问的url地址：" + url);Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));activity.startActivity(intent);return true;} catch (Exception e) {return false;}
                }else{if (url.startsWith("openinbrowser://")) {
                        try {int start = url.indexOf("openinbrowser://") + "openinbrowser://".length();String uri = url.substring(start);  // 取openinbrowser://后面的内容
                            Intent openInBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));activity.startActivity(openInBrowserIntent);return true;
                        } catch (Exception e) {return false;}
                    }else{view.loadUrl(url);return true;}
                }
            }
            // Called for every request, including subresources, and off the UI thread. Listed
            // schemes also launch the external app here, with failures ignored. The request itself
            // always goes to default handling.
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if(url.startsWith("alipays://") || url.startsWith("alipay://") || url.startsWith("weixin://") || url.startsWith("weixins://") || url.startsWith("mailto://") || url.startsWith("tel://")){
                    try {Log.e(TAG, "转发访问的url地址：" + url);Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));activity.startActivity(intent);} catch (Exception e) {}
                }
                return super.shouldInterceptRequest(view, url);
            }
            // Records the address before the page's scripts run, so bridge calls are judged
            // against the page currently loading.
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {pageUrl = s;super.onPageStarted(webView, s, bitmap);}
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                mProgressDialog.hide();
            }
        });
        // Reports app activation to TurboAgent when the iskuaishou flag is set.
        if(sdk.iskuaishou){TurboAgent.onAppActive();}
    }
    public void onDestroy() {
        sdk.isLogin = false;
    }
    /**
     * Built in a field initializer, so it uses the looper of the thread that constructs Login;
     * bridge calls post here to move the work off the WebView bridge thread. what 1 carries a
     * plain user login, 2 a login with an optional sub account and a token, and 3 a registration
     * notice for the analytics SDKs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                Bundle data = message.getData();
                String user_id=data.getString("user_id");
                String username=data.getString("user_name");
                // The password is passed as empty, so the stored password is set to "".
                onLogin(user_id, username, "", sdk.qid,sdk.gameId);
            }
            if (message.what == 2) {
                Bundle data = message.getData();
                String user_id=data.getString("user_id");
                String user_name=data.getString("user_name");
                String sub_id=data.getString("sub_id");
                String sub_name=data.getString("sub_name");
                String user_token=data.getString("user_token");
                // Stored before onLogin, so the token is already set when the callback runs.
                sdk.user_token=user_token;
                onLogin(user_id,user_name,sub_id,sub_name,sdk.qid,sdk.gameId);
            }
            if (message.what == 3) {
                Log.e("dgm","msg == 3 ok");
                //聚量SDK回调
                if(sdk.isjuliang){
                    Log.e("dgm","jl_register");
                    Bundle data = message.getData();
                    String user_id = data.getString("user_id");
                    String user_name = data.getString("user_name");
                    GameReportHelper.onEventRegister("wechat", true);
                    AppLog.setUserUniqueID(user_id);
                    Log.e("dgm","jl_register ok");
                }
                //快手SDK回调
                if(sdk.iskuaishou){
                    Log.e("dgm","ks_register");
                    TurboAgent.onRegister();
                    Log.e("dgm","ks_register ok");
                }
            }
        }
    };
    private class WebAppInterface {
        /**
         * Receives the login result from the page. It is ignored unless the current page is on the
         * SDK site.
         */
        @JavascriptInterface public void backToApp(String user_id, String user_name, String sub_id_not_trim, String sub_name, String user_token) {
            if (!isSdkPage()) {return;}
            if (mProgressDialog != null && mProgressDialog.isShowing()) {mProgressDialog.dismiss();}
            // trim needs a non-null sub id. A blank one such as " " becomes "" and then counts as
            // absent in onLogin.
            String sub_id = sub_id_not_trim.trim();
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("user_id", user_id);
            bundle.putString("user_name", user_name);
            bundle.putString("sub_id", sub_id);
            bundle.putString("sub_name", sub_name);
            bundle.putString("user_token", user_token);
            message.setData(bundle);
            message.what = 2;
            handler.sendMessage(message);
        }
        @JavascriptInterface public void registernotify(String user_id, String user_name) {
            if (!isSdkPage()) {return;}
            Log.e("dgm","registernotify ok");
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("user_id", user_id);
            bundle.putString("user_name", user_name);
            message.setData(bundle);
            message.what = 3;
            handler.sendMessage(message);
        }
    }
    /**
     * Copies the volatile field once, so the null check and the comparison see the same value.
     * Returns false before any page has started or while sdk_url is null.
     */
    private boolean isSdkPage() {
        String current = pageUrl;
        if (current == null || sdk.sdk_url == null) {return false;}
        return zhaosySDK.sameSite(current, sdk.sdk_url);
    }
    /**
     * Stores the account on the SDK with an empty password, shows the float icon, passes the user
     * id and name to the callback, then toasts and closes the screen.
     */
    private void onLogin(String user_id,String user_name,String password,String qid,String gameId) {
        sdk.user_id(user_id);
        sdk.username(user_name);
        sdk.password(password);
        sdk.showFloatIcon();
        onLogin.onSDK(user_id,user_name);
        toast(user_name + "登录成功！");
        activity.finish();
    }
    private void onLogin(String user_id,String user_name,String sub_id,String sub_name,String qid,String gameId) {
        sdk.user_id(user_id);
        sdk.username(user_name);
        sdk.password("");
        sdk.showFloatIcon();
        sdk.sub_id(sub_id);
        sdk.sub_name(sub_name);
        // Reports the sub account when either sub field is non-empty, otherwise the main account.
        // For example, sub_id "12" with sub_name "" gives onSDK("12", ""), and both empty gives
        // onSDK(user_id, user_name).
        if(!"".equals(sub_id)|| !"".equals(sub_name))
        {onLogin.onSDK(sub_id,sub_name);toast("小号："+sub_name+"，登录游戏成功！");}
        else{onLogin.onSDK(user_id,user_name);toast(user_name + "登录成功！ 小号："+sub_name);}
        sdk.isLogin = false;
        activity.finish();
    }
    public boolean onBackKey() {
        return true;
    }
    /**
     * Loads every navigation in the same view and returns true so that nothing outside handles it.
     */
    class Client extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    /**
     * Sets up the layout before the lookup: the RelativeLayout01 bar is collapsed to height 0 and
     * the WebView is made transparent, so only the page and any background image show. getUrl then
     * starts the chain that ends in startUrl.
     */
    protected void onCreate()  {
        activity.setLayout("customer_service_layout");
        RelativeLayout buttonBack = (RelativeLayout) activity.findViewByName("RelativeLayout01");
        ViewGroup.LayoutParams params = buttonBack.getLayoutParams();
        params.height = 0;
        buttonBack.setLayoutParams(params);
        webview = (WebView) activity.findViewByName("webView2");
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getBackground().setAlpha(0);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        getUrl();
    }

}
