/*
 * Tests zhaosySDK's own features through the game's Activity, with a fresh Host per test. These
 * cover the floating icon and its menu, the account centre's links and bridge, the exit and
 * permission dialogs, timed online reports, and channel settings read from the APK. The helpers
 * find icon views among the windows added to the game's WindowManager, wait on the main looper for
 * dialogs, fake a drag, and write a temporary APK whose META-INF entries init reads. Most tests
 * log in first, either through Host or by answering the login page themselves.
 */
package sdk.zhaosy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.quicksdk.apiadapter.wuhanruihuo.PayAdapter;
import com.quicksdk.apiadapter.wuhanruihuo.SdkAdapter;
import com.quicksdk.apiadapter.wuhanruihuo.UserAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.Host;
import sdk.zhaosy.activity.SDKActivity;

/** The SDK's own screens and reports, as zhaosySDK joins them, against the channel service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkFeaturesTest {
    private Host host;

    @Before
    public void start() throws IOException {
        host = new Host();
        host.listen();
    }

    @After
    public void stop() {
        host.close();
    }

    /** The floating icon's view of that name, or null when the icon is not in the game's window. */
    private ImageView floatButton(String name) {
        // The id is looked up by name at run time, then searched for in every view added to the
        // game's WindowManager, as the icon lives in its own window rather than in the activity's
        // layout.
        int id = host.game.getResources().getIdentifier(name, "id", host.game.getPackageName());
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(host.game.getWindowManager())).getViews()) {
            if (view.findViewById(id) != null) {
                return view.findViewById(id);
            }
        }
        // Null once the icon's window has been removed.
        return null;
    }

    private AlertDialog launchedDialog() {
        // Any alert dialog shown earlier in the same test satisfies this at once, as it gives the
        // latest one.
        host.runUntil("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Down at (0, 0), a move to toX, then up there, all with one timestamp, so the move is a
     * single jump of toX pixels.
     */
    private void drag(View view, int toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 0, 0));
    }

    @Test
    public void floatIconTogglesMenuDocksAndHides() {
        SdkAdapter.getInstance().init(host.game);
        UserAdapter.getInstance().login(host.game);
        Object page = host.page("webView2");
        // Both images arrive asynchronously; waiting for them before the login is answered lets
        // the icon show them as a BitmapDrawable.
        host.runUntil("float images", () -> zhaosySDK.it.bmp_button2 != null && zhaosySDK.it.bmp_button4 != null);
        // Empty sub-account fields leave the login as user 10001, player.
        Host.call(page, "backToApp", "10001", "player", "", "", "token-10001");
        assertEquals("login success: uid=10001 name=player", host.await("login"));

        ImageView icon = floatButton("Button01");
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        // The menu buttons start hidden; one click on the icon shows them and the next click hides
        // them.
        assertEquals(View.GONE, floatButton("Button02").getVisibility());
        icon.performClick();
        assertEquals(View.VISIBLE, floatButton("Button02").getVisibility());
        assertEquals(View.VISIBLE, floatButton("Button03").getVisibility());
        icon.performClick();
        assertEquals(View.GONE, floatButton("Button03").getVisibility());

        View layout = icon.getRootView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) layout.getLayoutParams();
        int screenWidth = host.game.getResources().getDisplayMetrics().widthPixels;
        // Released at three quarters of the screen width, the icon docks at the right edge: its
        // window's x reaches the screen width minus the icon's own width, run on the looper over
        // time.
        drag(icon, screenWidth * 3 / 4);
        host.runUntil("dock right", () -> params.x >= screenWidth - layout.getWidth());

        // Opening the menu and pressing Button03 removes the icon's window.
        icon.performClick();
        floatButton("Button03").performClick();
        assertEquals(null, floatButton("Button01"));
    }

    private Object openAccountCentre() {
        // Button01 opens the menu, and Button02 opens the account centre, whose WebView is
        // webView2.
        floatButton("Button01").performClick();
        floatButton("Button02").performClick();
        return host.page("webView2");
    }

    @Test
    public void accountCentreOpensLinksAndDownloads() {
        host.initAndLogin();
        openAccountCentre();
        WebView web = (WebView) host.screenWithPage("webView2").findViewByName("webView2");
        String url = shadowOf(web).getLastLoadedUrl();
        // The account URL carries both the user and the sub-account from login.
        assertTrue(url, url.contains("/other/float/float.html?user_name=player&user_id=10001&user_token=token-10001&sub_id=20001&sub_name=sub-player&"));

        // With no app resolving the zhaosy link, it is sent to the server's /down/ page instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhaosy://open?game=1");
        host.launch();
        assertEquals(host.server.url() + "/down/", host.others.get(host.others.size() - 1).getDataString());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.zhaosy.box";
        app.activityInfo.name = "com.zhaosy.box.Main";
        // Once an app resolves the link, the same URL goes to that app. The download and the
        // foreign link go out too, giving three intents in the order fired, while the page stays
        // on its first URL.
        shadowOf(host.game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("zhaosy://open?game=1")), app);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zhaosy://open?game=1");
        shadowOf(web).getDownloadListener().onDownloadStart(host.server.url() + "/down/game.apk", "", "", "", 1);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://forum.other.example/");
        host.launch();
        int n = host.others.size();
        assertEquals("zhaosy://open?game=1", host.others.get(n - 3).getDataString());
        assertEquals(host.server.url() + "/down/game.apk", host.others.get(n - 2).getDataString());
        assertEquals("https://forum.other.example/", host.others.get(n - 1).getDataString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void accountCentreBridgeClosesExitsAndHidesIcon() {
        host.initAndLogin();
        Object bridge = openAccountCentre();
        // With these arguments, the exit dialog shows its title, its message and a visible neutral
        // button.
        Host.call(bridge, "exitApp", "退出", "确定退出游戏？", true, false);
        AlertDialog dialog = launchedDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());

        Host.call(bridge, "backToApp");
        // screenWithPage skips finishing screens, so this waits until backToApp has closed the
        // account centre.
        host.runUntil("account closed", () -> host.screenWithPage("webView2") == null);

        // hideFloat closes the account centre and removes the icon as well.
        Host.call(openAccountCentre(), "hideFloat");
        host.runUntil("account closed", () -> host.screenWithPage("webView2") == null);
        assertEquals(null, floatButton("Button01"));
    }

    @Test
    public void screenRestoredBySystemWithoutItsContentFinishes() {
        // An SDKActivity created from a saved Bundle, rather than through SDKActivity.Start,
        // finishes itself at once.
        assertTrue(Robolectric.buildActivity(SDKActivity.class).setup(new Bundle()).get().isFinishing());
    }

    @Test
    public void exitShowsTheDialogWithItsTitleAndContent() {
        SdkAdapter.getInstance().init(host.game);
        host.await("init");
        // The dialog takes the given title and message and cannot be cancelled.
        zhaosySDK.it.exit("维护", "服务器维护中");
        AlertDialog dialog = launchedDialog();
        assertEquals("维护", shadowOf(dialog).getTitle());
        assertEquals("服务器维护中", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void onlineTimeIsReportedAndBanOpensExit() {
        host.initAndLogin();
        // Fifteen seconds of looper time bring the online report, sent with the login's token and
        // q_id=0 while no channel is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(host.awaitLog("online user 10001").contains("token=token-10001 q_id=0"));

        // Once the server bans the user, five more minutes of looper time bring an exit dialog
        // with the ban message.
        host.server.ban("10001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        AlertDialog dialog = launchedDialog();
        assertEquals("禁止登录", shadowOf(dialog).getTitle());
        assertEquals("user 10001 is banned", shadowOf(dialog).getMessage());
    }

    @Test
    public void sdkLogoutAndCreatePlayerReachTheService() {
        host.initAndLogin();
        final String[] answer = new String[1];
        // The callback gets the service's logout answer, which carries the token.
        zhaosySDK.it.logout(result -> answer[0] = result);
        host.runUntil("logout answer", () -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("logout token=token-10001"));

        // createPlayer toasts the service's answer for a level-1 role on server 7 and opens a
        // loading screen, which is read here as the screen launched last.
        zhaosySDK.it.createPlayer("r1", "hero", 7);
        host.runUntil("create toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("event 2"));
        assertEquals("role hero (r1) level 1 server 7 event 2 token=token-10001", ShadowToast.getTextOfLatestToast());
        String loading = ((TextView) host.lastLaunched.findViewByName("textView")).getText().toString();
        assertTrue(loading, loading.startsWith("正在创建角色"));
    }

    @Test
    public void sdkPayByGoodsOpensThePayScreen() {
        host.initAndLogin();
        final int[] code = new int[1];
        // Paying 6 for gem60 under order ord-9 opens the pay page; backToApp then hands the
        // callback code 100.
        zhaosySDK.it.pay(6, 1, "r1", "hero", "gem60", "ord-9", result -> code[0] = result);
        Object page = host.page("webView1");
        String url = Host.loadedUrl(host.screenWithPage("webView1"), "webView1");
        assertTrue(url, url.contains("product_price=6.0&product_id=gem60&") && url.contains("&order_number=ord-9&"));
        Host.call(page, "backToApp");
        assertEquals(100, code[0]);
    }

    /** Gives the game an APK that carries these META-INF entries, then inits. */
    private zhaosySDK initWithApk(String[][] entries) throws IOException {
        // Each entry becomes META-INF/<name> holding its text as UTF-8; the file is deleted when
        // the JVM exits.
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry("META-INF/" + entry[0]));
                zip.write(entry[1].getBytes("UTF-8"));
            }
        }
        // init reads the game's APK from sourceDir, so pointing sourceDir at this file feeds init
        // the entries.
        host.game.getApplicationInfo().sourceDir = apk.getPath();
        SdkAdapter.getInstance().init(host.game);
        host.await("init");
        return zhaosySDK.it;
    }

    /**
     * Waits for the named WebView's background to become a BitmapDrawable, then checks that the
     * bitmap is 48 pixels wide.
     */
    private void awaitBackground(String webViewName) {
        host.runUntil(webViewName + " background", () -> host.screenWithPage(webViewName) != null
                && host.screenWithPage(webViewName).findViewByName(webViewName).getBackground() instanceof BitmapDrawable);
        BitmapDrawable background = (BitmapDrawable) host.screenWithPage(webViewName).findViewByName(webViewName).getBackground();
        assertEquals(48, background.getBitmap().getWidth());
    }

    @Test
    public void channelConfigFromApkSetsIdsBackgroundsAndAdReports() throws IOException {
        // HumeSDK.channel is set before init. The channel id " 88" with its trailing newline comes
        // back as agent_id=88, so the entries are trimmed.
        HumeSDK.channel = "dy-5";
        zhaosySDK sdk = initWithApk(new String[][]{{"zhaosy_channelid", " 88\n"}, {"zhaosy_gameid", "6200"},
                {"zhaosy_bg", "1112"}, {"zhaosy_jlappid", "jl-1"}, {"zhaosy_ksappid", "ks-1"}, {"zhaosy_ksappname", "game"}});
        // With zhaosy_bg "1112", all three background flags are true and commonBg is "2".
        assertTrue(sdk.isLoginBg && sdk.isPayBg && sdk.isAccountBg);
        assertEquals("2", sdk.commonBg);
        assertNotNull(host.awaitLog("appId=jl-1 channel=dy-5"));
        assertNotNull(host.awaitLog("agent for agent_id=88"));
        // qid, q_id and client_id all take HumeSDK's channel, dy-5, and both app_id and game_id
        // take the game id, 6200.
        assertEquals("dy-5", sdk.qid);
        assertTrue(sdk.getPhoneInfo().startsWith("q_id=dy-5&client_id=dy-5&app_id=6200&game_id=6200&"));
        assertTrue(sdk.getPhoneInfo().contains("&isjuliang=true&julingid=jl-1&iskuaishou=true&kuaishouid=ks-1&kuaishouappname=game"));
        host.runUntil("public ip", () -> sdk.getPhoneInfo().contains("&ip=127.0.0.1&"));

        UserAdapter.getInstance().login(host.game);
        Object login = host.page("webView2");
        awaitBackground("webView2");
        // registernotify sends a register report and then onRegister.
        Host.call(login, "registernotify", "10001", "player");
        assertNotNull(host.awaitLog("register method=wechat success=true"));
        assertNotNull(host.awaitLog("onRegister"));
        Host.call(login, "backToApp", "10001", "player", "", "", "token-10001");
        host.await("login");

        PayAdapter.getInstance().pay(host.game, "qk-1", "", Host.order(), Host.role("hero", "1"));
        Object pay = host.page("webView1");
        awaitBackground("webView1");
        // paynotify reports the purchase of the 6-yuan order and then onPay 6.0.
        Host.call(pay, "paynotify");
        assertNotNull(host.awaitLog("purchase type=元宝 name=gem60 id=gem60 num=1 channel=wechat currency=¥ success=true amount=6"));
        assertNotNull(host.awaitLog("onPay 6.0"));
        Host.call(pay, "backToApp");
        // The pay screen and the account screen also get the configured background.
        host.runUntil("pay closed", () -> host.screenWithPage("webView1") == null);

        openAccountCentre();
        awaitBackground("webView2");
    }

    @Test
    public void kuaishouChannelSetsQidFromTheAgentService() throws IOException {
        // With TurboHelper's channel set and a ksappid given, qid becomes ks-7; qid is read only
        // after the agent answer has been logged.
        TurboHelper.channel = "ks-7";
        zhaosySDK sdk = initWithApk(new String[][]{{"zhaosy_channelid", "88"}, {"zhaosy_ksappid", "ks-1"}});
        assertNotNull(host.awaitLog("agent for agent_id=88"));
        assertEquals("ks-7", sdk.qid);
    }

    @Test
    public void permissionDialogRequestsThenReadsDeviceInfo() {
        SdkAdapter.getInstance().init(host.game);
        host.await("init");
        zhaosySDK sdk = zhaosySDK.it;
        // The positive button requests INTERNET and READ_PHONE_STATE; checkPermission stays false
        // until both are granted.
        sdk.showAlertDialog();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限说明", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(host.game).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.INTERNET, asked[0]);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[1]);
        assertFalse(sdk.checkPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE);
        sdk.showAlertDialog();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With both permissions granted, the second confirmation sets sdk.screen.
        assertNotNull(sdk.screen);
        assertTrue(sdk.checkPermission());
    }
}
