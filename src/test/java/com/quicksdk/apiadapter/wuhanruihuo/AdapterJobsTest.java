/*
 * Drives the adapters that QuickSDK calls, against the local channel server. Each test gets a new
 * Host, which clears the SDK's statics, starts the server and sets the notifiers. Tests then
 * assert on what await and awaitLog return, and the After method stops the server.
 */
package com.quicksdk.apiadapter.wuhanruihuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quicksdk.entity.GameRoleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import host.Host;
import sdk.zhaosy.activity.SDKActivity;

/** The jobs that QuickSDK calls, through the adapters, against the channel service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdapterJobsTest {
    private Host host;

    @Before
    public void start() throws IOException {
        // A new Host per test, as the SDK's statics would otherwise carry one test's init and
        // login into the next.
        host = new Host();
        host.listen();
    }

    @After
    public void stop() {
        host.close();
    }

    @Test
    public void initReportsSuccessAgainOnSecondInit() {
        SdkAdapter.getInstance().init(host.game);
        assertEquals("init success", host.await("init"));
        SdkAdapter.getInstance().init(host.game);
        assertEquals("init success", host.await("init"));
    }

    @Test
    public void loginReportsTheSubAccount() {
        // Login answered user 10001 with sub-account " 20001 ": the game sees the sub-account,
        // with the padding trimmed.
        assertEquals("login success: uid=20001 name=sub-player", host.initAndLogin());
        assertEquals("sub-player", UserAdapter.getInstance().getUserInfo(host.game).getUserName());
    }

    @Test
    public void loginBeforeInitFails() {
        // Without init, login fails through the notifier.
        UserAdapter.getInstance().login(host.game);
        assertEquals("login failed: SDK not initialized", host.await("login"));
    }

    @Test
    public void roleReportReachesServiceAndCallback() {
        host.initAndLogin();
        GameRoleInfo role = Host.role("hero", "1");
        // Creating a role sends event 2 for sub-account 20001 with the login's token; the update
        // below sends event 3.
        UserAdapter.getInstance().setGameRoleInfo(host.game, role, true);
        assertTrue(host.awaitLog("upRole callback").contains("role hero (20001) level 1 server 7 event 2 token=token-10001"));
        role.setGameRoleLevel("12");
        UserAdapter.getInstance().setGameRoleInfo(host.game, role, false);
        assertTrue(host.awaitLog("upRole callback").contains("level 12 server 7 event 3"));
        // An empty role name gets a code 101 answer and a toast.
        role.setGameRoleName("");
        UserAdapter.getInstance().setGameRoleInfo(host.game, role, false);
        assertTrue(host.awaitLog("upRole callback").contains("\"code\":101"));
        assertEquals("参数非法！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payPageReportsSuccessAndMissingOrderFails() {
        host.initAndLogin();
        PayAdapter.getInstance().pay(host.game, "qk-1", "", Host.order(), Host.role("hero", "1"));
        Object page = host.page("webView1");
        String url = Host.loadedUrl(host.screenWithPage("webView1"), "webView1");
        // setAmount(6) shows as product_price=6.0, and mem_id is the sub-account.
        assertTrue(url, url.contains("/game/payh5/?token=token-10001&mem_id=20001&product_price=6.0&product_id=gem60&"));
        assertTrue(url, url.contains("&role_name=hero&mem_name=sub-player&server_id=7&server_name=7&order_number=qk-1&"));
        Host.call(page, "backToApp");
        assertEquals("pay success: sdkOrderID=qk-1 cpOrderID=cp-1 extras=extra-1", host.await("pay"));
        // A null order fails at once; with no order, cpOrderID is empty, giving "cpOrderID= no
        // order info".
        PayAdapter.getInstance().pay(host.game, "qk-2", "", null, Host.role("hero", "1"));
        assertEquals("pay failed: cpOrderID= no order info", host.await("pay"));
    }

    @Test
    public void payBackControlReportsSuccessAndWalletLinksOpen() {
        host.initAndLogin();
        PayAdapter.getInstance().pay(host.game, "qk-3", "", Host.order(), Host.role("hero", "1"));
        // The page hands a wallet link out; launch moves the started intent into others, as it is
        // not an SDK screen.
        Host.call(host.page("webView1"), "backToPay", "alipays://platformapi/startapp?order=qk-3");
        host.launch();
        Intent wallet = host.others.get(host.others.size() - 1);
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals("alipays://platformapi/startapp?order=qk-3", wallet.getDataString());
        SDKActivity screen = host.screenWithPage("webView1");
        WebView web = (WebView) screen.findViewByName("webView1");
        // A URL under the server's address loads in the WebView, while the foreign one below is
        // handed to another app and the page stays at step=2.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host.server.url() + "/game/payh5/?step=2");
        assertEquals(host.server.url() + "/game/payh5/?step=2", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.other.example/pay");
        host.launch();
        assertEquals("https://shop.other.example/pay", host.others.get(host.others.size() - 1).getDataString());
        assertEquals(host.server.url() + "/game/payh5/?step=2", shadowOf(web).getLastLoadedUrl());
        // The back button also reports success and finishes the screen.
        screen.findViewByName("backBtn").performClick();
        assertEquals("pay success: sdkOrderID=qk-3 cpOrderID=cp-1 extras=extra-1", host.await("pay"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutAndExitReachTheirNotifiers() {
        host.initAndLogin();
        // Logout clears the user info; exit reports success without leaving the exit dialog flag
        // set.
        UserAdapter.getInstance().logout(host.game);
        assertEquals("logout success", host.await("logout"));
        assertNull(UserAdapter.getInstance().getUserInfo(host.game));
        SdkAdapter.getInstance().exit(host.game);
        assertEquals("exit success", host.await("exit"));
        assertFalse(SdkAdapter.getInstance().isShowExitDialog());
    }
}
