package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.wuhanruihuo.SdkAdapter;
import com.quicksdk.apiadapter.wuhanruihuo.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

import channel.ChannelServer;
import sdk.zhaosy.activity.SDKActivity;
import sdk.zhaosy.sdk.zhaosySDK;

/**
 * Plays the host's part under Robolectric: the game's Activity, Android launching the screens that
 * the SDK starts, and the web pages calling each screen's Android bridge.
 */
public class Host {
    public final ChannelServer server = new ChannelServer();
    public final Activity game;
    /** Intents for anything but the SDK's screens (browser, other apps), in the order started. */
    public final List<Intent> others = new ArrayList<>();
    private final List<ActivityController<SDKActivity>> screens = new ArrayList<>();
    /** The screen launched last. */
    public SDKActivity lastLaunched;
    private int logsRead;
    /** What QuickSDK's notifiers received, once listen() set them. */
    public final List<String> results = new ArrayList<>();

    public Host() throws IOException {
        // Statics outlive a Robolectric test in the same JVM: a new game starts from none.
        setStatic(SDKActivity.class, "isdk", null);
        setStatic(SdkAdapter.class, "sdkInstance", null);
        setStatic(SdkAdapter.class, "initDone", false);
        HumeSDK.channel = null;
        TurboHelper.channel = null;
        server.start();
        zhaosySDK.URL_GETURL = server.url() + "/channel/geturl";
        zhaosySDK.URL_AGENT = server.url() + "/channel/get_agent_id";
        zhaosySDK.URL_IP = server.url() + "/checkip";
        zhaosySDK.URL_GAMEBG = server.url() + "/gamebg/";
        zhaosySDK.URL_ACCOUNTBG = server.url() + "/gamebg/";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
    }

    /** Sets QuickSDK's notifiers, as the game does; each prints what it receives and adds it to results. */
    public void listen() {
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {
                    public void onSuccess() { result("init success"); }
                    public void onFailed(String message, String trace) { result("init failed: " + message); }
                })
                .setLoginNotifier(new LoginNotifier() {
                    public void onSuccess(UserInfo user) { result("login success: uid=" + user.getUID() + " name=" + user.getUserName()); }
                    public void onCancel() { result("login cancelled"); }
                    public void onFailed(String message, String trace) { result("login failed: " + message); }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    public void onSuccess() { result("logout success"); }
                    public void onFailed(String message, String trace) { result("logout failed: " + message); }
                })
                .setPayNotifier(new PayNotifier() {
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extras) {
                        result("pay success: sdkOrderID=" + sdkOrderID + " cpOrderID=" + cpOrderID + " extras=" + extras);
                    }
                    public void onCancel(String cpOrderID) { result("pay cancelled: " + cpOrderID); }
                    public void onFailed(String cpOrderID, String message, String trace) {
                        result("pay failed: cpOrderID=" + cpOrderID + " " + message);
                    }
                })
                .setExitNotifier(new ExitNotifier() {
                    public void onSuccess() { result("exit success"); }
                    public void onFailed(String message, String trace) { result("exit failed: " + message); }
                });
    }

    private void result(String line) {
        System.out.println("  -> " + line);
        results.add(line);
    }

    /** Waits for the next notifier result that starts with prefix and gives it. */
    public String await(String prefix) {
        runUntil(prefix, () -> results.stream().anyMatch(r -> r.startsWith(prefix)));
        String found = results.stream().filter(r -> r.startsWith(prefix)).findFirst().get();
        results.remove(found);
        return found;
    }

    /** Init, then login, the login page answering with user 10001 and its sub-account 20001; gives the login result. */
    public String initAndLogin() {
        SdkAdapter.getInstance().init(game);
        await("init");
        UserAdapter.getInstance().login(game);
        call(page("webView2"), "backToApp", "10001", "player", " 20001 ", "sub-player", "token-10001");
        return await("login");
    }

    /** Waits for the next log line that contains part, and gives it. */
    public String awaitLog(String part) {
        runUntil(part, () -> findLog(part) >= 0);
        int at = findLog(part);
        logsRead = at + 1;
        return ShadowLog.getLogs().get(at).msg;
    }

    private int findLog(String part) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = logsRead; i < logs.size(); i++) {
            if (logs.get(i).msg.contains(part)) {
                return i;
            }
        }
        return -1;
    }

    /** The game's role on server 7, VIP 0, balance 100. */
    public static GameRoleInfo role(String name, String level) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("7");
        role.setGameRoleName(name);
        role.setGameRoleLevel(level);
        role.setVipLevel("0");
        role.setGameBalance("100");
        return role;
    }

    /** The game's order: 6 yuan for gem60, CP order cp-1. */
    public static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setAmount(6);
        order.setGoodsID("gem60");
        order.setCpOrderID("cp-1");
        order.setExtrasParams("extra-1");
        return order;
    }

    public void close() {
        server.stop();
    }

    /** Launches each screen that was started, and destroys each screen that finished, as Android would. */
    public void launch() {
        List<Intent> started = new ArrayList<>();
        List<ActivityController<SDKActivity>> created = new ArrayList<>();
        do {
            created.clear();
            // A screen may start another as it is created (login its loading screen): that one is created in
            // the next round, before any is shown, as showing a screen runs the main looper and the SDK's work.
            do {
                started.clear();
                Intent next;
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    started.add(0, next); // Robolectric gives the latest first
                }
                for (Intent intent : started) {
                    if (intent.getComponent() != null && SDKActivity.class.getName().equals(intent.getComponent().getClassName())) {
                        created.add(Robolectric.buildActivity(SDKActivity.class, intent).create());
                        lastLaunched = created.get(created.size() - 1).get();
                    } else {
                        others.add(intent);
                    }
                }
            } while (!started.isEmpty());
            for (ActivityController<SDKActivity> screen : created) {
                screens.add(screen);
                screen.start().postCreate(null).resume().visible();
            }
        } while (!created.isEmpty());
        for (ActivityController<SDKActivity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                screens.remove(screen);
                screen.pause().stop().destroy();
            }
        }
    }

    /** Runs the main looper, launching started screens, while the SDK's HTTP work finishes. */
    public void runUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            launch();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        launch();
    }

    /** The open screen whose WebView of that name has loaded a page, or null. */
    public SDKActivity screenWithPage(String webViewName) {
        for (ActivityController<SDKActivity> screen : screens) {
            WebView web = (WebView) screen.get().findViewByName(webViewName);
            if (web != null && !screen.get().isFinishing() && shadowOf(web).getLastLoadedUrl() != null) {
                return screen.get();
            }
        }
        return null;
    }

    /** Waits for the page, tells its WebViewClient that it started, and gives the bridge "Android". */
    public Object page(String webViewName) {
        runUntil(webViewName + " page", () -> screenWithPage(webViewName) != null);
        WebView web = (WebView) screenWithPage(webViewName).findViewByName(webViewName);
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
        return shadow.getJavascriptInterface("Android");
    }

    public static String loadedUrl(SDKActivity screen, String webViewName) {
        return shadowOf((WebView) screen.findViewByName(webViewName)).getLastLoadedUrl();
    }

    /** Calls a bridge method as the page's script would. */
    public static void call(Object bridge, String method, Object... args) {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                    return;
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
