/*
 * Handles login, role reporting and logout for the channel. `login` asks the `zhaosySDK` for a uid
 * and name and caches the uid in a static field that `PayAdapter` and role reporting reuse. It
 * then hands a `UserInfo` to QuickSDK's `Connect.login`, whose callback sets age and real-name
 * state on `ExtendAdapter` before notifying the game. `setGameRoleInfo` stores the role in
 * `CheckGameRoleInfo` and forwards it to the SDK's `upRole`, parsing the numeric fields leniently.
 * Logout only clears the stored user and reports success, and the SDK calls here need `SdkAdapter`
 * init to have completed.
 */
package com.quicksdk.apiadapter.wuhanruihuo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;

import sdk.zhaosy.sdk.zhaosySDK;

public class UserAdapter implements IUserAdapter {

    private UserInfo userInfo = null;
    private String tag = ActivityAdapter.tag;
    /**
     * Stays "" until the first SDK login callback; `logoutSuccessed` clears `userInfo` but leaves
     * this value in place.
     */
    private static String cachedUid = "";

    @Override
    public void login(final Activity act) {
        tag = ActivityAdapter.tag;
        Log.d(tag, "login");
        try {
            SdkAdapter.getInstance().setTopActivity(act);
            zhaosySDK sdk = SdkAdapter.sdk();
            if (sdk == null) {
                loginFailed("SDK not initialized");
                return;
            }
            sdk.login(new zhaosySDK.ISDKLogin() {
                @Override
                public void onSDK(String uid, String uname) {
                    Log.i(tag, ">>>>> SDK login onSDK: uid=" + uid + " name=" + uname);
                    // A null uid is stored as "", and a null name falls back to the uid; for
                    // example, uid "123" with name null logs in as user "123".
                    cachedUid = uid != null ? uid : "";
                    // Uses the activity recorded most recently by init, login or pay, falling back
                    // to the one passed to `login`.
                    Activity top = SdkAdapter.getInstance().top(act);
                    // The token argument is always "" here.
                    loginSuccessed(top, cachedUid, uname != null ? uname : cachedUid, "");
                }
            });
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    @Override
    public void setGameRoleInfo(Activity act, GameRoleInfo roleData, boolean isCreate) {
        tag = ActivityAdapter.tag;
        Log.d(tag, "setGameRoleInfo createRole=" + isCreate);
        // Stored before the null check, so a null role also replaces what `CheckGameRoleInfo`
        // held.
        CheckGameRoleInfo.setGameRoleInfo(roleData);
        if (roleData != null) {
            zhaosySDK sdk = SdkAdapter.sdk();
            if (sdk == null) {
                Log.w(tag, "setGameRoleInfo: SDK not initialized");
                return;
            }
            try {
                String uid = cachedUid;
                String roleName = CheckGameRoleInfo.getGameRoleName();
                int zoneId;
                try {
                    // A non-numeric or null server id gives zone 1; for example, "s1" sends zone 1
                    // while `serverId` still carries "s1".
                    zoneId = Integer.parseInt(CheckGameRoleInfo.getServerID());
                } catch (NumberFormatException ignored) {
                    zoneId = 1;
                }
                String serverId = CheckGameRoleInfo.getServerID();
                // Sends 2 when the role is being created and 3 otherwise.
                int roleEvent = isCreate ? 2 : 3;
                int roleLevel;
                // An unparsable level or VIP value is sent as 0.
                try {
                    roleLevel = Integer.parseInt(CheckGameRoleInfo.getGameRoleLevel());
                } catch (NumberFormatException ignored) {
                    roleLevel = 0;
                }
                int vip;
                try {
                    vip = Integer.parseInt(CheckGameRoleInfo.getVipLevel());
                } catch (NumberFormatException ignored) {
                    vip = 0;
                }
                String money = CheckGameRoleInfo.getGameBalance();
                // A null or empty balance is sent as "0".
                if (money == null || money.isEmpty()) {
                    money = "0";
                }
                // The callback only logs the result, and any exception in this block is logged
                // without reaching a notifier.
                sdk.upRole(uid, roleName, zoneId, serverId, roleEvent, roleLevel, vip, money, "",
                        new zhaosySDK.ISDKUpRole() {
                            @Override
                            public void onUpRole(String result) {
                                Log.i(tag, ">>>>> SDK upRole callback: " + result);
                            }
                        });
            } catch (Exception e) {
                Log.e(tag, "setGameRoleInfo error", e);
            }
        }
    }

    public void silenceLogin(Activity activity) {
        Log.d(tag, "silenceLogin: not supported");
    }

    @Override
    public void logout(Activity act) {
        tag = ActivityAdapter.tag;
        Log.d(tag, "logout");
        try {
            // Logout does not call the SDK; it only clears local state and notifies.
            logoutSuccessed();
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    @Override
    public UserInfo getUserInfo(Activity act) {
        return userInfo;
    }

    public void loginSuccessed(Activity mainAct, String uid, String userName, String token) {
        Log.d(tag, "login successed uid=" + uid + " userName=" + userName);
        // Builds a fresh `UserInfo` that replaces the previous one before `Connect` confirms the
        // login.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        Connect.getInstance().login(mainAct, userInfo, new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(tag, ">>>>> Connect.login onSuccess");
                int age = 0;
                // True only when the real-name field is exactly "1".
                boolean isRealName = !TextUtils.isEmpty(userInfo.getRealName()) && userInfo.getRealName().equals("1");
                try {
                    // The age comes from `getAge`, and the extra field is tried only while the age
                    // is still 0; a parse error stops both steps, so an age of "abc" leaves 0 and
                    // skips the extra field.
                    if (userInfo.getAge() != null && !userInfo.getAge().isEmpty()) {
                        age = Integer.parseInt(userInfo.getAge());
                    }
                    if (!TextUtils.isEmpty(userInfo.getExtra()) && age == 0) {
                        age = Integer.parseInt(userInfo.getExtra());
                    }
                } catch (Exception ignored) {
                }
                // The stored copy keeps only an adult flag, so 25 becomes "18" and 17 becomes "0";
                // the notifier below receives `Connect`'s own object, not this copy.
                UserAdapter.this.userInfo.setAge(age >= 18 ? "18" : "0");
                UserAdapter.this.userInfo.setRealName(userInfo.getRealName());
                ExtendAdapter.getInstance().setAdultChannel(isRealName);
                // `ExtendAdapter` receives the exact parsed age, not the collapsed value.
                ExtendAdapter.getInstance().setAgeChannel(age);
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.w(tag, ">>>>> Connect.login onFailed: " + code);
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onFailed(code, msg);
                }
            }

            @Override
            public void onCancel() {
                Log.i(tag, ">>>>> Connect.login onCancel");
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onCancel();
                }
            }
        });
    }

    /**
     * The exception message is passed as the first argument, with "" as the second.
     */
    public void loginFailed(Throwable e) {
        Log.e(tag, "login failed", e);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void loginFailed(String msg) {
        Log.e(tag, "login failed: " + msg);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(msg == null ? "" : msg, "");
        }
    }

    public void loginCanceled() {
        Log.d(tag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    public void logoutSuccessed() {
        Log.d(tag, "logout successed");
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void logoutFailed(Throwable e) {
        Log.e(tag, "logout failed", e);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
        }
    }

    public void logoutFailed(String msg) {
        Log.e(tag, "logout failed: " + msg);
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(msg == null ? "" : msg, "");
        }
    }

    /**
     * Lazy holder; the single instance is built on the first `getInstance` call.
     */
    private static class AdapterHolder {
        private static final UserAdapter adapter = new UserAdapter();
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * Package-private so that `PayAdapter` can send the logged-in uid with each payment.
     */
    static String getCachedUid() {
        return cachedUid;
    }
}
