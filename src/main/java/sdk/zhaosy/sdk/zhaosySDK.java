/*
 * Central singleton of a game SDK. Init builds one instance bound to the host Activity. The
 * constructor reads the channel, game and page-background settings from META-INF entries, gathers
 * device identifiers, and starts the two attribution agents when their app ids are packaged. Later
 * calls (login, pay, upRole, logout, createPlayer) either pass this instance to the Login, Pay and
 * Exit screens or build form strings that carry getPhoneInfo's query. A Handler timer starts 15
 * seconds after construction and calls upLoginTime every five minutes; close stops it. Several
 * fields (netip, oaidaaid, qid, the float bitmaps) are filled later by threads or callbacks, so
 * early requests may carry null or stale values.
 */
package sdk.zhaosy.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.kwai.monitor.payload.TurboHelper;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.zhaosy.activity.ISDKActivity;
import sdk.zhaosy.utils.Encode;
import sdk.zhaosy.utils.Http;

public class zhaosySDK {

    /**
     * The one live instance. Init replaces it, and static helpers such as loadImgUrl read sdk_url
     * through it, so they need Init to have run first.
     */
    static zhaosySDK it;
    /**
     * Private preferences file "zhaosySDK", holding the saved username, password and beopen flag.
     */
    private SharedPreferences sp;
    /**
     * Passed to Encode.init in the constructor, so a host that overwrites it must do so before
     * calling Init.
     */
    public static String KEY = "YOUR_ENCODE_KEY";
    /**
     * URL_AGENT receives getQidFromExtendid's request, and URL_IP is fetched by
     * getNetExtraNetIpAddress.
     */
    public static String URL_GETURL = "https://api.sdkhost.example/channel/geturl";
    public static String URL_AGENT = "https://api.sdk-channel.example/channel/get_agent_id";
    public static String URL_IP = "http://checkip.amazonaws.com";
    public static String URL_GAMEBG = "http://agentsdkurl.sdkhost.example/gamebg/";
    public static String URL_ACCOUNTBG = "http://assets.example/gamebg/";
    /**
     * sdk_url is the root for the float images and one of the two sites isChannelPage accepts.
     */
    String sdk_url,down_url;
    /**
     * base_url prefixes every /v8/user endpoint used below (uprole, logout, logintime).
     */
    String base_url, host;

    /**
     * Filled by loadImgUrl; bmp_button2 comes from yc.png, not a button2 file.
     */
    Bitmap bmp_button0, bmp_button1, bmp_button2, bmp_button4;

    String telno, softVersion, netOperator, Serial, screen, phone_mode, os_version;
    String release, Android;
    String netip, Device_Id;
    String imei, oaidaaid;
    String networkType, udid;

    /**
     * Sent as sdkversion in every getPhoneInfo query.
     */
    String version = "3.0.0";
    String version_time = "20240515";

    /**
     * Set true only when a zhaosy_jlappid entry is found; julingid then holds that app id and both
     * go into getPhoneInfo.
     */
    boolean isjuliang = false;
    String julingid = "";

    /**
     * Same pattern for the zhaosy_ksappid and zhaosy_ksappname entries.
     */
    boolean iskuaishou = false;
    String kuaishouid = "";
    String kuaishouappname = "";

    String brand;
    String model;
    String manufacturer;
    String systemVersion;
    int level;
    String android_id;
    String widevineid;
    String pseudoid;
    String guid;
    boolean supported;
    String oaid;

    /**
     * Each upRole or logout call overwrites the stored listener, so a response always goes to the
     * most recently passed listener.
     */
    ISDKLogout iSDKLogout;
    ISDKUpRole iSDKUpRole;

    /**
     * Defaults when the META-INF entries are missing: qid "0", gameId "6122", zhaosy_bg "0000".
     */
    String qid, gameId, zhaosy_bg;

    /**
     * Set through the setters near the end; upLoginTime sends nothing while user_id is null.
     */
    String user_id, sub_id, sub_name, user_token;

    //如果是巨量、快手的渠道，需要替换qid
    String qid_douyin, qid_kuaishou;

    /**
     * isLogin and isPay are set before the screen is built, so repeat login() or the price-based
     * pay() calls are ignored while the flag stays true.
     */
    boolean isLogin = false;
    boolean isAccount = false;
    boolean isPay = false;

    /**
     * Decoded from zhaosy_bg by setViewBg; the booleans are only ever switched on there.
     */
    boolean isLoginBg = false;
    boolean isAccountBg = false;
    boolean isPayBg = false;
    String commonBg = "0";

    public Activity context;
    private FloatView floatView;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the instance, so task
     * runs on that thread.
     */
    private Handler handler = new Handler();
    //5分钟循环一次，上报在线时间
    private Runnable task = new Runnable() {
        public void run() {
            handler.postDelayed(this, 1000 * 60 * 5);

            upLoginTime();
        }
    };

    public interface ISDKInit {
        void onInit(zhaosySDK it);
    }

    public interface ISDKLogin {
        void onSDK(String user_id, String user_name);

    }

    public interface ISDKPay {
        void onPay(int result);
    }

    public interface ISDKUpRole {
        void onUpRole(String result);
    }

    public interface ISDKLogout {
        void onLogout(String result);
    }

    /**
     * Closing the old instance stops its timer, so two timers never both report. Construction runs
     * synchronously on the caller's thread, then onInit gets the new instance.
     */
    public static void Init(Activity activity, ISDKInit sdk) {
        if (it != null) {
            it.close();
        }
        it = new zhaosySDK(activity);
        it.init(sdk);
    }

    /**
     * Steps run in order. The IP lookup and OAID fetch only start threads or callbacks, while
     * META_INF reads, attribution setup and the qid lookups happen here. Each step has its own try
     * so a failure does not skip the others.
     */
    private zhaosySDK(final Activity context) {
        this.context = context;
        // Must come before any Encode.URLEncode call made by the request builders.
        Encode.init(KEY);
        sp = context.getSharedPreferences("zhaosySDK", Context.MODE_PRIVATE);


        try {
            // Only starts a background thread, so netip is still null when later steps build
            // requests.
            getNetIP();

        } catch (Exception e1) {

        }

        try {
            // Registration with the Application comes before the DeviceIdentifier getters below.
            DeviceIdentifier.register(this.context.getApplication());

            brand = Build.BRAND;
            model = Build.MODEL;
            manufacturer = Build.MANUFACTURER;
            systemVersion = Build.VERSION.RELEASE;
            level = Build.VERSION.SDK_INT;

            android_id = DeviceIdentifier.getAndroidID(this.context);
            widevineid = DeviceIdentifier.getWidevineID();
            pseudoid = DeviceIdentifier.getPseudoID();
            guid = DeviceIdentifier.getGUID(this.context);
            supported = DeviceID.supportedOAID(this.context);
            oaid = DeviceIdentifier.getOAID(context);
            // Both outcomes call getPhoneInfo only to refresh imei and log the parameters; the
            // returned string is discarded. oaidaaid stays null on error.
            DeviceID.getOAID(context, new IGetter() {//异步获取oaidaaid
                @Override
                public void onOAIDGetComplete(@NonNull String result) {
                    oaidaaid = result;
                    getPhoneInfo();

                }

                @Override
                public void onOAIDGetError(@NonNull Exception error) {
                    // 获取OAID失败
                    getPhoneInfo();
                }
            });

        }catch (Exception e){
        }

        try {
            // With the permission missing, it is requested with code 1 and imei stays null until a
            // later getPhoneInfo calls getIMEI after the grant.
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 如果没有权限，请求权限
                ActivityCompat.requestPermissions(this.context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }else{
                getIMEI(this.context);
            }
        }catch (Exception e){

        }

        Log.e("dgm", "imei:" + imei);


        try {
            // Values are trimmed so a trailing newline or spaces in an entry do not become part of
            // the id.
            String value1 = META_INF(context, "zhaosy_channelid");
            String value2 = META_INF(context, "zhaosy_gameid");
            String value3 = META_INF(context, "zhaosy_bg");

            if (value1 == null) {
                qid = "0";
            } else {
                qid = value1.trim();
            }

            if (value2 == null) {
                gameId = "6122";
            } else {
                gameId = value2.trim();
            }

            if (value3 == null) {
                zhaosy_bg = "0000";
            } else {
                zhaosy_bg = value3.trim();
            }

            // setViewBg needs zhaosy_bg to have at least four characters; a shorter value throws
            // inside this try and leaves the later flags unset.
            setViewBg();

        } catch (Exception e) {
            e.printStackTrace();
        }

        //读取apk中META-INF的巨量配置
        try {
            // A present zhaosy_jlappid turns on AppLog with that id and HumeSDK's channel, falling
            // back to "auto_" when HumeSDK returns null or empty.
            String jl_appid = META_INF(context, "zhaosy_jlappid");
            if (jl_appid != null) {
                isjuliang = true;
                julingid = jl_appid;
                String jl_channel = HumeSDK.getChannel(context);
                String jl_channelid = "auto_";
                if (jl_channel != null && !jl_channel.equals("")) {
                    jl_channelid = jl_channel;
                }

                Log.e("dgm", "jl_appid:" + jl_appid);
                Log.e("dgm", "jl_channel:" + jl_channelid);


                InitConfig config = new InitConfig(jl_appid, jl_channelid);
                config.setUriConfig(0);
                config.setImeiEnable(false);
                config.setAutoTrackEnabled(false);
                config.setLogEnable(false);
                AppLog.setEncryptAndCompress(true);
                config.setEnablePlay(true);

                // BDConvert is given AppLog's instance before AppLog.init runs with the config.
                BDConvert convent = BDConvert.getInstance();
                convent.init(context, AppLog.getInstance());
                AppLog.init(context, config);
                Log.e("dgm", "jl_init ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //遍历apk中META-INF（快手）
        try {
            // ks_appname may be null when only the appid entry exists; it is stored and sent as
            // is.
            String ks_appid = META_INF(context, "zhaosy_ksappid");
            String ks_appname = META_INF(context, "zhaosy_ksappname");

            if (ks_appid != null) {
                iskuaishou = true;
                kuaishouid = ks_appid;
                kuaishouappname = ks_appname;

                Log.e("dgm", "ks_init");

                TurboConfig turboConfig = TurboConfig.TurboConfigBuilder
                        .create(context) //创建一个该类的实例
                        .setAppId(ks_appid) //传入appid
                        .setAppName(ks_appname) //传入appname
                        .setEnableDebug(true)
                        .build(); //构建sdk配置
                TurboAgent.init(turboConfig); //初始化sdk
                Log.e("dgm", "ks_init ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //如果是巨量、快手的通道要更换一下qid
        try {
            // getQidFromExtendid answers asynchronously, so the qid logged right after still shows
            // the old value. If both channel conditions hold, two requests go out and the later
            // reply wins.
            qid_douyin = HumeSDK.getChannel(context);
            if (isjuliang && qid_douyin != null && !qid_douyin.equals("")) {
                getQidFromExtendid();
                Log.e("dgm", "qid_douyin:" + qid_douyin);
            }
            Log.e("dgm", "qid:" + qid);


            qid_kuaishou = TurboHelper.getChannel(context);
            if (iskuaishou && qid_kuaishou != null && !qid_kuaishou.equals("")) {
                getQidFromExtendid();
                Log.e("dgm", "qid_kuaishou:" + qid_kuaishou);
            }
            Log.e("dgm", "qid:" + qid);
        } catch (Exception e) {
            e.printStackTrace();
        }


        sp = context.getSharedPreferences("zhaosySDK", Context.MODE_PRIVATE);

        //15秒后开启定时，之后每5分钟轮询调用
        handler.postDelayed(task, 15000);

    }



    /**
     * Looks up a value by key: Walle channel data first, then the APK entries. It returns null
     * when neither has the key.
     */
    public static String META_INF(Context context, String flag) {
        // 从META-INF中读取指定标记的内容，如channelid
        String channel = WalleChannelReader.get(context, flag);
        if (channel != null) {
            return channel;
        }
        // sourceDir is the path of the installed base APK, opened here as a zip archive.
        String apkPath = context.getApplicationInfo().sourceDir;
        ZipFile apkFile = null;
        try {
            apkFile = new ZipFile(apkPath);
            Enumeration<?> entries = apkFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) entries.nextElement();
                String entryName = ze.getName();
                // A prefix match, so a flag of "zhaosy_bg" also matches an entry named
                // zhaosy_bg.txt; the first match in the archive's order wins.
                if (entryName.startsWith("META-INF/" + flag)) {
                    // getSize gives the uncompressed length, so the buffer holds the whole entry,
                    // decoded as UTF-8.
                    byte[] bMeta = new byte[(int) ze.getSize()];
                    InputStream mInputStream = apkFile.getInputStream(ze);
                    mInputStream.read(bMeta);
                    channel = new String(bMeta, "UTF-8");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }


    @NonNull
    @Override
    public String toString() {
        // Logging summary; the fields filled by getAllDeviceInfo read "null" until it has run.
        return "渠道ID:" + qid + " 游戏ID:" + gameId + " Device_Id:" + Device_Id + " Android:" + Android + " telno: " + telno + " softVersion: " + softVersion + " netOperator: " + netOperator + " brand: " + brand + " host: " + host + " release: " + release + " screen: " + screen + " Serial: " + Serial;
    }

    /**
     * Asks URL_AGENT for a replacement qid, sending the current qid, both channel strings, gameId
     * and the flags, unencoded. For example, a reply {"code":200,"msg":"ok","data":"1234"} sets
     * qid to "1234". A non-200 code only logs msg, and a malformed reply is caught, leaving qid
     * unchanged.
     */
    public void getQidFromExtendid() {
        String geturl = "agent_id=" + qid;
        geturl = geturl + "&juliang_id=" + qid_douyin;
        geturl = geturl + "&kuaishou_id=" + qid_kuaishou;
        geturl = geturl + "&app_id=" + gameId;
        geturl = geturl + "&is_juliang=" + isjuliang;
        geturl = geturl + "&is_kuaishou=" + iskuaishou;
        geturl = geturl + "&format=json";

        String url = URL_AGENT;
        Log.e("dgm", "geturl:" + geturl);

        Loading.httpReq(url, geturl, new Http.IHttp() {
            @Override
            public void onHttp(String post) {

                try {
                    Log.e("dgm", "result:" + post);
                    JSONObject json = new JSONObject(post);
                    int code = json.getInt("code");
                    String msg = json.getString("msg");

                    if (code == 200) {
                        String newQid = json.getString("data");
                        Log.e("dgm", "newQid:" + newQid);
                        if (!newQid.equals("")) {//接口返回非空时替换，否则保留默认qid
                            qid = newQid;//更换qid
                            Log.e("dgm", "qid:" + qid);
                            return;
                        }

                        return;
                    }

                    Log.e("zhaosy", msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("dgm", "catch");
                }
            }
        });
    }

    /**
     * Fills the telephony and display fields. A SecurityException or any other failure abandons
     * the remaining assignments, but Android is still set after the catch.
     */
    public void getAllDeviceInfo() {
        try {
            Log.e("err", "getAllDeviceInfo");
            TelephonyManager ts = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telno = ts.getLine1Number();
            softVersion = ts.getDeviceSoftwareVersion();
            netOperator = ts.getNetworkOperatorName();
            Serial = ts.getSimSerialNumber();
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Height first, so a 1080x2400 portrait screen gives "2400 * 1080".
            screen = dm.heightPixels + " * " + dm.widthPixels;

            brand = android.os.Build.BRAND;
            host = android.os.Build.HOST;
            release = android.os.Build.VERSION.RELEASE;

            phone_mode = android.os.Build.BRAND + " " + android.os.Build.MODEL;
            os_version = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {

        }
        Android = android.os.Build.MODEL;
    }


    /**
     * For example, "1010" sets isLoginBg and isPayBg, leaves isAccountBg false and sets commonBg
     * to "0".
     */
    public void setViewBg() {
        //zhaosy_bg 每一位控制一个页面的背景
        if (zhaosy_bg.substring(0, 1).equals("1")) {
            isLoginBg = true; //启动账号页面
        }
        if (zhaosy_bg.substring(1, 2).equals("1")) {
            isAccountBg = true;//user账号页面
        }
        if (zhaosy_bg.substring(2, 3).equals("1")) {
            isPayBg = true;//支付页面
        }

        commonBg = zhaosy_bg.substring(3, 4);
    }

    /**
     * Starts a lookup only when netip is null or empty, so a failed lookup that left "" can be
     * retried. Calls made before the first thread finishes each start another thread.
     */
    public void getNetIP() {

        if (TextUtils.isEmpty(netip)) {
            this.initNetIP();
        }
    }

    private void initNetIP() {
        // 使用子线程进行网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 网络请求代码
                try {
                    // Written from the background thread; if it throws, netip keeps its previous
                    // value.
                    netip = getNetExtraNetIpAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();



    }


    /**
     * Does network I/O and throws if reached on Android's main thread, hence the worker thread in
     * initNetIP. It joins the reply's lines with no separator, strips the html and body wrappers,
     * and returns "" on any non-200 status.
     */
    public static String getNetExtraNetIpAddress() throws Exception {
        URL url = new URL(URL_IP);
        HttpURLConnection connection = (HttpURLConnection) url
                .openConnection();
        connection.setRequestMethod("GET");
        if (connection.getResponseCode() == 200) {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            StringBuilder result = new StringBuilder();
            String string;
            while ((string = reader.readLine()) != null) {
                result.append(string);
            }
            reader.close();
            string = result.toString();
            string = string.replace("<html><body>", "");
            string = string.replace("</body></html>", "");
            return string;
        }

        return "";
    }


    private void init(ISDKInit sdk) {
        // Passes the static it, which Init has just pointed at this instance.
        sdk.onInit(it);
    }

    void showFloatIcon() {
        // Creates the float view once; later calls reuse it.
        if (floatView == null) {
            floatView = new FloatView(context);
        }
    }

    public void login(ISDKLogin sdk) {

        if (!isLogin) {
            isLogin = true;

            new Login(context, this, sdk);
        }
    }

    /**
     * Guarded by isPay, unlike the goods-based overload below, which opens a new Pay screen on
     * every call.
     */
    public void pay(float price, String server_id, String role_id, String role_name, String goods_id, String order_number, ISDKPay pay) {

        if (!isPay) {
            isPay = true;

            new Pay(context, this, price, server_id, role_id, role_name, goods_id, order_number, pay);
        }
    }

    //支付
    //goodId、goodNum 非必填
    public void pay(int goodId, int goodNum, String name, String desc, String orderId, String roleId, ISDKPay pay) {

        new Pay(context, this, goodId, goodNum, name, desc, orderId, roleId, pay);
    }

    public void exit(String title, String content) {

        new Exit(context, this, title, content);
    }

    public void close() {
        // Only removes pending timer runs; requests already sent still deliver their callbacks.
        handler.removeCallbacks(task);
    }

    public void intoGame() {
    }

    /**
     * Scans from the last character. An empty string returns true, null throws, and
     * Character.isDigit also accepts non-ASCII digits.
     */
    public boolean isNumeric(String str) {
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // Whether url is on site: the same scheme, host and port
    static boolean sameSite(String url, String site) {
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(site);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    // Whether url is a page of the channel's own sites (base_url, sdk_url), the only ones that a screen's bridge serves
    boolean isChannelPage(String url) {
        // A null site is skipped rather than compared, so with both unset every URL is treated as
        // external.
        return (base_url != null && sameSite(url, base_url)) || (sdk_url != null && sameSite(url, sdk_url));
    }

    // Loads a channel page (isChannelPage) in view; any other site opens in the browser from activity
    void openPage(WebView view, String url, Activity activity) {
        if (isChannelPage(url)) {
            view.loadUrl(url);
            return;
        }
        // Any scheme reaches startActivity. When no app can handle it, the exception is caught and
        // logged.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e("zhaosysdk", "error：" + e.toString());
        }
    }

    /**
     * Static, and reads it.sdk_url on its own thread. If sdk_url is null, the URL "null/other/..."
     * has no protocol and throws MalformedURLException.
     */
    public static void loadImgUrl() {//子线程加载悬浮窗图片
        new Thread(new Runnable() {
                       @Override
                       public void run() {
                           URL picUrl = null;//图片(图片若为新增图片，则需要新增获取方式)
                           // The four downloads run in sequence. A failure stops the later ones
                           // but keeps the bitmaps already set, and decodeStream leaves a field
                           // null for undecodable data.
                           try {
                               picUrl = new URL(it.sdk_url + "/other/images/float/button0.png");
                               try (InputStream in = picUrl.openStream()) { it.bmp_button0 = BitmapFactory.decodeStream(in); }

                               picUrl = new URL(it.sdk_url + "/other/images/float/button1.png");
                               try (InputStream in = picUrl.openStream()) { it.bmp_button1 = BitmapFactory.decodeStream(in); }

                               picUrl = new URL(it.sdk_url + "/other/images/float/yc.png");
                               try (InputStream in = picUrl.openStream()) { it.bmp_button2 = BitmapFactory.decodeStream(in); }

                               picUrl = new URL(it.sdk_url + "/other/images/float/button4.png");
                               try (InputStream in = picUrl.openStream()) { it.bmp_button4 = BitmapFactory.decodeStream(in); }
                           } catch (MalformedURLException e) {
                               e.printStackTrace();
                           } catch (IOException e) {
                               e.printStackTrace();
                           }


                       }


                   }

        ).

                start();
    }

    //如果参数错误，返回结果
    public void errorUpRole(int code, String msg) {
        // Reports failures as {"code":...,"msg":...,"data":""}; iSDKUpRole must already be set,
        // which upRole does before validating.
        ISDKActivity.Toast(context, msg);
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("data", "");
            iSDKUpRole.onUpRole(json.toString());
            System.out.println(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void upRole(String roleid, String rolename, int serverid, String servername, int roleevent, int rolelevel, int rolevip, String fightpower, String extra, ISDKUpRole up) {
        // The int server id becomes a string, so 0 turns into "0" and is rejected with code 103.
        upRole(roleid, rolename, Integer.toString(serverid), servername, roleevent, rolelevel, rolevip, fightpower, extra, up);
    }

    //role_id=1&role_name=节奏大师&server_id=1&server_name=极度空间&event=2&role_level=1&role_vip=0&fightpower=1000
    public void upRole(String roleid, String rolename, String serverid, String servername, int roleevent, int rolelevel, int rolevip, String fightpower, String extra, ISDKUpRole up) {

        // Checked in order: 101 for null or empty strings, 104 for a negative level, 105 for a
        // negative vip, 106 for an event outside 1..4, then 103 for server id "0". The first
        // failure returns.
        iSDKUpRole = up;

        if (roleid == null || rolename == null || servername == null || fightpower == null) {
            errorUpRole(101, "参数非法！");
            return;
        }

        if (roleid.isEmpty() || rolename.isEmpty() || servername.isEmpty() || fightpower.isEmpty()) {
            errorUpRole(101, "参数非法！");
            return;
        }


        if (rolelevel < 0) {
            errorUpRole(104, "role_level 参数非法！");
            return;
        }
        if (rolevip < 0) {
            errorUpRole(105, "role_vip 参数非法！");
            return;
        }
        if (roleevent <= 0 || roleevent > 4) {
            errorUpRole(106, "role_event 参数非法！");
            return;
        }

        if ("0".equals(serverid)) {
            errorUpRole(103, "server_id 参数非法！");
            return;
        }

        // Names are URL-encoded but fightpower, extra and the ids are not. The string starts with
        // "&" and ends with getPhoneInfo's query.
        String url = it.base_url + "/v8/user/uprole";
        String params = "&role-role_id=" + roleid;
        params = params + "&role-role_name=" + Encode.URLEncode(rolename);
        params = params + "&role-server_id=" + serverid;
        params = params + "&role-server_name=" + Encode.URLEncode(servername);
        params = params + "&role-event=" + roleevent;
        params = params + "&role-role_level=" + rolelevel;
        params = params + "&role-role_vip=" + rolevip;
        params = params + "&role-combat_num=" + fightpower;
        params = params + "&token=" + user_token + "&format=json&extra=" + extra;
        params = params + "&";
        params = params + it.getPhoneInfo();

        Log.e("zhaosysdk", "uprole:" + url + " event:" + roleevent);

        // Event 2 shows a loading dialog through http2 and toasts the reply's msg; other events
        // are sent without UI. Either way the raw reply reaches the listener, even when it is not
        // JSON.
        if (roleevent == 2) {
            new Loading(context, "正在创建角色...").http2(url, params, new Http.IHttp() {
                @Override
                public void onHttp(String post) {
                    String msg = null;
                    try {
                        JSONObject json = new JSONObject(post);
                        msg = json.getString("msg");
                        ISDKActivity.Toast(context, msg);
                        iSDKUpRole.onUpRole(post);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        iSDKUpRole.onUpRole(post);
                    }
                }
            }, 2);
        } else {
            Loading.httpReq(url, params, new Http.IHttp() {
                @Override
                public void onHttp(String post) {
                    String msg = null;
                    try {
                        JSONObject json = new JSONObject(post);
                        msg = json.getString("msg");
                        iSDKUpRole.onUpRole(post);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        iSDKUpRole.onUpRole(post);
                    }
                }
            });
        }
    }


    public void logout(ISDKLogout up) {
        iSDKLogout = up;

        // Here getPhoneInfo comes first and the token follows. The raw reply goes to the listener
        // whether or not msg parses.
        String url = it.base_url + "/v8/user/logout";
        String params = it.getPhoneInfo();

        params = params + "&token=" + user_token + "&format=json";

        Loading.httpReq(url, params, new Http.IHttp() {
            @Override
            public void onHttp(String post) {
                String msg = null;
                try {
                    JSONObject json = new JSONObject(post);
                    msg = json.getString("msg");

                    iSDKLogout.onLogout(post);
                } catch (JSONException e) {
                    e.printStackTrace();
                    iSDKLogout.onLogout(post);
                }
            }
        });
    }

    //创建角色
    public void createPlayer(String roleid, String rolename, int serverid) {
        // Fixed event 2, level 1 and vip 0, with the numeric server id also used as server_name.
        // The reply is only toasted; no listener is told.
        String url, params;
        Loading loading = new Loading(context, "正在创建角色。。。");
        url = it.base_url + "/v8/user/uprole";
        params = "role-role_id=" + roleid + "&role-role_name=" + Encode.URLEncode(rolename) + "&role-server_id=" + serverid + "&role-server_name=" + serverid + "&token=" + user_token + "&role-event=2" + "&role-role_level=1" + "&role-role_vip=0" + "&format=json";
        params = params + "&";
        params = params + it.getPhoneInfo();

        loading.http2(url, params, new Http.IHttp() {
            @Override
            public void onHttp(String post) {
                String msg = null;
                try {
                    JSONObject json = new JSONObject(post);
                    msg = json.getString("msg");

                    ISDKActivity.Toast(context, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 2);
    }

    /**
     * Values are appended unencoded, so null fields appear as "null". qid and gameId are each sent
     * under two keys, and keys are sent exactly as spelled, so respelling one changes the request.
     */
    public String getPhoneInfo() {
        String params = "";

        params = params + "q_id=" + qid;
        params = params + "&client_id=" + qid;
        params = params + "&app_id=" + gameId;
        params = params + "&game_id=" + gameId;
        params = params + "&sdkversion=" + version;
        params = params + "&deviceType=andsdk";

        params = params + "&ip=" + netip;
        params = params + "&bradn=" + brand;
        params = params + "&model=" + model;
        params = params + "&manufactruer=" + manufacturer;
        params = params + "&systemversion=" + systemVersion;
        params = params + "&level=" + level;
        try {
            // Refreshes imei on each call; a SecurityException is swallowed and the previous imei
            // is kept.
            getIMEI(context);
        } catch (Exception e) {

        }
        params = params + "&imei=" + imei;
        params = params + "&android=" + android_id;
        params = params + "&widevineid=" + widevineid;
        params = params + "&pseudoid=" + pseudoid;
        params = params + "&guid=" + guid;
        params = params + "&supported=" + supported;
        params = params + "&oaid=" + oaid;
        params = params + "&oaidaaid=" + oaidaaid;

        //juliang
        params = params + "&isjuliang=" + isjuliang;
        params = params + "&julingid=" + julingid;

        //kuaishou
        params = params + "&iskuaishou=" + iskuaishou;
        params = params + "&kuaishouid=" + kuaishouid;
        params = params + "&kuaishouappname=" + kuaishouappname;

        Log.e("zhaosysdk", "phoneinfo:" + params);

        return params;
    }

    //由定时任务轮询调用，上报在线时间
    public void upLoginTime() {
        Log.i("upLoginTime", "upLoginTime");
        // Nothing is sent before user_id is set through user_id(), so the first timer runs after
        // Init are skipped until login.
        if (gameId == null) {
            return;
        }
        if (qid == null || user_id == null) {
            return;
        }

        String url = it.base_url + "/v8/user/logintime";
        String params = "";

        params = params + "&userid=" + user_id;
        params = params + "&subid=" + sub_id;
        params = params + "&subname=" + sub_name;
        params = params + "&token=" + user_token;
        params = params + "&" + it.getPhoneInfo();

        Loading.httpReq(url, params, new Http.IHttp() {
            @Override
            public void onHttp(String post) {
                String msg = null;
                try {
                    JSONObject json = new JSONObject(post);
                    msg = json.getString("msg");
                    int code = json.getInt("code");
                    Log.e("dgm upLoginTime","result:" + post);
                    // Code 4000 opens the Exit screen with the server's title and msg.
                    if (code == 4000) {//禁止登陆
                        String title = json.getString("title");
                        exit(title, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void username(String username) {
        // commit writes synchronously to the private preferences file under the key "username";
        // password() and beOpen() follow the same pattern.
        SharedPreferences.Editor et = sp.edit();
        et.putString("username", username);
        et.commit();
    }

    void password(String password) {
        SharedPreferences.Editor et = sp.edit();
        et.putString("password", password);
        et.commit();
    }

    void beOpen(boolean status) {
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("beopen", status);
        et.commit();
    }

    String username() {
        // Returns "" when nothing has been saved; beOpen() defaults to false.
        return sp.getString("username", "");
    }

    String password() {
        return sp.getString("password", "");
    }

    boolean beOpen() {
        return sp.getBoolean("beopen", false);
    }

    //保存user_id
    public void user_id(String userid) {
        // The setters below store the values sent by upLoginTime; user_id also gates that report.
        user_id = userid;
    }

    //保存sub_id
    public void sub_id(String sub_id_) {
        sub_id = sub_id_;
    }

    //保存sub_name
    public void sub_name(String sub_name_) {
        sub_name = sub_name_;
    }

    public void hideFloatview() {
        // Needs showFloatIcon to have run first, since floatView is null until then.
        floatView.hideFloatView();
    }


    // 检查并请求权限
    public void checkPermissionAndRequest() {
        Log.e("err", "检查权限");

        String[] permissions = {
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE
        };

        // Stays 0 when the package lookup fails, so the method then does nothing, as it also does
        // for targets below M (23).
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
            Log.e("err", "检查权限");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("err", "检查权限_err0");
        }

        if (targetSdkVersion >= android.os.Build.VERSION_CODES.M) {
            // INTERNET is granted at install on these versions, so the outcome depends on
            // READ_PHONE_STATE. The request uses code 1, as the constructor's does.
            if (checkPermissionAllGranted(permissions)) {
                // 如果已经授权，执行获取手机IMEI等信息的操作
                getAllDeviceInfo();
                Log.e("err", "所有权限已经授权！");
            } else {
                ActivityCompat.requestPermissions(context, permissions, 1);
            }
        }


    }

    /**
     * Returns true only for a target of M or later with the permission held, collecting device
     * info in that case. A target below M or a failed lookup returns false.
     */
    public boolean checkPermission() {
        Log.e("err", "检查权限");

        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE
        };

        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
            Log.e("err", "检查权限");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("err", "检查权限_err0");
        }

        if (targetSdkVersion >= android.os.Build.VERSION_CODES.M) {
            if (checkPermissionAllGranted(permissions)) {
                // 如果已经授权，执行获取手机IMEI等信息的操作
                getAllDeviceInfo();
                Log.e("err", "所有权限已经授权！");
                return true;
            } else {
                return false;
            }
        }


        return false;
    }

    // 检查权限是否都被授权
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            // 在旧版的Android上，默认所有权限都授予了
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Agreeing runs checkPermissionAndRequest; disagreeing just lets the dialog close with no
     * further action.
     */
    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("权限说明")
                .setMessage("为了提供优质的游戏服务，我们将可能获取以下基础权限授权\n\n" +
                        "读取手机状态和身份:\n" +
                        "用于账号识别，设备激活和数据统计等\n\n" +

                        "网络权限:\n" +
                        "用于网络通讯，保证应用正常运行")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkPermissionAndRequest();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void getIMEI(Context context) {
        // getDeviceId needs READ_PHONE_STATE and throws SecurityException without it, so callers
        // wrap this call in try blocks.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 检查tm是否为null，避免NullPointerException
        if (tm != null) {
            imei = tm.getDeviceId();
        } else {
            imei = null;
        }
    }

}
