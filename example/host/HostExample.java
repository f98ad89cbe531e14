/*
 * Runs one game session through the adapters in the order a game would: init and login, a role
 * created then levelled, a pay answered from its page, logout, then exit. Each step is printed
 * with what reached the notifiers. Every step waits through Host before the next begins, so a step
 * that never reports fails the run with a timeout instead of letting later calls run on missing
 * state.
 */
package host;

import com.quicksdk.apiadapter.wuhanruihuo.PayAdapter;
import com.quicksdk.apiadapter.wuhanruihuo.SdkAdapter;
import com.quicksdk.apiadapter.wuhanruihuo.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: a game under Robolectric calls the adapter as QuickSDK does, against the stand-in for
 * the channel's web service. Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // The constructor clears the SDK's statics and starts the local channel server; the
        // finally below stops the server even when a wait times out.
        Host host = new Host();
        try {
            host.listen();
            System.out.println("channel service stand-in at " + host.server.url());

            System.out.println("init, then login: Loading, geturl, login page, backToApp with a sub-account");
            host.initAndLogin();
            // initAndLogin answered the login page with a sub-account, so this prints the
            // sub-account's name, sub-player.
            UserInfo user = UserAdapter.getInstance().getUserInfo(host.game);
            System.out.println("getUserInfo: uid=" + user.getUID() + " name=" + user.getUserName());

            GameRoleInfo role = Host.role("hero", "1");
            System.out.println("setGameRoleInfo: new role");
            reportRole(host, role, true);
            role.setGameRoleLevel("12");
            System.out.println("setGameRoleInfo: level 12");
            reportRole(host, role, false);

            System.out.println("pay: pay page, backToApp");
            PayAdapter.getInstance().pay(host.game, "qk-1", "", Host.order(), role);
            Object pay = host.page("webView1");
            // Only the part of the URL before the first "&q_id" is printed.
            System.out.println("  pay page: " + Host.loadedUrl(host.screenWithPage("webView1"), "webView1").split("&q_id")[0]);
            Host.call(pay, "backToApp");
            host.await("pay");

            System.out.println("logout");
            UserAdapter.getInstance().logout(host.game);
            host.await("logout");
            // After logout, getUserInfo gives null, so this prints "getUserInfo: null".
            System.out.println("getUserInfo: " + UserAdapter.getInstance().getUserInfo(host.game));

            System.out.println("exit");
            SdkAdapter.getInstance().exit(host.game);
            host.await("exit");
        } finally {
            host.close();
        }
    }

    private static void reportRole(Host host, GameRoleInfo role, boolean isCreate) {
        UserAdapter.getInstance().setGameRoleInfo(host.game, role, isCreate);
        // No notifier set by listen receives role reports, so this waits on the log line and
        // prints it without its ">>>>> SDK " prefix.
        System.out.println("  -> " + host.awaitLog("upRole callback").replace(">>>>> SDK ", ""));
        if (isCreate) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
