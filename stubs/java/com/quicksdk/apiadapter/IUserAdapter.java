/* Stand-in for QuickSDK, the framework inside the game that loads this adapter: only what the adapter calls. */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate);

    void logout(Activity activity);

    UserInfo getUserInfo(Activity activity);
}
